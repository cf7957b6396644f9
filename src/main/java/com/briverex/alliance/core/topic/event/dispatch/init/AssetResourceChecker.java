/*
 * Checks, on debuggable builds only, that asset files referenced by resource values in the config
 * detail exist under the app's assets and match any configured checksum. run walks every topic,
 * checkTopicAssets walks each variation, checkValueAssets looks at plain resource values and at
 * resource values inside member maps, and verifyAsset opens and hashes each file. Every level
 * returns true at the first failure, and run then stops, so at most one failure is logged per run.
 */
package com.briverex.alliance.core.topic.event.dispatch.init;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.briverex.alliance.base.data.topic.x.Member;
import com.briverex.alliance.base.data.topic.x.MembersValue;
import com.briverex.alliance.base.data.topic.x.ResourceType;
import com.briverex.alliance.base.data.topic.x.ResourceValue;
import com.briverex.alliance.base.data.topic.x.TopicVariation;
import app.config.json.CollectionUtils;
import com.briverex.alliance.core.util.FileChecksums;
import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.service.api.device.DeviceInfoBase;
import com.briverex.alliance.module.base.hook.Stage;

import app.engine.data.TopicSpec;
import app.net.dto.DetailInfo;
import autopilot.base.Account;
import autopilot.base.log.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * assets 资源检查器
 */
final class AssetResourceChecker extends Stage {
    @NonNull
    private final Context context;

    AssetResourceChecker(@NonNull Context context, @NonNull Account session) {
        super(session);
        this.context = context;
    }

    /**
     * Checks an asset file referenced by the config. The file is opened from
     * the 'assets/' directory and, when a checksum is given, compared with it.
     *
     * @param topicName topic id used in the log messages
     * @param value resource value describing the file
     * @return true if the file is missing or its checksum does not match, otherwise false
     */
    private boolean verifyAsset(@NonNull String topicName, @NonNull ResourceValue value) {
        // Only TYPE_A resources are checked; any other type counts as passing, as does an empty
        // file name further down.
        if (value.getType() != ResourceType.TYPE_A) {
            return false;
        }

        String fileName = value.getName();
        String hex = value.getValue();
        if (!TextUtils.isEmpty(fileName)) {
            //verify the file that is under 'assets/' directory.
            InputStream stream = null;
            try {
                stream = context.getAssets().open(fileName);

                // With an empty checksum, only the file's presence is checked: a successful open
                // is enough to pass.
                if (!TextUtils.isEmpty(hex)) {

                    String digest = FileChecksums.digest(stream);
                    // The comparison is exact and case-sensitive between the computed digest and
                    // the configured string.
                    if (!TextUtils.equals(digest, hex)) {
                        Logger2.wtf("err : the checksum of file in assets folder does not match the checksum in config, topicID:'%s' fileName:'%s'", topicName, fileName);
                        return true;
                    }
                }
                return false;
            } catch (IOException ex) {
                Logger2.wtf("err :  file is not found in assets folder, topicID:'%s' fileName:'%s'", topicName, fileName);
                return true;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        return false;
    }

    private boolean checkTopicAssets(@NonNull TopicSpec task) {
        String topicName = task.getName();

        List bindings = task.getEntries();
        if (CollectionUtils.isEmpty(bindings)) {
            //描述信息为空，则返回
            return false;
        }

        // 任一变体中的资源文件校验失败即返回 true
        for (TopicVariation<?> variation : (List<TopicVariation<?>>) bindings) {
            if (checkValueAssets(topicName, variation)) {
                return true;
            }
        }

        return false;
    }

    private boolean checkValueAssets(@NonNull String topicName, TopicVariation<?> info) {
        // A variation with no items has nothing to check and passes.
        if (info.getItems().getSize() <= 0) {
            return false;
        }

        for (Object value : info.getItems().getItems()) {
            if (value instanceof ResourceValue) {
                if (verifyAsset(topicName, (ResourceValue) value)) {
                    return true;
                }
            } else if (value instanceof MembersValue){
                // Member maps are searched one level deep, and only members whose value is itself
                // a ResourceValue are verified.
                for (Member m : ((MembersValue) value).getMembers().values()) {
                    if (m.getValue() instanceof ResourceValue) {
                        if (verifyAsset(topicName, (ResourceValue) m.getValue())) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void run(@NonNull Stage.ContextProvider provider, @NonNull ConfigProvider listener) {
        // Without the device info component or a debuggable build the stage returns before reading
        // anything, so it never causes the shared config detail to load.
        DeviceInfoBase remoteConfig = session.getComponent(DeviceInfoBase.class);
        if (remoteConfig == null || !remoteConfig.isDebuggable()) {
            return;
        }

        DetailInfo info = provider.get();

        List<TopicSpec> taskList = info.getLinks();
        if (taskList.isEmpty()) {
            return;
        }

        // 发现第一个资源校验失败的主题后停止
        for (TopicSpec task : taskList) {
            if (checkTopicAssets(task)) {
                break;
            }
        }
    }
}
