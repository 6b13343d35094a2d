/*
 * Signs the player in to Google Play Games Services and hands the server auth code and player id
 * to a caller-supplied callback. init stores the callback, reads the server client id from the
 * manifest meta-data, creates the sign-in client and checks whether the player is already
 * authenticated; google_pgs_login starts an interactive sign-in. Both routes feed one shared
 * listener, which requests server-side access, then looks up the current player and finally calls
 * LoginSuccess or LoginFail. The token and player id are kept in static fields, and
 * checkGooglePlayServicesAvailable separately reports whether the Play Games app is installed.
 */
package brasaria.android.channels.GoogleLogin;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GooglePgs_Login {
    private GoogleSignInAccount Google_Acct;
    private boolean GoogleLoginSilentlyFlag;
    private Brasaria_LoginAuth mLoginAuth = null;
    private String[] SpreadsMethodName;
    private boolean ISChange = false;
    public Handler mHandler;

    /**
     * Must run before google_pgs_login, since only this method creates gamesSignInClient and sets
     * serverClientId and the callback that the shared listener uses.
     */
    public void init(GooglePGS_Login_callback gpgs_Login_callback) {
        this.mGooglePGS_Login_callback = gpgs_Login_callback;
        ApplicationInfo appInfo = null;
        try {
            appInfo = Brasaria_Entry_Model.mActivity.getPackageManager().
                    getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The server client id comes from the manifest application meta-data under
        // google_server_client_id and is later passed to requestServerSideAccess.
        serverClientId = appInfo.metaData.getString("google_server_client_id");
        Logs.i("info", "psg serverClientId=" + serverClientId);
        // Set up the Play Games Sign In Client
        gamesSignInClient =
                PlayGames.getGamesSignInClient(Brasaria_Entry_Model.mActivity);
        // Checking the current state at once means the listener fires during startup: a player
        // already signed in gets the full success chain without google_pgs_login, while one who is
        // not gets LoginFail(1, ...) right away.
        gamesSignInClient.isAuthenticated().addOnCompleteListener(mOnCompleteListener);
    }

    public void google_pgs_login() {
        Logs.i("info", "google_pgs_login");
        // The outcome is read from the task returned by signIn once the sign-in ends, with the
        // same listener that init uses.
        gamesSignInClient.signIn().addOnCompleteListener(mOnCompleteListener);
    }

    public void Destroyed() {
        Logs.i("info", " google_signOut Destroyed ");
    }

    /**
     * Left empty; sign-in outcomes reach this class through task listeners rather than through
     * activity results.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    private GamesSignInClient gamesSignInClient;
    private String serverClientId;
    /**
     * Static, so after a successful login the player id is readable without a reference to this
     * object; each success overwrites it.
     */
    public static String mCurrentPlayerId;
    private GooglePGS_Login_callback mGooglePGS_Login_callback;

    /**
     * Chain: authenticated, then server auth code, then current player, then LoginSuccess. If
     * the player is not authenticated, or the server access or player lookup fails, LoginFail(1,
     * ...) is called.
     */
    private OnCompleteListener<AuthenticationResult> mOnCompleteListener =
            new OnCompleteListener<AuthenticationResult>() {
                @Override
                public void onComplete(Task<AuthenticationResult> task) {
                    // A failed task counts as not authenticated; the && short-circuit keeps
                    // getResult from running on a failed task, where it would throw.
                    boolean isAuthenticated =
                            (task.isSuccessful() && task.getResult().isAuthenticated());

                    if (isAuthenticated) {
                        // Continue with Play Games Services
                        gamesSignInClient
                                .requestServerSideAccess(serverClientId, /* forceRefreshToken= */ false)
                                .addOnCompleteListener(new OnCompleteListener<String>() {
                                    @Override
                                    public void onComplete(Task<String> task) {
                                        if (task.isSuccessful()) {
                                            // Stored in the static field before the player lookup
                                            // so the nested listener can pass it on and other code
                                            // can read it later.
                                            serverAuthToken = task.getResult();
                                            Logs.i("info", "serverAuthToken received");
                                            // Retrieve the PlayersClient
                                            PlayersClient playersClient =
                                                    PlayGames.getPlayersClient(Brasaria_Entry_Model.mActivity);
                                            playersClient.getCurrentPlayer()
                                                    .addOnCompleteListener(new OnCompleteListener<Player>() {
                                                        @Override
                                                        public void onComplete(Task<Player> task) {
                                                            try {
                                                                // getResult(ApiException.class) rethrows the task's
                                                                // ApiException so it lands in the catch below, where
                                                                // it is logged and reported as LoginFail.
                                                                Player player = task.getResult(ApiException.class);
                                                                mCurrentPlayerId = player.getPlayerId();
                                                                Logs.i("info", "PlayerId=" + mCurrentPlayerId);
                                                                mGooglePGS_Login_callback.LoginSuccess(serverAuthToken, mCurrentPlayerId);
                                                            } catch (ApiException apiException) {
                                                                String message = apiException.toString();
                                                                Log.e("info", "Error getting player: " + message);
                                                                mGooglePGS_Login_callback.LoginFail(1, message);
                                                            }
                                                        }
                                                    });
                                        } else {
                                            mGooglePGS_Login_callback.LoginFail(1, "PGS Loging Error");
                                        }
                                    }
                                });
                    } else {
                        mGooglePGS_Login_callback.LoginFail(1, "PGS Loging Error");
                    }
                }
            };

    public static String serverAuthToken;

    /**
     * Implemented by the caller of init; every failure path in this class reports errorCode 1,
     * with either a fixed message or the ApiException text.
     */
    public interface GooglePGS_Login_callback {
        public void LoginSuccess(String serverAuthToken, String player_id);

        public void LoginFail(int errorCode, String errorMessage);
    }


    /**
     * Returns an empty string whatever the arguments.
     */
    public String Channel_Spreads(String... strings) {

        return "";
    }

    private String Channel_SpreadsEX(String... strings) {
        return "";
    }


    /**
     * Reports, under the given method name, whether the Play Games app package is installed: "1"
     * when its package info cannot be read, "0" when it can. With no spreads callback registered,
     * nothing is reported.
     */
    public void checkGooglePlayServicesAvailable(String callbackMethodName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = Brasaria_Entry_Model.mActivity.getPackageManager().getPackageInfo("com.google.android.play.games", PackageManager.GET_GIDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logs.i("info", "google play checkGooglePlayServicesAvailable =" + packageInfo);
        if (packageInfo == null) {
            if (Brasaria_Statics.mSpreadsCallBack != null)
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(callbackMethodName, "1");
        } else {
            if (Brasaria_Statics.mSpreadsCallBack != null)
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(callbackMethodName, "0");
        }
    }


}
