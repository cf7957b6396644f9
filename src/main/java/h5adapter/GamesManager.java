/*
 * Signs the player in to Google Play Games and opens or submits to one of two leaderboards, picked
 * by a mode number: 0 is the default board and any other value is the secondary one.
 * showLeaderboard records the mode. With no account yet, it sets pendingSignIn and launches the
 * sign-in screen. The host activity must forward its results to onActivityResult, which stores the
 * account and replays showLeaderboard with the saved mode. The activity field must be set before
 * any call, since every path reads resources or launches screens through it.
 */
package h5adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.tasks.OnSuccessListener;
import com.dravorio.pool.android.R;
import com.dravorio.pool.android.UnityPlayerActivity;
import com.safedk.android.utils.Logger;

public class GamesManager {
    /**
     * Shared instance, created lazily by getInstance with a double-checked lock on a class-level
     * monitor.
     */
    private static GamesManager instance = null;
    /**
     * Request code that ties the sign-in screen to the branch in onActivityResult that reads its
     * result.
     */
    private static int RC_SIGN_IN = 9001;
    public UnityPlayerActivity activity;
    public GoogleSignInAccount account = null;
    public boolean pendingSignIn = false;
    /**
     * Last mode passed to showLeaderboard; it also picks the board that submitScore writes to.
     */
    public int leaderboardMode = 0;

    //signleton
    public static GamesManager getInstance() {
        if (instance == null) {
            synchronized (H5Adapter.class) {
                if (instance == null) {
                    instance = new GamesManager();
                }
            }
        }
        return instance;
    }

    private void showError(String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }

    private void startSignIn() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        safeStartActivityForResult(activity, intent, RC_SIGN_IN);
    }

    /**
     * Handles two request codes: RC_SIGN_IN for sign-in, and 9004, which showLeaderboard uses for
     * the leaderboard screen; any other code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                account = result.getSignInAccount();
                // Only a sign-in started by showLeaderboard replays it. pendingSignIn stays set
                // when sign-in fails, so a later success still opens the board.
                if (pendingSignIn) {
                    pendingSignIn = false;
                    showLeaderboard(leaderboardMode);
                }
            } else {
                String message = result.getStatus().getStatusMessage();
                // Falls back to the app's own message when the status carries none, so the dialog
                // never shows empty text.
                if (message == null || message.isEmpty()) {
                    message = activity.getString(R.string.sign_in_failed);
                }
                showError(message);
            }
        } else if (requestCode == 9004 && resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
            account = null;
        }
    }

    public void showLeaderboard(int mode) {
        leaderboardMode = mode;
        // Without an account the request is parked: the mode is already saved above, and
        // onActivityResult calls this method again after a successful sign-in.
        if (account == null) {
            pendingSignIn = true;
            startSignIn();
            return;
        }
        if (mode == 0) {
            Games.getLeaderboardsClient(activity, account)
                    .getLeaderboardIntent(activity.getString(R.string.leaderboard_default))
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            safeStartActivityForResult(activity, intent, 9004);
                        }
                    });
            return;
        }
        Games.getLeaderboardsClient(activity, account)
                .getLeaderboardIntent(activity.getString(R.string.leaderboard_secondary))
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        safeStartActivityForResult(activity, intent, 9004);
                    }
                });
    }

    /**
     * Scores go to the board of the last shown mode and are dropped when nobody is signed in.
     * score must parse as an int, so a value like "12.5" makes Integer.parseInt throw
     * NumberFormatException.
     */
    public void submitScore(String score, int reserved) {
        if (account == null) {
            return;
        }
        if (leaderboardMode == 0) {
            Games.getLeaderboardsClient(activity, account)
                    .submitScore(activity.getString(R.string.leaderboard_default), Integer.parseInt(score));
        } else {
            Games.getLeaderboardsClient(activity, account)
                    .submitScore(activity.getString(R.string.leaderboard_secondary), Integer.parseInt(score));
        }
    }

    // logs the call and skips null intents
    public static void safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
