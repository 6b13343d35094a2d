// Stand-in for Google Sign-In's GoogleSignIn: reads the account out of the sign-in intent that
// comes back as the activity result; null data (the picker was left) is SIGN_IN_CANCELLED.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class GoogleSignIn {
    static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !GoogleSignInClient.ACTION_SIGN_IN.equals(data.getAction())) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        String audience = data.getStringExtra("audience");
        String idToken = audience == null ? null : audience + "." + data.getStringExtra("id") + "." + UUID.randomUUID();
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"),
                data.getStringExtra("displayName"), idToken));
    }
}
