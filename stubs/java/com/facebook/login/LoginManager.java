// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: signs in the device's local
// account (an id kept in the app's preferences) with a fresh token, no network, no dialog. Only
// test code (LoginForTests) makes the next login end with an error, or cancelled, instead.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;
import java.util.UUID;

/**
 * No login screen opens and the permissions are ignored. The callback manager goes unused too, so
 * the result reaches the registered callback from a main-looper post, where the SDK delivers it
 * through the manager's onActivityResult.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;
    static FacebookException nextError;
    static boolean nextCancelled;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookException error = nextError;
        if (error != null || nextCancelled) {
            nextError = null;
            nextCancelled = false;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null && error != null) {
                    callback.onError(error);
                } else if (callback != null) {
                    callback.onCancel();
                }
            });
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("facebook_local_account", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            prefs.edit().putString("id", id).commit();
        }
        final AccessToken token = new AccessToken(UUID.randomUUID().toString(), id);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(id, "FB " + id.substring(0, Math.min(6, id.length()))));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

}
