// Stand-in for Play Games' PlayersClient: the current player is the device's local player, an id
// kept in the app's preferences; the lookup fails with a network error only while test code
// (GamesForTests) says the device is offline.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class PlayersClient {
    static boolean offline = false;
    private final Context context;

    PlayersClient(Context context) {
        this.context = context;
    }

    public Task<Player> getCurrentPlayer() {
        if (offline) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR)));
        }
        SharedPreferences prefs = context.getSharedPreferences("games_local_player", Context.MODE_PRIVATE);
        String id = prefs.getString("playerId", null);
        if (id == null) {
            id = "g" + Math.abs(UUID.randomUUID().getMostSignificantBits());
            prefs.edit().putString("playerId", id).commit();
        }
        final String playerId = id;
        return Tasks.forResult(() -> playerId);
    }
}
