package h5adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dravorio.pool.android.UnityPlayerActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GamesManagerTest {

    private final GamesManager games = GamesManager.getInstance();

    @Before
    @After
    public void signOut() {
        GoogleSignIn.setSignedInAccount(null);
        games.account = null;
        games.leaderboardMode = 0;
    }

    @Test
    public void leaderboardSignsInFirstThenOpensAndScoresGoToEitherBoard() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertNull(games.account);
        ShadowActivity shadow = shadowOf(activity);
        games.showLeaderboard(0);
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());

        GoogleSignInAccount account = new GoogleSignInAccount();
        GoogleSignIn.setSignedInAccount(account);
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        assertSame(account, games.account);
        ShadowActivity.IntentForResult board = shadow.getNextStartedActivityForResult();
        assertEquals(9004, board.requestCode);
        assertEquals("leaderboard_default", board.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        // closing the leaderboard keeps the player signed in
        shadow.receiveResult(board.intent, Activity.RESULT_CANCELED, null);
        assertSame(account, games.account);

        games.submitScore("120", 0);
        games.showLeaderboard(1);
        games.submitScore("75", 0);
        assertEquals("[leaderboard_default=120, leaderboard_secondary=75]",
                LeaderboardsClient.submittedScores.subList(LeaderboardsClient.submittedScores.size() - 2, LeaderboardsClient.submittedScores.size()).toString());

        // a player who signed out on the leaderboard screen is signed in again on the next request
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertNull(games.account);
    }

    @Test
    public void aFailedSignInShowsTheSignInFailedDialog() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        games.showLeaderboard(0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(games.account);
        assertEquals("Sign-in failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anAccountFromBeforeIsKeptAndOpensTheLeaderboardAtOnce() {
        GoogleSignInAccount account = new GoogleSignInAccount();
        GoogleSignIn.setSignedInAccount(account);
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertSame(account, games.account);
        games.showLeaderboard(1);
        assertEquals(9004, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
