// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in intent carries the device's
// local account (an id kept in the app's preferences); no account picker, no network.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        SharedPreferences prefs = activity.getSharedPreferences("google_local_account", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            prefs.edit().putString("id", id).commit();
        }
        return new Intent(ACTION_SIGN_IN).putExtra("id", id)
                .putExtra("email", options.email ? "player" + id + "@localhost" : null)
                .putExtra("displayName", "Player " + id.substring(0, Math.min(6, id.length())))
                .putExtra("audience", options.serverClientId);
    }

    /** The stand-in keeps no signed-in session, so there is nothing to end. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
