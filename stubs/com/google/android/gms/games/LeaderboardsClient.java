// Stand-in for com.google.android.gms.games.LeaderboardsClient (play-services-games, not served by
// any registry): keeps the submitted scores readable and answers a plain leaderboard intent.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LeaderboardsClient {

    /** Every submitted score as "leaderboardId=score". */
    public static final List<String> submittedScores = Collections.synchronizedList(new ArrayList<String>());

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return new Task<>(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId), null);
    }

    public void submitScore(String leaderboardId, long score) {
        submittedScores.add(leaderboardId + "=" + score);
    }
}
