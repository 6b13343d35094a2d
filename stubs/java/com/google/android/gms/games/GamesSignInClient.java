// Stand-in for Play Games' GamesSignInClient: the device's local player is signed in, as Play
// Games signs a returning player in on start; server access answers a one-time local code.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GamesSignInClient {
    private static final int DEVELOPER_ERROR = 10;

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(true));
    }

    public Task<AuthenticationResult> signIn() {
        return Tasks.forResult(new AuthenticationResult(true));
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (serverClientId == null || serverClientId.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(DEVELOPER_ERROR)));
        }
        return Tasks.forResult(UUID.randomUUID().toString());
    }
}
