/*
 * Runs the channel's delayed automatic sign-in. Login() takes the first stored account and either
 * follows the tourist path or, when its login flag is 1, re-sends its saved name and password
 * through Brasaria_LoginAuthority_Net. Each path shows the shared loading dialog, then waits
 * Wait_time milliseconds on a Handler before acting, which gives the user time to tap switch-user.
 * The isSwittch flag ties this together: the switch callback sets it, and every delayed runnable
 * and network callback checks it and does nothing once it is true.
 */
package brasaria.android.channels.kor.account;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_AuthLoginDialog;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_WelcomeFloatFrame;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Kor_AuthLogin {

	private final int Wait_time = 3000;

	private Brasaria_LoginAuthority_Net mLoginAuthority_Net = null;
	/**
	 * Password of the request in flight, kept so LoginSuccess can store it on the shared user
	 * model; it is assigned only when the request is actually sent.
	 */
	private String newPwd;

	/**
	 * Set by the switch-user callback and reset only by Login(); while true, pending delayed
	 * runnables and both network callbacks return without acting.
	 */
	private boolean isSwittch = false;

	private Brasaria_Account_Kor_AuthLoginDialog mAuthLoginDialog;

	public Brasaria_Account_Kor_AuthLogin() {
		mAuthLoginDialog = new Brasaria_Account_Kor_AuthLoginDialog(
				Brasaria_Entry_Model.mActivity);
		mAuthLoginDialog
				.Setuser_callback(mSwittch_user_callback);
		Locale userLocale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, userLocale)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
	}

	/**
	 * A null or empty list does nothing. A user type of 1 goes to the tourist path; otherwise only
	 * a login flag of 1 starts an automatic credential login, so a record whose flag was cleared
	 * by a switch stays idle.
	 */
	public void Login() {
		isSwittch = false;
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(
				Brasaria_Entry_Model.mActivity, true, false);
		if (mUserList != null && mUserList.size() > 0) {
			Brasaria_UserInfo mUserInfo = mUserList.get(0);
			int mUserType = mUserInfo.getUserType();
			if (mUserType == 1) {
				Login_TouristAuth();
				return;
			}
			int mUserLoginFlag = mUserInfo.getUserLoginFlag();
			if (mUserLoginFlag == 1) {
				Login_auth(mUserInfo.getUserName(), mUserInfo.getUserPwd());
			}
		}
	}

	/**
	 * An empty name or password, or any multi-byte character, stops with a toast before any dialog
	 * shows. Under Android's default UTF-8, "abc" is 3 chars and 3 bytes and passes, while "ab가"
	 * is 3 chars but 5 bytes and fails.
	 */
	private void Login_auth(final String username, final String pwd) {

		if (Brasaria_Statics.IsNull(pwd) || Brasaria_Statics.IsNull(username)) {
			Brasaria_Toast.makeText(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_dialog_login_up_error"), Toast.LENGTH_SHORT);
			return;
		}

		// only single-byte characters are accepted in account and password
		if (!(pwd.length() == pwd.getBytes().length)
				|| !(username.length() == username.getBytes().length)) {
			Brasaria_Toast.makeText(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId
							.GetString(Brasaria_Entry_Model.mActivity,
									"brasaria_tip_account_notchinese_error"),
					Toast.LENGTH_SHORT);
			return;
		}
		if (mLoginAuthority_Net == null)
			mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(
					Brasaria_Entry_Model.mActivity, mLogin_Net_callback);
		mAuthLoginDialog.show_Loading(
				Brasaria_Entry_Model.mActivity, username, false);
		show_swittch(Brasaria_Entry_Model.mActivity);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Nothing is sent if the user switched during the wait.
				if (isSwittch) {
					return;
				}
				Logs.i("info", "  mAccount = " + username);
				newPwd = pwd;
				mLoginAuthority_Net.Login(username, pwd);
			}
		}, Wait_time);
	}

	/**
	 * Shows the tourist tip text in place of a user name, which show_Loading prefixes with the
	 * welcome string. After the delay, unless a switch happened, it closes the dialog and hands
	 * off to the tourist bind flow.
	 */
	private void Login_TouristAuth() {

		mAuthLoginDialog.show_Loading(
				Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_dialog_loading_tip_tourist"), false);

		show_swittch(Brasaria_Entry_Model.mActivity);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (!isSwittch) {
					Close_loading();
					Brasaria_Account_Kor_Account.getInstance()
							.Login_TouristQuickShowBind();
				}
			}
		}, Wait_time);
	}

	/**
	 * Unlike Login(), this and Login_Google do not reset isSwittch, so an earlier switch keeps
	 * suppressing their delayed step until Login() runs again; the dialog's account line is
	 * hidden.
	 */
	public void Login_FB() {
		mAuthLoginDialog.show_Loading_GoneAccount(
				Brasaria_Entry_Model.mActivity, false);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (!isSwittch) {
					Login_FB_Net();
				}
			}
		}, Wait_time);
	}

	public void Login_Google() {
		mAuthLoginDialog.show_Loading_GoneAccount(
				Brasaria_Entry_Model.mActivity, false);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (!isSwittch) {
					Login_Google_Net();
				}
			}
		}, Wait_time);
	}

	/**
	 * Dismisses the loading dialog, marks a login as started and sets the first stored user's
	 * login flag to 0, then asks Brasaria_Entry to run the "Login" flow; Login_Google_Net differs
	 * only in passing "Sea_GoogleLogin".
	 */
	private void Login_FB_Net() {
		mAuthLoginDialog.dismiss();
		Brasaria_Entry.LoginFlag = 1;
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(
				Brasaria_Entry_Model.mActivity, true, false);
		Logs.i("info", "Login mUserList.size = " + mUserList.size());
		if (mUserList != null && mUserList.size() > 0) {
			mUserList.get(0).setUserLoginFlag(0);
		}
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_Channel_Spreads("Login");
	}
	
	private void Login_Google_Net() {
		mAuthLoginDialog.dismiss();
		Brasaria_Entry.LoginFlag = 1;
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(
				Brasaria_Entry_Model.mActivity, true, false);
		Logs.i("info", "Login mUserList.size = " + mUserList.size());
		if (mUserList != null && mUserList.size() > 0) {
			mUserList.get(0).setUserLoginFlag(0);
		}
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_Channel_Spreads("Sea_GoogleLogin");
	}

	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		// Only resultCode 0 completes the login: it records login type 0, copies newPwd and a
		// login flag of 1 onto the shared model userInfo, saves it, shows the welcome frame and
		// reports the token with the server's userInfo JSON. Any other code only closes the
		// dialog.
		public void LoginSuccess(int resultCode, String tokenId, JSONObject answer) {
			if (!isSwittch) {
				Close_loading();
				JSONObject userInfo = null;
				try {
					userInfo = answer.getJSONObject("userInfo");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (resultCode == 0) {
					Brasaria_Account_Kor_Account.getInstance()
							.SaveLoginType_Brasaria(0);
					Logs.i("info",
							"Brasaria_Account_Kor_AuthLogin  LoginSuccessLoginSuccess mAccount = ");
					Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(newPwd);
					Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
							Brasaria_Entry_Model.getInstance().userInfo);
					Brasaria_Account_Kor_WelcomeFloatFrame.getInstance().Show(
							Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model
									.getInstance().userInfo.getUserName());
					Brasaria_Statics.LoginSuccess(tokenId, userInfo.toString());
				}
			}
		}

		public void LoginFail(int resultCode, int serviceStatus,
				String description) {
			if (!isSwittch) {
				Close_loading();
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_net_login_fail"), Toast.LENGTH_SHORT);
				Brasaria_Account_Kor_Account.getInstance().Login_Show();
			}
		}
	};

	public void Close_swittch() {

	}

	private void show_swittch(Context context) {
		Close_swittch();
	}

	private void Close_loading() {
		mAuthLoginDialog.stop_Loading();
		Close_swittch();
	}

	/**
	 * Converts pixels to density-independent pixels, rounding half up for positive values: at
	 * density 2.0, 100 px gives 50.0 + 0.5 → 50 and 101 px gives 50.5 + 0.5 → 51.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Runs when the dialog's switch area is tapped. Setting isSwittch first turns pending
	 * runnables and later network callbacks into no-ops, and the network object is told to stop
	 * before the chooser reopens.
	 */
	private Brasaria_Account_Kor_AuthLoginDialog.Swittch_user_callback mSwittch_user_callback = new Brasaria_Account_Kor_AuthLoginDialog.Swittch_user_callback() {

		@Override
		public void OnClickListener() {
			isSwittch = true;
			if (mLoginAuthority_Net != null) {
				mLoginAuthority_Net.setNetStop(true);
			}
			Close_loading();
			List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(
					Brasaria_Entry_Model.mActivity, false, false);
			if (mUserList != null && mUserList.size() > 0) {
				Brasaria_Account_Kor_Account.getInstance().Login_Show();
				// Clearing a stored flag of 1 and saving it keeps the next Login() from signing
				// this account in automatically.
				if (mUserList.get(0).getUserLoginFlag() == 1) {
					mUserList.get(0).setUserLoginFlag(0);
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
							mUserList.get(0));
				}
			} else {
				Brasaria_Account_Kor_Account.getInstance().Login_Show();
			}
		}
	};
}
