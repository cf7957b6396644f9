/*
 * Abstract module with two operations that report through callbacks rather than return values:
 * load hands back a ResultCode and PageInfo data, while sync hands back only a ResultCode. Every
 * parameter is declared non-null, but the ResultCode passed to either callback may be null, so
 * callbacks must check it.
 */
package d.d.a.j.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.BaseModule;
import app.net.model.EventTrigger;
import app.net.model.LoginSource;
import app.net.model.ResultCode;
import app.net.model.TopicConfig;
import app.net.dto.NameInfo;
import app.net.dto.PageInfo;
import app.engine.result.ResultView;

import java.util.List;

public abstract class SyncServiceBase extends BaseModule {

    public interface DataCallback<Data> {
        void onResult(@Nullable ResultCode result, Data data);
    }

    public interface LoadCallback {
        void onResult(@Nullable ResultCode result);
    }

    public abstract void load(@NonNull LoginSource source, @NonNull List<NameInfo> names, @NonNull ResultView result, @NonNull DataCallback<PageInfo> callback);


    public abstract void sync(@NonNull EventTrigger trigger, @NonNull List<TopicConfig> names, @NonNull ResultView result, @NonNull LoadCallback callback);
}
