// Stand-in for Play Games' GamesSignInClient: the device's local player is signed in, as Play
// Games signs a returning player in on start; only test code (GamesForTests) signs it out, and
// signIn signs it in when its flow ends on the main looper. Server access answers a one-time
// local code.
package com.google.android.gms.games;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GamesSignInClient {
    static boolean signedIn = true;

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(signedIn));
    }

    public Task<AuthenticationResult> signIn() {
        TaskCompletionSource<AuthenticationResult> flow = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            signedIn = true;
            flow.setResult(new AuthenticationResult(true));
        });
        return flow.getTask();
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (serverClientId == null || serverClientId.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR)));
        }
        return Tasks.forResult(UUID.randomUUID().toString());
    }
}
