/*
 * init must run first: it reads the server client id from the app's manifest meta-data and builds
 * the sign-in client that every other method uses. google_login opens Google's sign-in screen. The
 * activity result, forwarded to onActivityResult, gives the account, which fills the shared login
 * map and logs in on the platform. A platform failure signs the account out of Google again. Both
 * results pass Brasaria_Statics.IsSwitching as it reads when the result arrives.
 */
package brasaria.android.channels.GoogleLogin;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Google Sign-In for the "Sea_GoogleLogin" spread: the account picked in Google's sign-in screen
 * logs in on the platform through 0232. Results go to the GoogleLib_Login_callback given to init.
 */
public class Brasaria_GoogleLib_Login {
    /**
     * onActivityResult answers only this request code, so results meant for other screens pass
     * through.
     */
    private static final int RC_SIGN_IN = 9001;

    public interface GoogleLib_Login_callback {
        void LoginSuccess(boolean IsSwitching, String brasaria_token, String userinfo, String google_token, String google_userinfo);

        void LoginFail(boolean IsSwitching, int state_code, String msg);
    }

    private GoogleSignInClient mSignInClient;
    private GoogleLib_Login_callback mCallback;

    public void init(GoogleLib_Login_callback callback) {
        mCallback = callback;
        String serverClientId = null;
        try {
            ApplicationInfo info = Brasaria_Entry_Model.mActivity.getPackageManager().getApplicationInfo(
                    Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data leaves the server client id null.
            serverClientId = info.metaData == null ? null : info.metaData.getString("google_server_client_id");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId).requestEmail().build();
        mSignInClient = GoogleSignIn.getClient(Brasaria_Entry_Model.mActivity, options);
    }

    public void google_login() {
        // The result comes back to the activity, which must hand it to onActivityResult.
        Brasaria_Entry_Model.mActivity.startActivityForResult(mSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, and its status
            // code goes to LoginFail.
            platformLogin(GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class));
        } catch (ApiException e) {
            Logs.i("info", "Google sign-in failed: " + e.getStatusCode());
            mCallback.LoginFail(Brasaria_Statics.IsSwitching, e.getStatusCode(), e.getMessage());
        }
    }

    private void platformLogin(final GoogleSignInAccount account) {
        final JSONObject google = new JSONObject();
        try {
            // Built for the success callback as the Google user info.
            google.put("id", account.getId()).put("email", account.getEmail()).put("name", account.getDisplayName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Brasaria_LoginAuth sends this map as thirdParams; a new map keeps keys from an earlier
        // login out of this request.
        Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
        Brasaria_Statics.mHashMap_Login.put("Uid", account.getId());
        // The Google ID token is sent under accessToken.
        Brasaria_Statics.mHashMap_Login.put("accessToken", account.getIdToken());
        Brasaria_Statics.mHashMap_Login.put("NickName", account.getDisplayName());
        Brasaria_Statics.mHashMap_Login.put("email", account.getEmail());
        new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity, "0232", new Brasaria_LoginAuth.OnCompleteListener() {
            @Override
            public void onComplete_Success(String tokenId, String userInfo) {
                // The success carries the platform's token and user info together with the Google
                // ID token and account JSON.
                mCallback.LoginSuccess(Brasaria_Statics.IsSwitching, tokenId, userInfo, account.getIdToken(), google.toString());
            }

            @Override
            public void onComplete_Fail(int code, String msg) {
                // Signing out of Google before the failure leaves no Google account signed in
                // after a failed platform login.
                mSignInClient.signOut();
                mCallback.LoginFail(Brasaria_Statics.IsSwitching, code, msg);
            }
        }).start();
    }

    /** Signs out of Google and ends the platform login. */
    public void google_signOut() {
        // The platform logout runs only once Google sign-out completes, and it runs whether
        // sign-out succeeded or failed.
        mSignInClient.signOut().addOnCompleteListener(task -> {
            Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
            Brasaria_Statics.LogoutSuccess();
        });
    }

    /** No Google-login command is sent to this helper yet (the Achievements ones have no sender). */
    public String Channel_Spreads(String... data) {
        return "";
    }

    // Google Sign-In keeps its account itself: nothing to do on the activity's start, stop or end.
    public void onStart() {
    }

    public void onStop() {
    }

    public void Destroyed() {
    }
}
