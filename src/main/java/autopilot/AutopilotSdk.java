/*
 * Starts the Autopilot SDK once per process through a lazily created singleton. `start` runs
 * `init` first, which stores the application context, installs the Android logger, initializes
 * `AutopilotConfig`, builds the listener registry and sends `CALL_INITIALIZE` to the provider
 * authority. Only on that first successful `init` does `start` wire a session tracker and
 * optionally send the schedule-refresh call. The stored context and registry are then exposed to
 * the base class through the overridden getters.
 */
package autopilot;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import app.config.json.AndroidLogger;
import app.config.json.ProviderCaller;
import autopilot.base.log.Logger2;

import com.briverex.alliance.core.AutopilotConfig;
import com.briverex.alliance.core.AutopilotProvider;
import com.briverex.alliance.core.AutopilotSdkBase;
import com.briverex.alliance.core.ConfigListenerRegistry;
import com.briverex.alliance.core.UserPropertyEditorFactory;
import com.briverex.alliance.session.DefaultSessionController;
import com.briverex.alliance.session.SessionEventSender;
import com.briverex.alliance.session.SessionLifecycleCallbacks;

public final class AutopilotSdk extends AutopilotSdkBase {
    private Context context;
    private ConfigListenerRegistry settings;

    /**
     * Gives the public tracker a `SessionEventSender` built from the application, so its
     * forwarding methods stop being no-ops.
     */
    private void attachSession(Application application, SessionTracker session) {
        session.attachSession(new SessionEventSender(application));
    }

    public static AutopilotSdk getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns true only on the first call; a non-null context marks the SDK as initialized, so
     * later calls log and return false. That makes `start` skip all session wiring on repeat
     * calls.
     */
    private boolean init(Context context) {
        if (this.context != null) {
            Logger2.debug("AP_AutopilotSDK ", "AutoPilot has inited.");
            return false;
        }
        // The application context is kept rather than the passed one, so an `Activity` is not held
        // for the life of the singleton.
        this.context = context.getApplicationContext();
        Logger2.setLogger(new AndroidLogger(this.context));
        AutopilotConfig.initialize(this.context);
        Logger2.debug("AP_AutopilotSDK ", "SafeBox Log AutopilotSDK initialize default session : %s", System.currentTimeMillis());
        this.settings = new ConfigListenerRegistry(this.context);
        // The provider call comes after config and registry setup, so the provider side is reached
        // only once local state exists.
        ProviderCaller.call(this.context, AutopilotProvider.getAuthorityUri(this.context), "CALL_INITIALIZE", null, null);
        return true;
    }

    @Override
    @NonNull
    protected ConfigListenerRegistry getSdkOptions() {
        return this.settings;
    }

    @Override
    @NonNull
    protected Context getContext() {
        return this.context;
    }

    @NonNull
    public RequestFactory createRequestFactory() {
        return new UserPropertyEditorFactory(getContext());
    }

    public void start(@NonNull SdkConfig sdkConfig) {
        @NonNull Application application = sdkConfig.getApplication();
        // With a caller-supplied session, no lifecycle callbacks are registered; the caller drives
        // foreground, background and session calls itself.
        if (init(application)) {
            if (sdkConfig.getSession() != null) {
                attachSession(application, sdkConfig.getSession());
            } else {
                application.registerActivityLifecycleCallbacks(new SessionLifecycleCallbacks(sdkConfig.getTags()));
                attachSession(application, DefaultSessionController.getInstance(application));
            }
            // Schedule refresh is requested only when enabled, and `SdkConfig` defaults this to
            // false.
            if (sdkConfig.isEnabled()) {
                ProviderCaller.call(this.context, AutopilotProvider.getAuthorityUri(this.context), "CALL_ENABLE_SCHEDULE_REFRESH_CONFIG", null, null);
            }
        }
    }

    private AutopilotSdk() {
    }

    /**
     * Holder idiom: the instance is created when `getInstance` first touches this class, and JVM
     * class initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        @NonNull
        private static final AutopilotSdk instance = new AutopilotSdk();
    }
}
