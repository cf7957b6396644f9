/*
 * Handles the account-logout action in the same way as the login handler, but calls setLevel on a
 * session created for the given account id and blocks until its callback fires. A failure with a
 * stage is reported as the stage name under EXTRA_KEY_LOGIN_RESULT, the same key the login handler
 * uses. An empty id yields the DEFAULT stage name, and every other outcome yields an empty Bundle.
 */
package com.briverex.alliance.core.command.autopilot;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.briverex.alliance.core.module.ModuleHandler;
import com.briverex.alliance.core.module.ModuleProvider;
import com.briverex.alliance.facade.ApSdk;
import com.briverex.alliance.facade.SdkSession;
import com.briverex.alliance.facade.Stage;

import app.config.json.StringUtils;

import java.util.concurrent.atomic.AtomicReference;

public class AccountLogoutProvider implements ModuleProvider<ModuleHandler> {
    /**
     * Shared by all handlers from this provider instance, so a notifyAll from one callback also
     * wakes any other handler waiting here; each waiter rechecks its own done flag.
     */
    private final Object lock = new Object();

    @Override
    public ModuleHandler get(Context context) {
        return new ModuleHandler(context) {
            @Override
            public Bundle handle(Bundle params) {
                Bundle extras = new Bundle();

                String accountId = null;
                if (params != null) {
                    accountId = params.getString("EXTRA_KEY_ACCOUNT_ID");
                }

                if (StringUtils.isEmpty(accountId)) {
                    extras.putString("EXTRA_KEY_LOGIN_RESULT", Stage.DEFAULT.getName());
                } else {
                    final AtomicReference<String> result = new AtomicReference<>();
                    // Holder the callback can write through from its anonymous class; it starts
                    // false and is read and written only under lock.
                    final boolean[] done = new boolean[1];
                    SdkSession session = ApSdk.getInstance().createSession(accountId);

                    if (session != null) {
                        // Holding lock across setLevel keeps an early callback on another thread
                        // from notifying before the wait begins. A callback run synchronously on
                        // this thread re-enters the monitor and sets done before the loop is
                        // reached.
                        synchronized (lock) {
                            session.setLevel(new SdkSession.Callback() {
                                @Override
                                public void onResult(boolean success, @Nullable Stage stage) {
                                    synchronized (lock) {
                                        if(!success) {
                                            if(stage != null) {
                                                result.set(stage.getName());
                                            }
                                        }
                                        // Set on every callback, success or not, so the waiting
                                        // loop below always has a way to exit once the callback
                                        // fires.
                                        done[0] = true;
                                        lock.notifyAll();
                                    }
                                }
                            });

                            // Block until the callback reports the result
                            try {
                                // Rechecking done after each wakeup handles spurious wakeups and
                                // notifies from other handlers on the shared lock. On interrupt
                                // the loop is left, and the current result, possibly still null,
                                // is read.
                                while (!done[0]) {
                                    lock.wait();
                                }
                            } catch (InterruptedException e) {

                            }
                        }
                    }

                    // Null when the callback reported success, reported failure with no stage,
                    // never ran before an interrupt, or the session was null; in those cases the
                    // returned Bundle is empty.
                    String status = result.get();
                    if(!TextUtils.isEmpty(status)) {
                        extras.putString("EXTRA_KEY_LOGIN_RESULT", status);
                    }
                }

                return extras;
            }
        };
    }
}
