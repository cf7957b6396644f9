/*
 * Shows text toasts through one cached Toast that is reused across calls, always on the main
 * thread.
 */
package h5adapter.util;

import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.pelvinia.app.framework.AppContextProvider;

public class ToastUtils {
    /**
     * Created on the first call; later calls change only its text, so the duration from the first
     * call applies to all.
     */
    private static Toast toast;

    public static void showToast(@StringRes int resId) {
        // Duration 0 is the value of Toast.LENGTH_SHORT.
        showToastWithDuration(resId, 0);
    }

    public static void showToastWithDuration(@StringRes int resId, int duration) {
        showToastText(AppContextProvider.getAppContext().getString(resId), duration);
    }

    public static void showToastText(final String text, final int duration) {
        ThreadUtils.runOnMainThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ToastUtils.toast == null) {
                        ToastUtils.toast = Toast.makeText(AppContextProvider.getAppContext(), text, duration);
                        if (ToastUtils.toast != null) {
                            // Toasts without a default view cannot have their message centred.
                            TextView v = ToastUtils.toast.getView() == null ? null : (TextView) ToastUtils.toast.getView().findViewById(android.R.id.message);
                            if (v != null) {
                                v.setGravity(17);
                            }
                        } else {
                            // A null toast stays unset, so the next call tries to create it again.
                            return;
                        }
                    }
                    ToastUtils.toast.setText(text);
                    ToastUtils.toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
