package h5adapter;

import android.app.Application;

import com.dravorio.pool.android.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

/**
 * Keeps the application and the game activity, and hands SDK events to the game through the
 * Unity object PlatformBridge.
 */
public class SdkManager {
    private static volatile SdkManager instance;
    private Application application;
    private UnityPlayerActivity activity;

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    /**
     * The game activity is also the one GamesManager signs in and shows leaderboards from.
     */
    public void attachActivity(UnityPlayerActivity activity) {
        this.activity = activity;
        GamesManager.getInstance().activity = activity;
    }

    public void onTopicReady(String topic) {
        UnityPlayer.UnitySendMessage("PlatformBridge", "OnTopicReady", topic);
    }

    public void onSplashRemoved() {
        UnityPlayer.UnitySendMessage("PlatformBridge", "OnSplashRemoved", "");
    }
}
