/*
 * Activity base class that reports its creation, start, stop and destruction to AppSessionTracker.
 * On stop it also reports whether the back key caused the exit: onBackPressed sets a flag, and
 * onStart or a fresh BACK key-down clears it.
 */
package com.pelvinia.app.framework.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pelvinia.app.framework.AppSessionTracker;
import com.pelvinia.analytics.Analytics;

public class TrackedActivity extends Activity {

    private AlertDialog dialog;
    private boolean backPressed = false;

    /**
     * Dismisses any shown dialog and drops the reference, so a second call, such as the one in
     * onDestroy, does nothing.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // An exception from the default back handling is logged as an analytics event and
        // swallowed, and the flag below is still set.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            Analytics.logEvent("onBackPressedCrash");
            e.printStackTrace();
        }
        // track back pressed user behavior
        backPressed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSessionTracker.onActivityStart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        AppSessionTracker.onActivityStop(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // only the first BACK key-down resets the flag; repeated key events are ignored
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            backPressed = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared on every start so that a back press from an earlier visible period is not
        // reported on the next stop.
        backPressed = false;
        AppSessionTracker.trackActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells the tracker whether back was pressed since the last start or BACK key-down.
        AppSessionTracker.setActivityTracking(this, backPressed);
    }
}
