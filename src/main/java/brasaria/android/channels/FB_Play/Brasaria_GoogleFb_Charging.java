/*
 * Provides the channel's entry points by combining a Facebook helper, a Google sign-in helper, a
 * Google Play billing helper, a PGS sign-in helper and an in-app review helper. Init creates all
 * of these and wires their callbacks. A Facebook login fills the shared login map and runs a
 * Brasaria_LoginAuth on a new thread, whose result arrives in mOnCompleteListener; a Google login
 * result goes straight to mGoogleLib_Login_callback. A PGS sign-in starts a binding task that
 * fills the shared user info and isPgsBind, which Login reads to decide whether to skip the
 * account login screen. Payment, activity results, lifecycle events and Channel_Spreads commands
 * are passed to the matching helper, so Init must run before the methods that use the helpers.
 */
package brasaria.android.channels.FB_Play;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.Profile;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.channels.FB.Brasaria_FB_Charging;
import brasaria.android.channels.Google.Brasaria_Google_Charging;
import brasaria.android.channels.GoogleLogin.Brasaria_GoogleLib_Login;
import brasaria.android.channels.GoogleLogin.Brasaria_GooglePgs_Login;
import brasaria.android.channels.GoogleReview.Brasaria_GoogleReview_Charging;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.kor.account.Brasaria_Account_Kor_Account;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_BindAccountDialog;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_Webview;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_WelcomeFloatFrame;
import brasaria.android.channels.kor.uitls.Brasaria_Kor_static;
import brasaria.android.channels.net.Brasaria_kor_Binding;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

/**
 * Channel entry point that combines Facebook and Google sign-in, Google Play billing, in-app
 * review and a PGS binding check against the Brasaria account.
 */
public class Brasaria_GoogleFb_Charging extends Brasaria_Base_Charging {

    /**
     * Prefix for the log lines written by Goto_UserCenter and onPause.
     */
    private final static String LOG_PREFIX = "FBPlay ==>";


    public static final String SharedPreferences = "sea_google";
    /**
     * Key passed to GetLoginType_Brasaria in logout; it holds the same text as SharedPreferences.
     */
    public static final String UP_lOGIN_KEY = "sea_google";
    /**
     * Login-type codes stored through SaveLoginType_Brasaria: FB after Facebook auth succeeds,
     * Google after Google sign-in succeeds, and BRASARIA written back by logout before the
     * provider sign-out. logout compares the stored value with FB and Google to pick the provider
     * to sign out of.
     */
    public static final int UP_lOGIN_TYPE_BRASARIA = 0x00;
    public static final int UP_lOGIN_TYPE_FB = 0x01;
    public static final int UP_lOGIN_TYPE_Google = 0x02;

    public static final String IS_FIRST_KEY = "is_bind";
    public static final boolean IS_FIRST = false;

    /**
     * Pending Facebook-to-account auth request. It is set in onCompleted just before
     * startLoginAuth runs it, and reset to null by both outcomes of mOnCompleteListener and by the
     * Facebook failure paths.
     */
    private Brasaria_LoginAuth mLoginAuth = null;

    private Brasaria_FB_Charging mBrasaria_FB_Charging;
    private Brasaria_GoogleLib_Login mBrasaria_GoogleLib_Login;

    /**
     * Created in Init and sent the showAppReview command from Channel_Spreads.
     */
    public Brasaria_GoogleReview_Charging mBrasaria_GoogleReview_Charging;

    private Brasaria_Google_Charging mBrasaria_Google_Charging;
    private Brasaria_GooglePgs_Login mBrasaria_GooglePgs_Login;
    /**
     * These are static so the PGS callback and the static setPgsLoginMap share them. They outlive any
     * one instance of this class.
     */
    private static String pgsServerAuthToken;
    private static String pgsPlayerId;
    /**
     * Set from each binding success result, whether bound or not, and overwritten by
     * setPgsLoginMap from ExtendInfo. It becomes an empty string when ExtendInfo lacks
     * palmTokenId.
     */
    private static String pgsPalmTokenId;
    /**
     * Bind flag from the last binding result. It stays 0 until a success result arrives, and Login
     * treats 0 as not bound and falls back to the account login screen.
     */
    private int isPgsBind = 0;
    private Brasaria_GooglePgs_Login.GooglePGS_Login_callback mGooglePGS_Login_callback = new Brasaria_GooglePgs_Login.GooglePGS_Login_callback() {
        @Override
        public void LoginSuccess(String serverAuthToken, String playerId) {
            // Player id and auth token are stored before binding starts, so setPgsLoginMap can use them
            // even if binding fails.
            pgsServerAuthToken = serverAuthToken;
            pgsPlayerId = playerId;
            // The task receives the activity, player id and auth token and is run by start(); its
            // outcome is delivered to the listener below.
            Brasaria_kor_Binding task = new Brasaria_kor_Binding(Brasaria_Entry_Model.mActivity, pgsPlayerId, pgsServerAuthToken, new Brasaria_kor_Binding.OnBindUsCompleteListener() {
                @Override
                public void onComplete_Success(int isBind, String palmTokenId, JSONObject userInfo) {
                    // Recorded before branching, so a non-1 result still updates the flag that
                    // Login checks.
                    isPgsBind = isBind;
                    Logs.i("info", "kor userInfo:" + userInfo.toString());
                    /*
                     * 成功登录到OurPalm 平台
                     */
                    if (isBind == 1) {
                        // A missing required key (userPlatformId, loginType, tokenId, userInfo, id
                        // or userName) makes getString or getJSONObject throw, and the catch below
                        // handles it. Values set before the throw stay set; for example, a uid
                        // copied here survives a missing userName.
                        try {
                            pgsPalmTokenId = palmTokenId;
                            String userPlatformId = userInfo.getString("userPlatformId");
                            String loginType = userInfo.getString("loginType");
                            String tokenId = userInfo.getString("tokenId");
                            // uid is optional. When present and it passes IsNull, it sets the user
                            // ID, but the nested userInfo id further down overwrites it once
                            // parsing gets that far.
                            if (userInfo.has("uid")) {
                                String uid = userInfo.getString("uid");
                                if (!Brasaria_Statics.IsNull(uid)) {
                                    Brasaria_Entry_Model.getInstance().userInfo.setUserID(uid);
                                }
                            }
                            String originalUserType = "";
                            if (userInfo.has("originalUserType")) {
                                originalUserType = userInfo.getString("originalUserType");
                            }

                            Logs.i("info", "kor originalUserType:" + originalUserType);

                            // User type changes only when bindingMode is present and passes
                            // IsNull. originalUserType "1" gives 0 whatever the mode; otherwise
                            // bindingMode "2" gives 0 and any other mode gives 1. For example,
                            // originalUserType "" with bindingMode "3" yields type 1.
                            if (userInfo.has("bindingMode")) {
                                String bindingMode = userInfo.getString("bindingMode");
                                if (!Brasaria_Statics.IsNull(bindingMode)) {
                                    if ("1".equals(originalUserType)) {
                                        Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
                                    } else {
                                        if (bindingMode.equals("2")) {
                                            Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
                                        } else {
                                            Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
                                        }
                                    }

                                }
                            }

                            // The nested userInfo object supplies id and userName, while
                            // praseToBaseInfo receives the whole outer object.
                            JSONObject user = userInfo.getJSONObject("userInfo");
                            String id = user.getString("id");
                            String userName = user.getString("userName");

                            Brasaria_Entry_Model.getInstance().userInfo.setUserID(id);
                            Brasaria_Entry_Model.getInstance().userInfo.setUserName(userName);
                            Brasaria_Entry_Model.getInstance().userInfo.setUserPlatformId(userPlatformId);
                            Brasaria_Entry_Model.getInstance().userInfo.setUserToken(tokenId);
                            Brasaria_Entry_Model.getInstance().userInfo.setUserloginType(loginType);
                            Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(userInfo);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // When not bound, only the palm token is kept. setPgsLoginMap can still
                        // build the PGS map, and Login still opens the account screen if isBind
                        // was 0.
                        pgsPalmTokenId = palmTokenId;
                    }
                }

                @Override
                public void onComplete_Fail(int ErrorCode, String msg) {
                    // A binding failure is only logged; isPgsBind and the stored tokens keep their
                    // earlier values.
                    Logs.i("info", "onComplete_Fail code :" + ErrorCode + "message ：" + msg);
                }
            });
            task.start();

        }

        @Override
        public void LoginFail(int code, String msg) {
            // A PGS sign-in failure is only logged, and no LoginFail goes through
            // Brasaria_Statics.
            Logs.i("info", "code :" + code + "msg ：" + msg);
        }
    };

    /**
     * Receives the Facebook login result and, on success, passes the Facebook user id and token to
     * the account auth request.
     */
    private final Brasaria_FB_Charging.BrasariaFBOnCompleteListener mBrasariaFBOnCompleteListener = new Brasaria_FB_Charging.BrasariaFBOnCompleteListener() {


        @Override
        public void onError(FacebookException exception) {
            // Facebook errors are reported with code 10 and the exception message.
            Brasaria_Statics.LoginFail(10, exception.getMessage());
        }

        @Override
        public void onCompleted(JSONObject object, GraphResponse response) {
            try {
                Profile profile = Profile.getCurrentProfile();
                AccessToken atk = AccessToken.getCurrentAccessToken();
                // Without a current access token there is nothing to pass on, so the Facebook
                // session is logged out and login fails with code 10.
                if (atk == null) {
                    mLoginAuth = null;
                    mBrasaria_FB_Charging.brasaria_logout();
                    Brasaria_Statics.LoginFail(10);
                    return;
                }
                String Uid = atk.getUserId();
                String accessToken = atk.getToken();
                Logs.i("info", "Base_ChargingDK_LOGIN_SUCCESS DkErrorCode.DK_LOGIN_SUCCESS");
                // A fresh map replaces the previous one, so a NickName from an earlier login does
                // not remain when the current profile is null.
                Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
                if (profile != null) {
                    Brasaria_Statics.mHashMap_Login.put("NickName", profile.getName());
                }
                Brasaria_Statics.mHashMap_Login.put("Uid", Uid);
                Brasaria_Statics.mHashMap_Login.put("accessToken", accessToken);

                // mLoginAuth must be assigned before the thread starts, because startLoginAuth
                // dereferences it.
                mLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity,
                        "0231",
                        mOnCompleteListener);
                // The auth request runs off the calling thread, and its result returns through
                // mOnCompleteListener.
                new Thread(startLoginAuth).start();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while reading the token or building the request gets the same
                // cleanup as a missing token.
                mLoginAuth = null;
                mBrasaria_FB_Charging.brasaria_logout();
                Brasaria_Statics.LoginFail(10);
            }
        }

        @Override
        public void onCancel() {
            // Cancellation is reported with code 11 and a localized message.
            Brasaria_Statics.LoginFail(11, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
        }
    };

    private Brasaria_LoginAuth.OnCompleteListener mOnCompleteListener = new Brasaria_LoginAuth.OnCompleteListener() {
        @Override
        public void onComplete_Success(String brasaria_token, String userinfo) {
            mLoginAuth = null;
            Brasaria_Account_Kor_Account.getInstance().SaveLoginType_Brasaria(UP_lOGIN_TYPE_FB);
            Logs.i("info", "onComplete_Success LoginSuccess");
            // If check_UserTYPE is true, the welcome frame and success are shown at once.
            // Otherwise, when isFbBindAccount is true, the bind dialog opens and success is
            // reported only from its callback, whatever result it gives. The last Facebook login
            // time is saved when the dialog opens, not when it closes.
            if (Brasaria_Account_Kor_Account.getInstance().check_UserTYPE()) {
                Brasaria_Account_Kor_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_string_kor_fb_user"));
                Brasaria_Statics.LoginSuccess(brasaria_token, userinfo);
            } else {
                if (Brasaria_Kor_static.isFbBindAccount()) {
                    Brasaria_Account_Kor_Account.getInstance().BingAccount_Show(new Brasaria_Account_Kor_BindAccountDialog.Binding_callback() {
                        @Override
                        public void callback(int result) {
                            Brasaria_Account_Kor_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_string_kor_fb_user"));
                            Brasaria_Statics.LoginSuccess(brasaria_token, userinfo);
                        }
                    });
                    Brasaria_Kor_static.saveFbLastLoginTime();
                } else {
                    Brasaria_Account_Kor_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_string_kor_fb_user"));
                    Brasaria_Statics.LoginSuccess(brasaria_token, userinfo);
                }

            }
        }

        @Override
        public void onComplete_Fail(int errorcode, String msg) {
            // On auth failure the Facebook session is logged out too, so the next attempt starts
            // from a clean Facebook state.
            mLoginAuth = null;
            mBrasaria_FB_Charging.brasaria_logout();
            Brasaria_Statics.LoginFail(errorcode, msg);
        }
    };

    private Brasaria_GoogleLib_Login.GoogleLib_Login_callback mGoogleLib_Login_callback = new Brasaria_GoogleLib_Login.GoogleLib_Login_callback() {
        @Override
        public void LoginSuccess(boolean IsSwitching, String brasaria_token, String userinfo, String google_token, String google_userinfo) {
            // The stored login type becomes Google so that logout later signs out of Google.
            // IsSwitching chooses between switching-login success and normal login success.
            Brasaria_Account_Kor_Account.getInstance().SaveLoginType_Brasaria(UP_lOGIN_TYPE_Google);
            Brasaria_Account_Kor_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_string_kor_google_user"));
            if (IsSwitching)
                Brasaria_Statics.SwitchingLoginSuccess(brasaria_token, userinfo);
            else
                Brasaria_Statics.LoginSuccess(brasaria_token, userinfo);
        }

        @Override
        public void LoginFail(boolean IsSwitching, int state_code, String msg) {
            // Only the state code is forwarded, and LoginFail is reported whether or not a switch
            // was in progress.
            Brasaria_Statics.LoginFail(state_code);
        }
    };

    /**
     * All helpers are created before any is initialized, and the Facebook listener is attached
     * after its helper's Init. InitSuccess is sent last, once every helper is set up.
     */
    @Override
    public void Init() {
        mBrasaria_FB_Charging = new Brasaria_FB_Charging();
        mBrasaria_GoogleLib_Login = new Brasaria_GoogleLib_Login();
        mBrasaria_Google_Charging = new Brasaria_Google_Charging();
        mBrasaria_GooglePgs_Login = new Brasaria_GooglePgs_Login();

        mBrasaria_FB_Charging.Init();
        mBrasaria_GoogleLib_Login.init(mGoogleLib_Login_callback);

        mBrasaria_Google_Charging.Init();
        mBrasaria_GooglePgs_Login.init(mGooglePGS_Login_callback);

        mBrasaria_FB_Charging.setBrasariaFBOnCompleteListener(mBrasariaFBOnCompleteListener);
        mBrasaria_GoogleReview_Charging = new Brasaria_GoogleReview_Charging();
        mBrasaria_GoogleReview_Charging.Init();

        Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();

    }

    @Override
    public boolean Pay() {
        // Returns false if Init has not created the billing helper.
        if (mBrasaria_Google_Charging == null)
            return false;
        return mBrasaria_Google_Charging.Pay();
    }

    @Override
    public boolean Login() {
        Brasaria_Statics.IsExecute = false;

        try {
            // May replace pgsPalmTokenId from ExtendInfo before the checks below.
            setPgsLoginMap();
            Logs.i("info", "Login!!!");
            Logs.i("info", "isPgsBind:" + isPgsBind);
            // The fast path needs all three: isPgsBind not 0, a user ID and a palm token, each
            // passing IsNull. For example, after a bound PGS result with a palmTokenId that is not
            // empty, login succeeds with no screen. If any piece is missing, the account login
            // opens.
            if (isPgsBind == 0 ||
                    Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())
                    || Brasaria_Statics.IsNull(pgsPalmTokenId)
                    ) {
                Brasaria_Account_Kor_Account.getInstance().Login();
            } else {
                // The fast path sends the account-login statistic, starts the heartbeat, and
                // reports success with the stored user token and the user info's toString. An
                // exception at any of these steps falls back to the account login.
                try {
                    Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
                    Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
                    Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), Brasaria_Entry_Model.getInstance().userInfo.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Brasaria_Account_Kor_Account.getInstance().Login();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            Brasaria_Account_Kor_Account.getInstance().Login();
        }

        // The return value is true on every path; the outcome is reported through the callbacks
        // instead.
        return true;

    }

    /**
     * When ExtendInfo is set, it decides the palm token, and a missing key resets the token to
     * empty, which blocks the map. The map is rebuilt only when the player id and the palm token
     * are both not empty; otherwise a map from an earlier call stays as it was.
     */
    public static void setPgsLoginMap() {
        try {
            JSONObject ExtendInfo = Brasaria_Statics.ExtendInfo;
            if (ExtendInfo != null) {
                Logs.i("info", ExtendInfo.toString());
                try {
                    pgsPalmTokenId = ExtendInfo.getString("palmTokenId");
                } catch (JSONException e) {
                    e.printStackTrace();
                    pgsPalmTokenId = "";
                }
            }
            if (!TextUtils.isEmpty(pgsPlayerId) && !TextUtils.isEmpty(pgsPalmTokenId)) {
                Brasaria_Statics.mHashMap_Pgs_Login = new HashMap<>();
                Brasaria_Statics.mHashMap_Pgs_Login.put("platformName", "PGS");
                Brasaria_Statics.mHashMap_Pgs_Login.put("playerId", pgsPlayerId);
                Brasaria_Statics.mHashMap_Pgs_Login.put("palmTokenId", pgsPalmTokenId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void Destroyed() {
        // Forwards teardown to the Facebook, billing and Google sign-in helpers.
        mBrasaria_FB_Charging.Destroyed();
        mBrasaria_Google_Charging.Destroyed();
        mBrasaria_GoogleLib_Login.Destroyed();
    }

    @Override
    public void ShowFloatFrame() {

    }

    @Override
    public void CloseFloatFrame() {

    }

    @Override
    public void SwitchAccount() {
        // Refreshes the PGS map first, as Login does, then opens the login screen directly with no
        // fast path.
        setPgsLoginMap();
        Brasaria_Account_Kor_Account.getInstance().Login_Show();
    }

    @Override
    public void Goto_UserCenter() {
        Logs.i("info", "FBPlay ==> Goto_UserCenterGoto_UserCenter  ");
        Logs.i("msg", LOG_PREFIX
                        + " userType："
                        + Brasaria_Account_Kor_Account.getInstance().check_UserTYPE()
                        + "           isIsBrasariaUser:" + Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser()
                        + "            check_UserBind:" + Brasaria_Account_Kor_Account.getInstance().check_UserBind()
        );
        // If check_UserTYPE is true, the user center opens at once. Otherwise the bind dialog
        // opens first, and the center opens only after BindMobile_Success, once login flag 0 is
        // saved. Any other result closes without opening the center.
        if (Brasaria_Account_Kor_Account.getInstance().check_UserTYPE()) {
            Brasaria_Account_Kor_Account.getInstance().UserCenter();
        } else {
            Brasaria_Account_Kor_Account.getInstance().BingAccount_Show(new Brasaria_Account_Kor_BindAccountDialog.Binding_callback() {
                @Override
                public void callback(int result) {
                    if (Brasaria_Account_Kor_BindAccountDialog.BindMobile_Success == result) {
                        Logs.i("info", "BindMobile_Success");
                        Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
                        Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
                        Brasaria_Account_Kor_Account.getInstance().UserCenter();
                    }
                }
            });
        }
    }

    @Override
    public void logout() {

        Logs.i("info", "UP_lOGIN_KEY:" + Brasaria_Account_Kor_Account.getInstance().GetLoginType_Brasaria(UP_lOGIN_KEY));
        // Without a user ID only a toast is shown, and the stored login type is left unchanged.
        if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
            Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_useriderror"), Toast.LENGTH_SHORT).show();
        } else {

            // The stored login type is reset to BRASARIA before the provider sign-out. The BRASARIA
            // branch leaves it as it is.
            if (Brasaria_Account_Kor_Account.getInstance().GetLoginType_Brasaria(UP_lOGIN_KEY) == UP_lOGIN_TYPE_FB) {
                Brasaria_Account_Kor_Account.getInstance().SaveLoginType_Brasaria(UP_lOGIN_TYPE_BRASARIA);
                mBrasaria_FB_Charging.logout();
            } else if (Brasaria_Account_Kor_Account.getInstance().GetLoginType_Brasaria(UP_lOGIN_KEY) == UP_lOGIN_TYPE_Google) {
                Brasaria_Account_Kor_Account.getInstance().SaveLoginType_Brasaria(UP_lOGIN_TYPE_BRASARIA);
                mBrasaria_GoogleLib_Login.google_signOut();
            } else {
                // If the stored type is neither FB nor Google, the account-level logout runs
                // instead of a provider sign-out.
                Brasaria_Account_Kor_Account.getInstance().logout();
            }
        }
    }

    @Override
    public boolean Analysis_ChargrInfo(JSONObject brasaria_chargingOrderParams) {
        // Returns true whatever the billing helper does with the order parameters.
        mBrasaria_Google_Charging.Analysis_ChargrInfo(brasaria_chargingOrderParams);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStart() {
        mBrasaria_FB_Charging.onStart();
        mBrasaria_GoogleLib_Login.onStart();
        mBrasaria_Google_Charging.onStart();
    }

    @Override
    public void onResume() {
        mBrasaria_Google_Charging.onResume();

        // The locale is refreshed from the application context on each resume.
        Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity.getApplicationContext());
    }

    @Override
    public void onPause() {
        Logs.i("info", LOG_PREFIX + " onPause =  ");
    }

    @Override
    public void onStop() {
        mBrasaria_GoogleLib_Login.onStop();
    }

    @Override
    public String GetEnableInterface() {
        return Brasaria_Statics.GetEnableInterface(true, false, true);
    }

    @Override
    public boolean Exit() {
        // Exit defers to the account object and returns true.
        Brasaria_Account_Kor_Account.getInstance().exit();
        return true;
    }

    @Override
    public String Channel_Spreads(String... data) {

        Logs.i("info", "Base_Charging Channel_Spreads data =" + data[0]);
        if (data[0].equals("Sea_GoogleLogin")) {
            if (mBrasaria_GoogleLib_Login == null)
                return "";
            mBrasaria_GoogleLib_Login.google_login();
        } else if (data[0].equals("google_product_id")) {
            if (mBrasaria_Google_Charging == null)
                return "";
            mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].equals("to_GooglePlay")) {
            rateNow(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.mActivity.getPackageName());
        } else if (data[0].startsWith("GoogleAchievements")) {
            if (mBrasaria_GoogleLib_Login == null)
                return "";
            mBrasaria_GoogleLib_Login.Channel_Spreads(data);
        } else if (data[0].equals("CheckGooglePreRegistrationCode")) {
            mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].equals("ConsumeGooglePreRegistrationCode")) {
            mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].equals("QueryInventoryPurchase")) {//查询支付结果
            mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].equals("SkuDetails") || data[0].equals("SubsSkuDetails")) {
            mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].trim().equals("CheckGooglePromotionCode")) {
            mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].trim().equals("CheckGooglePointsCode")) {
            mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].trim().equals("CheckGoogleEapCode")) {
            mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].equals("showAppReview")) {//谷歌应用评价
            mBrasaria_GoogleReview_Charging.Channel_Spreads(data);
        } else {
            // Unmatched commands fall through to the Facebook helper, which gets the whole data
            // array.
            if (mBrasaria_FB_Charging == null)
                return "";
            mBrasaria_FB_Charging.Channel_Spreads(data);
        }
        return "";
    }

    @Override
    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {

        // Each result goes to every non-null helper in this order: Facebook, Google sign-in,
        // billing. Nothing here filters by requestCode.
        if (mBrasaria_FB_Charging != null) {
            mBrasaria_FB_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
        }
        if (mBrasaria_GoogleLib_Login != null) {
            mBrasaria_GoogleLib_Login.onActivityResult(requestCode, resultCode, data);
        }
        if (mBrasaria_Google_Charging != null) {
            mBrasaria_Google_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
        }
    }

    /**
     * Run on the new thread started in onCompleted; it reads mLoginAuth when it runs.
     */
    private Runnable startLoginAuth = new Runnable() {
        @Override
        public void run() {
            mLoginAuth.start();
        }
    };

    @Override
    public void GoSnsShare(int ShareType, String caption, String description, String link, String picture) {
        // Sharing goes only through the Facebook helper, with the arguments unchanged.
        mBrasaria_FB_Charging.GoSnsShare(ShareType, caption, description, link, picture);
    }

    @Override
    public void Channel_CheckPayBindAccount(final Charging_CheckBinding_callback callback) {
        Logs.i("info", "Channel_CheckPayBindAccountChannel_CheckPayBindAccountChannel_CheckPayBindAccount");
        // The bind dialog opens unconditionally. On BindMobile_Success, login flag 1 is saved
        // before the callback (the user-center path saves 0). Every result, success or not, is
        // passed on to the caller's callback.
        Brasaria_Account_Kor_Account.getInstance().BingAccount_Show(new Brasaria_Account_Kor_BindAccountDialog.Binding_callback() {
            @Override
            public void callback(int result) {
                if (Brasaria_Account_Kor_BindAccountDialog.BindMobile_Success == result) {
                    Logs.i("info", "BindMobile_Success");
                    Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
                    Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
                    callback.callback(result);
                } else {
                    callback.callback(result);
                }

            }
        });
    }

    @Override
    public void OpenUserAgreement() {
        Logs.i("info", "Brasaria_FBPlay_Charging  OpenUserAgreement ");
        Brasaria_Account_Kor_Webview webView = new Brasaria_Account_Kor_Webview(Brasaria_Entry_Model.mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The agreement page address is the server's user URL followed by the fixed path, shown
        // full-screen in the account web view.
        String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/sdk/toProtocol.do";
        webView.show_webview(url);

    }

    /**
     * First tries the Play Store app by restricting the intent to the com.android.vending package.
     * If no activity resolves, it falls back to the store's web details page for the same package
     * id. If neither resolves, nothing is opened and no error is raised.
     */
    public void rateNow(Context context, String pkg) {
        try {
            Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW);
            googlePlayIntent.setData(Uri.parse("market://details?id=" + pkg));
            googlePlayIntent.setPackage("com.android.vending");
            if (googlePlayIntent.resolveActivity(context.getPackageManager()) !=
                    null) {
                context.startActivity(googlePlayIntent);
            } else {
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" +
                        pkg));
                if (webIntent.resolveActivity(context.getPackageManager()) !=
                        null)

                    context.startActivity(webIntent);
            }
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught, and it is logged under the LocaleUtils
            // class name as the tag.
            Logs.i(Brasaria_LocaleUtils.class.getSimpleName(),
                    "GoogleMarket Intent not found");
        }
    }
}
