// Stand-in for Play Games' PlayGames entry point.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    /**
     * The activity is ignored here.
     */
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity);
    }
}
