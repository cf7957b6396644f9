/*
 * Runs remote config fetches one at a time. request either starts a fetch or, while one is in
 * flight, keeps only the latest reason to run later. fetch gives up without a network, delivers
 * locally with no network call when neither attributes nor pending entries call for one, and
 * otherwise calls fetcher.load. Each delivery is posted to the disk runner, notifies the listener,
 * then starts any queued request. A retryable flag is also kept in settingsStore: reasons SIXTH
 * and EIGHTH set it, and a delivery clears it if priority is unchanged since the fetch began.
 */
package com.briverex.alliance.core.config.sync.fetch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.log.Logger2;
import autopilot.base.log.TaskRunner;
import app.net.model.LoginSource;
import app.net.model.ResultCode;
import app.net.dto.NameInfo;
import app.net.dto.PageInfo;
import app.engine.result.EventProperties;
import d.d.a.j.model.SyncServiceBase;

import com.briverex.alliance.core.userproperty.RecordingPropertyProvider;
import app.config.json.CollectionUtils;
import com.briverex.alliance.module.base.options.RequestOptions;
import com.briverex.alliance.module.base.service.api.device.DeviceInfoBase;

import java.util.List;
import java.util.Map;

/**
 * 远程配置 请求管理器
 */
final class FetchController {

    @NonNull
    private final ResultFactory resultFactory;
    @NonNull
    private final FetchListener resultListener;
    @NonNull
    private final SyncServiceBase fetcher;
    @NonNull
    private final DeviceInfoBase networkChecker;
    @NonNull
    private final RequestOptions settingsStore;

    /**
     * Non-null only while a network fetch is in flight; the callback compares its identity to
     * decide whether to deliver.
     */
    @Nullable
    private FetchResult pendingResult;
    /**
     * Only the latest reason is kept: a second request during a fetch overwrites the first.
     */
    @Nullable
    private LoginSource pendingRequest;
    /**
     * Lazily loaded copy of settingsStore.isRetryable(); null means it has not been read yet.
     */
    @Nullable
    private Boolean autoFetchEnabled;
    /**
     * Priority captured when a network fetch starts. The early delivery path never sets it, so
     * that delivery leaves the flag alone.
     */
    @Nullable
    private Integer pendingVersion;

    FetchController(
            @NonNull final ResultFactory resultFactory,
            @NonNull final FetchListener resultListener,
            @NonNull final SyncServiceBase fetcher,
            @NonNull final DeviceInfoBase networkChecker,
            @NonNull final RequestOptions settingsStore) {
        this.fetcher = fetcher;
        this.resultFactory = resultFactory;
        this.resultListener = resultListener;
        this.networkChecker = networkChecker;
        this.settingsStore = settingsStore;
    }

    /**
     * Sets the stored flag for these request reasons | 为这些请求原因设置标记
     */
    private void markManualTrigger(@NonNull final LoginSource requestReason) {

        // Sets both the cached value and the stored flag, so the flag survives until clearPending
        // resets it.
        if (requestReason == LoginSource.SIXTH
                || requestReason == LoginSource.EIGHTH) {
            autoFetchEnabled = true;
            settingsStore.toBuilder().setRetryable(true).apply();
        }
    }

    /**
     * Clear pending request | 清除等待请求
     */
    private void clearPending() {
        // Example: a fetch starts at priority 3. If priority is still 3 at delivery, the flag is
        // cleared; if it became 4 meanwhile, the flag stays true. pendingVersion is nulled in
        // every case.
        if (isFetchEnabled()
                && pendingVersion != null
                && valuesEqual(pendingVersion, settingsStore.getPriority())) {
            autoFetchEnabled = false;
            settingsStore.toBuilder().setRetryable(false).apply();
        }
        pendingVersion = null;
    }

    /**
     * 两个可能为空的参数比较
     *
     * @param firstValue  参数1
     * @param secondValue 参数2
     * @param <T>         参数类型
     * @return 是否相等
     */
    private <T> boolean valuesEqual(@Nullable final T firstValue, @Nullable final T secondValue) {
        // Null-safe equality: two nulls are equal, one null is not, and anything else uses equals.
        if (firstValue == secondValue) {
            return true;
        }
        if (firstValue == null || secondValue == null) {
            return false;
        }
        return firstValue.equals(secondValue);
    }

    private void fetch(@NonNull final LoginSource requestReason) {
        // Without a network, nothing is delivered or queued for this request.
        if (!networkChecker.isNetworkAvailable()) {
            Logger2.debug("AP_Sdk_Network_Fetch", "Fetch failed, network is not connected!");
            return;
        }
        final FetchResult result = resultFactory.createResult(requestReason);
        final List<NameInfo> pendingEvents = result.getEntries();
        final EventProperties settings = settingsStore.getTransformer();
        // With no stored transformer, a change is assumed. Otherwise only keys of the new
        // attributes are compared: new {a:1} against old {a:1, b:2} is unchanged, while new {a:1,
        // c:3} against old {a:1} is changed because old has no c.
        boolean propertyChanged = settings == null;

        if (!propertyChanged) {
            final Map<String, ?> newProperties = ((RecordingPropertyProvider) result.getSettings()).getDelegate().getAttributes();
            final Map<String, ?> oldProperties = settings.getAttributes();

            for (final String key : newProperties.keySet()) {
                if (!valuesEqual(newProperties.get(key), oldProperties.get(key))) {
                    propertyChanged = true;
                    break;
                }
            }
        }
        // Skips the network but still delivers, with null PageInfo, so the listener runs and any
        // queued request is picked up.
        if (!propertyChanged && CollectionUtils.isEmpty(pendingEvents)) {
            deliverResult(result, null);
            Logger2.debug("AP_Sdk_Network_Fetch", "Fetch end, no need to fetch!");
            return;
        }

        Logger2.debug("AP_Sdk_Network_Fetch", "Start to fetch remote config, requestReason = '%s'",
                requestReason.getValue());

        final long startTime = System.currentTimeMillis();

        // Set before load, so a request arriving during the call is queued rather than started in
        // parallel.
        pendingResult = result;
        pendingVersion = settingsStore.getPriority();

        fetcher.load(requestReason, pendingEvents, result.getSettings(), new SyncServiceBase.DataCallback<PageInfo>() {

            @Override
            public void onResult(final ResultCode resultCode, final PageInfo pageInfo) {

                // Used only in the log; delivery happens for any result code, passing pageInfo as
                // received.
                final boolean isSucceed = resultCode != null && resultCode.getCode() == 200;

                // Delivers only if this fetch is still the one in flight. A null here makes
                // deliverResult do nothing.
                deliverResult(pendingResult == result ? result : null, pageInfo);

                Logger2.debug("AP_Sdk_Network_Fetch", "Fetch end, requestReason = '%s', duration = %s ms, isSucceed = %s",
                        requestReason.getValue(), System.currentTimeMillis() - startTime, isSucceed);
            }
        });
    }

    private boolean isFetchEnabled() {
        if (autoFetchEnabled == null) {
            autoFetchEnabled = settingsStore.isRetryable();
        }
        return autoFetchEnabled;
    }

    private void deliverResult(@Nullable final FetchResult result, @Nullable final PageInfo fetchResult) {
        // On the disk runner: clear the flag, notify the listener, then clear pendingResult. The
        // queued fetch starts only after that, so it can set pendingResult again.
        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    return;
                }
                clearPending();
                resultListener.onFetched(result, fetchResult);
                clearFetching();
                if (pendingRequest != null) {
                    Logger2.debug("AP_Sdk_Network_Fetch", "Fetch pending request!");
                    fetch(pendingRequest);
                    pendingRequest = null;
                }
            }
        });
    }

    private void clearFetching() {
        pendingResult = null;
    }

    /**
     * Drops the queued reason and in-flight bookkeeping; a callback still outstanding then fails
     * the identity check and delivers nothing. The retryable flag is untouched.
     */
    void reset() {
        pendingRequest = null;
        pendingVersion = null;
        clearFetching();
    }

    /**
     * @param requestReason 获取远程配置的动机
     */
    void request(@NonNull final LoginSource requestReason) {
        // The flag is marked before deciding, so SIXTH or EIGHTH sets it even when the request is
        // only queued.
        markManualTrigger(requestReason);
        if (pendingResult != null) {
            pendingRequest = requestReason;
        } else {
            fetch(requestReason);
        }
    }

}
