// Stand-in for com.google.android.gms.games.GamesActivityResultCodes (play-services-games, not
// served by any registry): the result a Games screen returns when the player signed out there.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {

    public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
