/*
 * Hosts the Unity player as a full-screen activity. onCreate sets immersive and cutout window
 * modes before super.onCreate, makes the UnityPlayer the content view, and lays a black splash
 * overlay on top until removeSplashView takes it down. It also starts asynchronous work: silent
 * Google games sign-in, an install-referrer query, local-push click logging and a delayed Firebase
 * app-instance-ID lookup. Lifecycle, configuration, memory, focus and input callbacks are
 * forwarded to unityPlayer, so most methods rely on onCreate having assigned it. The GamesManager
 * and SdkManager singletons receive the account, the activity, activity results and the
 * splash-removed signal.
 */
package com.dravorio.pool.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.work.WorkManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.pelvinia.app.framework.AppContextProvider;
import com.pelvinia.app.framework.activity.TrackedActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import h5adapter.CCNativeAPIProxy;
import h5adapter.DisplayUtils;
import h5adapter.GamesManager;
import h5adapter.LocalPush;
import h5adapter.SdkManager;
import h5adapter.util.ActivityTracker;
import h5adapter.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class UnityPlayerActivity extends TrackedActivity {

    protected UnityPlayer unityPlayer;
    private Activity activity;
    /**
     * The splash overlay: set in onCreate, then nulled by removeSplashView's scheduled task so
     * that later calls return early.
     */
    private RelativeLayout rootLayout;

    /**
     * Kept as a field so the listener can read from and close the same connection it was started
     * on.
     */
    private InstallReferrerClient installReferrerClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The LAYOUT flags let content draw under the system bars. The HIDE flags together
            // with IMMERSIVE_STICKY keep the bars hidden, so a swipe shows them only for a moment.
            getWindow().getDecorView().setSystemUiVisibility(
                  View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                  View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            // SHORT_EDGES lets the game draw into the display cutout area on API 28 and later; it
            // is set before the content view exists.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        super.onCreate(savedInstanceState);

        unityPlayer = new UnityPlayer(this);
        // Completes asynchronously, so GamesManager may get the account well after onCreate
        // returns.
        signInSilently();

        setContentView(unityPlayer);
        unityPlayer.requestFocus();

        ViewGroup contentViewGroup = findViewById(android.R.id.content);
        // Added after setContentView inside android.R.id.content, so the splash draws over the
        // Unity view until it is removed.
        contentViewGroup.addView(
              createRootLayout(),
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        SdkManager.getInstance().attachActivity(this);
        // Only covers the launch intent; intents sent to an existing instance arrive through
        // onNewIntent.
        handleLocalPushIntent(this.getIntent());
        connectInstallReferrer();

        reportAppInstanceId();
    }

    private ImageView createSplashView() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.splash);
        // CENTER_CROP fills the whole screen while keeping the image's aspect ratio, cropping
        // whichever edges overflow.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams params =
              new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(params);
        return imageView;
    }

    private RelativeLayout createRootLayout() {
        rootLayout = new RelativeLayout(this);
        ViewGroup.LayoutParams params =
              new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        rootLayout.setBackgroundColor(Color.BLACK);
        ImageView splashImageView = createSplashView();
        rootLayout.addView(splashImageView);
        return rootLayout;
    }

    /**
     * Opens an asynchronous connection to the Play install-referrer service. The listener reads
     * the referrer details only on OK, and then ends the connection whatever the response code
     * was.
     */
    private void connectInstallReferrer() {
        installReferrerClient = InstallReferrerClient.newBuilder(this).build();
        installReferrerClient.startConnection(
              new InstallReferrerStateListener() {
                  @Override
                  public void onInstallReferrerSetupFinished(int responseCode) {
                      switch (responseCode) {
                          case InstallReferrerClient.InstallReferrerResponse.OK:
                              // Connection established.
                              try {
                                  ReferrerDetails response = installReferrerClient.getInstallReferrer();
                                  // getInstallReferrer can throw RemoteException if the service
                                  // dies mid-call; the catch still lets the code below end the
                                  // connection.
                                  response.getInstallReferrer();
                                  response.getReferrerClickTimestampSeconds();
                                  response.getInstallBeginTimestampSeconds();
                                  response.getGooglePlayInstantParam();
                              } catch (RemoteException e) {
                                  e.printStackTrace();
                              }
                              break;
                          case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                              break;
                          case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                              break;
                          case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                              break;
                      }
                      // 连接结束断开与服务的连接
                      installReferrerClient.endConnection();
                  }

                  @Override
                  public void onInstallReferrerServiceDisconnected() {
                  }
              });
    }

    private void handleLocalPushIntent(Intent intent) {
        // An intent with no type (null or empty) logs nothing; a type such as "daily" logs
        // Local_Push_Clicked with params {type=daily}.
        String notificationId = LocalPush.getType(intent);
        if (!TextUtils.isEmpty(notificationId)) {
            Map<String, Object> params = new HashMap<>();
            params.put("type", notificationId);

            CCNativeAPIProxy.logEvent("Local_Push_Clicked", true, true, params);
        }
    }


    /**
     * Waits 5000 ms, then asks Firebase Analytics for the app instance ID and stores the result in
     * H5Application.appInstanceId when the task completes.
     */
    public void reportAppInstanceId() {
        try {
            // A Handler built with no arguments binds to the calling thread's Looper; called from
            // onCreate, that is the main thread. On a thread with no Looper the constructor
            // throws, and the outer catch turns the call into a no-op.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Task<String> appInstanceIdTask = FirebaseAnalytics.getInstance(AppContextProvider.getAppContext()).getAppInstanceId();

                    appInstanceIdTask.addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@androidx.annotation.NonNull Task<String> task) {
                            try {
                                // getResult throws when the task failed; the catch below then
                                // leaves appInstanceId at its previous value, "" by default.
                                H5Application.appInstanceId = appInstanceIdTask.getResult();
                                String string = "" + appInstanceIdTask.getResult();
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            }, 5000);
        } catch (Exception exception) {
        }
    }

    /**
     * Does nothing until onCreate has created unityPlayer. FLAG_IGNORE_GLOBAL_SETTING asks for the
     * feedback regardless of the user's system haptic setting.
     */
    public void performHapticFeedback(int feedbackConstant) {
        if (unityPlayer != null) {
            unityPlayer.performHapticFeedback(feedbackConstant, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events (repeated keys or character strings) go straight to Unity. Other
        // key events take the normal dispatch path to onKeyDown and onKeyUp below, which also
        // forward them.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return unityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns at once if the splash is already gone; otherwise removal is scheduled through
     * ThreadUtils with a 30 ms delay.
     */
    public void removeSplashView() {
        if (rootLayout == null) {
            return;
        }
        ThreadUtils.runOnMainThreadDelayed(
              new Runnable() {
                  @Override
                  public void run() {
                      ViewGroup parent = (ViewGroup) rootLayout.getParent();
                      parent.removeView(rootLayout);

                      // Emptying and dropping the overlay lets its image be freed and makes later
                      // calls stop at the null check. SdkManager is told only after the view has
                      // left the hierarchy.
                      rootLayout.removeAllViews();
                      rootLayout = null;

                      SdkManager.getInstance().onSplashRemoved();
                  }
              },
              30);
    }

    /**
     * Returns the default display size, converted with DisplayUtils.pxToDp, as "width|height"
     * using Java's float-to-string form; for example, converted values 360 and 780 give
     * "360.0|780.0".
     */
    public String getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        float width = size.x;
        float height = size.y;
        width = (float) DisplayUtils.pxToDp(this, width);
        height = (float) DisplayUtils.pxToDp(this, height);

        return width + "|" + height;
    }

    public float getScaleFactor() {
        // The system DPI is passed through pxToDp and divided by 3, so a converted value of 3.0
        // gives a factor of 1.0 and 1.5 gives 0.5.
        return DisplayUtils.pxToDp(this, DisplayUtils.getSystemDpi(this)) / 3.0F;
    }

    /**
     * If the last signed-in account already holds the games scopes, it goes straight to
     * GamesManager. Otherwise a silent sign-in runs with no UI, and only a successful result
     * replaces GamesManager.account. With no account saved, hasPermissions returns false and the
     * silent path is taken.
     */
    public void signInSilently() {
        GoogleSignInOptions signInOption = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

        if (GoogleSignIn.hasPermissions(account, signInOption.getScopeArray())) {
            // Already signed in.
            // The signed in account is stored in the 'account' variable.
            GoogleSignInAccount signedInAccount = account;
            GamesManager.getInstance().account = signedInAccount;
        } else {
            // Haven't been signed-in before. Try the silent sign-in.
            GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOption);
            Task task = signInClient.silentSignIn();
            //noinspection unchecked
            task.addOnCompleteListener(
                  this,
                  new OnCompleteListener<GoogleSignInAccount>() {
                      @Override
                      public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                          if (task.isSuccessful()) {
                              // The signed in account is stored in the task's result.
                              GoogleSignInAccount signedInAccount = (GoogleSignInAccount) task.getResult();
                              GamesManager.getInstance().account = signedInAccount;
                          }
                      }
                  });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every request code is forwarded, so GamesManager must ignore results it did not start.
        GamesManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The Unity player is torn down while the activity is still valid, before the base class
        // finishes destroying it.
        unityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        unityPlayer.configurationChanged(newConfig);

        String message = "onConfigurationChanged " + newConfig;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        unityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level makes Unity free memory; other trim levels reach only
        // the base class.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            unityPlayer.lowMemory();
        }
    }

    /**
     * This and the key and touch handlers below return Unity's result and never call super, so
     * Unity alone decides whether an event is consumed.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return unityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return unityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return unityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return unityPlayer.injectEvent(event);
    }

    // Pause Unity
    @Override
    protected void onPause() {
        super.onPause();
        // Unity is paused here and again in onStop, and resumed in both onStart and onResume, so a
        // normal start-then-resume calls resume twice.
        unityPlayer.pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    // Resume Unity
    @Override
    protected void onResume() {
        super.onResume();
        unityPlayer.resume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        String before = "onWindowFocusChanged1 " + hasFocus;
        super.onWindowFocusChanged(hasFocus);
        unityPlayer.windowFocusChanged(hasFocus);
        String after = "onWindowFocusChanged2 " + hasFocus;
    }

    @Override
    protected void onStart() {
        super.onStart();
        unityPlayer.resume();
        ActivityTracker.onActivityStarted(this);
        // Each time the activity becomes visible, all WorkManager jobs tagged "LocalPush" are
        // cancelled, queued or running.
        WorkManager.getInstance(AppContextProvider.getAppContext()).cancelAllWorkByTag("LocalPush");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this intent instead of the launch intent.
        setIntent(intent);
        handleLocalPushIntent(intent);
    }

    // Pause Unity
    @Override
    protected void onStop() {
        super.onStop();
        unityPlayer.pause();
    }
}
