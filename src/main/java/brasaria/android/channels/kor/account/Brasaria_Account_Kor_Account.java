/*
 * Drives this channel's account flows from one shared instance. It picks a login path from a
 * stored login type, shows and hides the account, login, bind and exit dialogs, opens user-center
 * and password pages in a web view, and runs quick tourist registration. The login type lives in
 * the "sea_google" preferences file and is written as 0 after a tourist login, which steers the
 * next Login call to the saved-user path. A successful tourist login rewrites the shared user
 * model in Brasaria_Entry_Model, persists it and reports through Brasaria_Statics.LoginSuccess,
 * while a failure falls back to the account dialog. Every method reads
 * Brasaria_Entry_Model.mActivity, so that activity must be set before any call.
 */
package brasaria.android.channels.kor.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_AccountDialog;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_BindAccountDialog;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_ExitDialog;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_LoginDialog;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_Webview;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_WelcomeFloatFrame;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Account_Kor_Account {

	/**
	 * Created eagerly and returned by getInstance, so the dialog references below are shared by
	 * all callers.
	 */
	private static Brasaria_Account_Kor_Account mInstance = new Brasaria_Account_Kor_Account();
	private Brasaria_Account_Kor_AuthLogin mAuthLogin;
	private Brasaria_Account_Kor_AccountDialog mLogin_Dialog = null;
	private Brasaria_Account_Kor_LoginDialog mLogin = null;
	private static final String Log_Tag = "Brasaria_Account_Kor_Account > ";
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net =null;
	/**
	 * Holds the latest bind dialog. It is replaced on each BingAccount_Show and never dismissed
	 * from this class.
	 */
	private Brasaria_Account_Kor_BindAccountDialog mBingDialog;
	public static Brasaria_Account_Kor_Account getInstance() {

		return mInstance;
	}

	/**
	 * A new dialog is built on every call and replaces mLogin_Dialog, so hideDialog can only
	 * dismiss the most recent one.
	 */
	public void Login_Show() {

		mLogin_Dialog = new Brasaria_Account_Kor_AccountDialog(
				Brasaria_Entry_Model.mActivity);

		if (!mLogin_Dialog.isShowing()) {

			mLogin_Dialog.show();

		}

	}
	
	/**
	 * Acts only while that dialog is showing. It then drops the reference and clears
	 * Brasaria_Statics.IsExecute.
	 */
	public void hideDialog(){
			if (mLogin_Dialog != null && mLogin_Dialog.isShowing()) {

				mLogin_Dialog.dismiss();

				mLogin_Dialog = null;

				Brasaria_Statics.IsExecute = false;

				Logs.i("info", Log_Tag + "mLogin_Dialog is closed!");
		}
	}
	/**
	 * Routes by the saved login type (key "sea_google", default 0). Type 0 auto-logs in with
	 * mAuthLogin.Login when the first saved user has login flag 1, and otherwise shows the account
	 * dialog. Type 1 calls Login_FB, type 2 calls Login_Google, and any other value does nothing.
	 * A fresh Brasaria_Account_Kor_AuthLogin is made on each call.
	 */
	public void Login() {

		mAuthLogin = null;

		mAuthLogin = new Brasaria_Account_Kor_AuthLogin();
		int up_Login_type = GetLoginType_Brasaria("sea_google");
		Logs.i("info", "up_Login_type" + "  === " + up_Login_type);
		if (up_Login_type == 0) {
			List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo
					.getUserInfoList(Brasaria_Entry_Model.mActivity, false,
							false);
			if (mUserList != null && mUserList.size() > 0) {
				int size = mUserList.size();
				Logs.i("info", Log_Tag + "Login mUserList.size = " + size);
				Brasaria_UserInfo mUserInfo = mUserList.get(0);
				Logs.i("info", "");
				if(mUserInfo.getUserLoginFlag() == 1){
					mAuthLogin.Login();
				}else{
					Login_Show();
				}
			} else {
				Login_Show();
			}

		} else if (up_Login_type == 1) {
			mAuthLogin.Login_FB();
		} else if (up_Login_type == 2) {
			mAuthLogin.Login_Google();
		}
	}

	/**
	 * Saving login flag 0 before clearing the in-memory user means the next Login shows the
	 * account dialog instead of auto-logging in that stored user. LogoutSuccess is reported even
	 * when no user id was set.
	 */
	public void logout() {

		if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserID())) {
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.getInstance().userInfo);
			Brasaria_Entry_Model.getInstance().userInfo
					.cleanUserInfo();
		}
		
		Brasaria_Statics.LogoutSuccess();

	}
	/**
	 * Like Login_Show, each call builds a new login dialog and keeps it in mLogin for HideLogin.
	 */
	public void ShowLogin() {

		mLogin = new Brasaria_Account_Kor_LoginDialog(Brasaria_Entry_Model.mActivity);

		if (!mLogin.isShowing()) {

			mLogin.show();

		}

	}
	public void HideLogin() {
		if (mLogin != null && mLogin.isShowing()) {

			mLogin.dismiss();

			mLogin = null;

			Brasaria_Statics.IsExecute = false;

			Logs.i("info", Log_Tag + "mLogin is closed!");
		}
	}

	/**
	 * Without a user id, a toast is shown and no page opens. Otherwise the token becomes a JSON
	 * query value; for example, token "abc" gives user_url +
	 * "/sdk/index.do?jsonStr={"tokenId":"abc"}".
	 */
	public void UserCenter() {
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
			Brasaria_Toast.makeText(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_tip_useriderror"), Toast.LENGTH_SHORT);
			return;
		}
		
		Brasaria_Account_Kor_Webview mWebview = new Brasaria_Account_Kor_Webview(
				Brasaria_Entry_Model.mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
		} catch (JSONException e) {

			e.printStackTrace();
		} 
		
		mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData
				.getUser_url()
				+ "/sdk/index.do?" + "jsonStr=" + jObject.toString());
	}
	/**
	 * The dialog is shown unconditionally, and its callback later receives the dialog's result
	 * flag.
	 */
	public void BingAccount_Show(Brasaria_Account_Kor_BindAccountDialog.Binding_callback mBinding_callback) {

		mBingDialog = new Brasaria_Account_Kor_BindAccountDialog(
				Brasaria_Entry_Model.mActivity, mBinding_callback);

		
			mBingDialog.show();

		

	}
	/**
	 * Returns true only for user type 0; the tourist logins below set type 1.
	 */
	public boolean check_UserTYPE() {
			if (Brasaria_Entry_Model.getInstance().userInfo.getUserType() == 0) {
				return true;

			} else {
				return false;
			}
		

	}
	/**
	 * Type 0 never requires binding. Otherwise, a user whose isIsBrasariaUser is false gets
	 * isForceOtherBindSwitch, and one whose flag is true gets isForceBindSwitch, both from
	 * netInitData.
	 */
	public boolean check_UserBind() {
		
		Logs.i("info", "check_UserBind isIsBrasariaUser() = "+Brasaria_Entry_Model.getInstance().userInfo
				.isIsBrasariaUser() +" isForceOtherBindSwitch = " + Brasaria_Entry_Model.getInstance().netInitData
				.isForceOtherBindSwitch() + " isForceBindSwitch =  "
				+ Brasaria_Entry_Model.getInstance().netInitData
						.isForceBindSwitch() + "  getUserType = " + Brasaria_Entry_Model.getInstance().userInfo
						.getUserType());
		
		if (check_UserTYPE()) {
			return false;
		} else {

			if (!Brasaria_Entry_Model.getInstance().userInfo
					.isIsBrasariaUser()) {
				return Brasaria_Entry_Model.getInstance().netInitData
						.isForceOtherBindSwitch();
				
				

			} else {
				if (Brasaria_Entry_Model.getInstance().userInfo
						.isIsBrasariaUser()) {
						return Brasaria_Entry_Model.getInstance().netInitData
								.isForceBindSwitch();

				} else {
					return false;
				}
			}
		}

	}
	/**
	 * Registers a quick tourist account through RegistQuick("") while a loading view is shown;
	 * both callbacks close that view first.
	 */
	public void Login_TouristQuick() {
		Logs.i("info", "Login_TouristQuick ++++++++++");
		showLoading();

		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity,
				new Brasaria_LoginAuthority_Net.Login_Net_callback() {

					@Override
					public void LoginSuccess(int flag, String token,
							JSONObject userinfo) {
						SaveLoginType_Brasaria(0);
						CloseLoading();
						
						hideDialog();

						JSONObject info = null;
						try {
							info = userinfo.getJSONObject("userInfo");
						} catch (JSONException e) {

							e.printStackTrace();
						}
						// Captured before the model is reset, so LoginSuccess reports the server's
						// userInfo object exactly as returned.
						final String SuccessUserinfo = info.toString();
						Brasaria_Entry_Model.getInstance().userInfo
								.cleanUserInfo();
						Brasaria_Entry_Model.getInstance().userInfo
								.praseToBaseInfo(userinfo);
						
						Brasaria_Entry_Model.getInstance().userInfo
								.setUserType(1);
						Brasaria_Entry_Model.getInstance().userInfo
								.setUserLoginFlag(1);
						Brasaria_Entry_Model.getInstance().userInfo
								.setUserPwd("123456");
						Brasaria_UserInfo mUser = null;

						// The username is encrypted with Brasaria_kkey before lookup. The lookup
						// runs before save, so mUser tells whether this account was already stored
						// on the device.
						try {
							String username = Brasaria_Entry_Model.getInstance().userInfo
									.getUserName();
							username = DK_CreateSecret.EncryptByDESFromStringKey(
									username, Brasaria_Statics.Brasaria_kkey);

							Logs.i("info",
									"----------------------------" + username);
							mUser = Brasaria_UserInfo
									.getUserInfo(
											Brasaria_Entry_Model.mActivity,
											username);
						} catch (Exception e) {

							e.printStackTrace();
						}
						Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
								Brasaria_Entry_Model.getInstance().userInfo);
						// A first-time tourist is logged in straight away; a returning one sees
						// the bind dialog first.
						if (mUser == null) {
							
							Brasaria_Account_Kor_WelcomeFloatFrame
									.getInstance()
									.Show(Brasaria_Entry_Model.mActivity,
											Brasaria_GetResId
													.GetString(
															Brasaria_Entry_Model.mActivity,
															"brasaria_loginsuccess_tip_tourist"));
							Brasaria_Statics
							.LoginSuccess(token, SuccessUserinfo);
						}else{
							Brasaria_Account_Kor_Account.getInstance().BingAccount_Show(new Brasaria_Account_Kor_BindAccountDialog.Binding_callback() {
								
								@Override
								public void callback(int flag) {
									// Flags 1 and 2 show the tourist welcome text and flag 3 shows
									// the user name. Any other flag never reaches LoginSuccess.
									if(flag == 2){
									
										
										Brasaria_Account_Kor_WelcomeFloatFrame
										.getInstance()
										.Show(Brasaria_Entry_Model.mActivity,
												Brasaria_GetResId
														.GetString(
																Brasaria_Entry_Model.mActivity,
																"brasaria_loginsuccess_tip_tourist"));
										Brasaria_Statics
										.LoginSuccess(token, SuccessUserinfo);
										
									}else if(flag == 1){
										Brasaria_Account_Kor_WelcomeFloatFrame
										.getInstance()
										.Show(Brasaria_Entry_Model.mActivity,
												Brasaria_GetResId
														.GetString(
																Brasaria_Entry_Model.mActivity,
																"brasaria_loginsuccess_tip_tourist"));
										Brasaria_Statics
										.LoginSuccess(token, SuccessUserinfo);
									}else if(flag == 3){
										Brasaria_Account_Kor_WelcomeFloatFrame
										.getInstance()
										.Show(Brasaria_Entry_Model.mActivity,
												Brasaria_Entry_Model.getInstance().userInfo
												.getUserName());
										Brasaria_Statics
										.LoginSuccess(token, SuccessUserinfo);
									}
								}
							});
						}

					

					}

					@Override
					public void LoginFail(int flag, int code, String msg) {
						// The account dialog is closed and a fresh one built, so the user can
						// choose another login method.
						CloseLoading();
						hideDialog();
						
						Login_Show();

					}
				});

		mLoginAuthority_Net.RegistQuick("");
		
	
	}
	
	/**
	 * Performs the same registration and model update as Login_TouristQuick, but shows the bind
	 * dialog after every success without checking for a stored user.
	 */
	public void Login_TouristQuickShowBind() {
		Logs.i("info", "Login_TouristQuick ++++++++++");
		showLoading();
		
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity,
				new Brasaria_LoginAuthority_Net.Login_Net_callback() {
					
					@Override
					public void LoginSuccess(int flag, String token,
							JSONObject userinfo) {
						SaveLoginType_Brasaria(0);
						CloseLoading();
						
						hideDialog();
						
						JSONObject info = null;
						try {
							info = userinfo.getJSONObject("userInfo");
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
						final String SuccessUserinfo = info.toString();
						Brasaria_Entry_Model.getInstance().userInfo
						.cleanUserInfo();
						Brasaria_Entry_Model.getInstance().userInfo
						.praseToBaseInfo(userinfo);
						
						Brasaria_Entry_Model.getInstance().userInfo
						.setUserType(1);
						Brasaria_Entry_Model.getInstance().userInfo
						.setUserLoginFlag(1);
						Brasaria_Entry_Model.getInstance().userInfo
						.setUserPwd("123456");
						Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
						Brasaria_Entry_Model.getInstance().userInfo);
						Brasaria_Account_Kor_Account.getInstance().BingAccount_Show(new Brasaria_Account_Kor_BindAccountDialog.Binding_callback() {
							
							@Override
							public void callback(int flag) {
								if(flag == 2){
									
									
									Brasaria_Account_Kor_WelcomeFloatFrame
									.getInstance()
									.Show(Brasaria_Entry_Model.mActivity,
											Brasaria_GetResId
											.GetString(
													Brasaria_Entry_Model.mActivity,
													"brasaria_loginsuccess_tip_tourist"));
									Brasaria_Statics
									.LoginSuccess(token, SuccessUserinfo);
									
								}else if(flag == 1){
									Brasaria_Account_Kor_WelcomeFloatFrame
									.getInstance()
									.Show(Brasaria_Entry_Model.mActivity,
											Brasaria_GetResId
											.GetString(
													Brasaria_Entry_Model.mActivity,
													"brasaria_loginsuccess_tip_tourist"));
									Brasaria_Statics
									.LoginSuccess(token, SuccessUserinfo);
								}else if(flag == 3){
									Brasaria_Account_Kor_WelcomeFloatFrame
									.getInstance()
									.Show(Brasaria_Entry_Model.mActivity,
											Brasaria_Entry_Model.getInstance().userInfo
											.getUserName());
									Brasaria_Statics
									.LoginSuccess(token, SuccessUserinfo);
								}
							}
						});
						
						
						
					}
					
					@Override
					public void LoginFail(int flag, int code, String msg) {
						CloseLoading();
						hideDialog();
						
						Login_Show();
						
					}
				});
		
		mLoginAuthority_Net.RegistQuick("");
		
		
	}
	
	private void showLoading() {
		Brasaria_Loading.show_Loading(
				Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_net_login_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}
	/**
	 * Builds and shows a new exit dialog carrying the brasaria_exit_msg text.
	 */
	public void exit() {
		Brasaria_Account_Kor_ExitDialog mExitDialog = new Brasaria_Account_Kor_ExitDialog(
				Brasaria_Entry_Model.mActivity, "",
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_exit_msg"));
		mExitDialog.show();
	
		
		
	}
	/**
	 * The account name is Base64-encoded into the "uname" field of jsonStr for the forgetPwd page.
	 * When that page closes, a new login dialog receives the same account and pwd through
	 * setAccountName_show.
	 */
	public void showFindpwd_Web(final String account,final String pwd) {
		String name = Brasaria_Statics.base64encode(account);
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("uname", name);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		Brasaria_Account_Kor_Webview mWebview = new Brasaria_Account_Kor_Webview(
				Brasaria_Entry_Model.mActivity, 0);
		
		mWebview.setCloseCallback(new Brasaria_Account_Kor_Webview.WebviewClose_callback() {
			
			@Override
			public void close_callback() {
				Brasaria_Account_Kor_LoginDialog mLoginDialog = new Brasaria_Account_Kor_LoginDialog(
						Brasaria_Entry_Model.mActivity);
				mLoginDialog.setAccountName_show(account,pwd);
			}
		});
		
		mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData
				.getUser_url()
				+ "/sdk/forgetPwd.do?"+"jsonStr=" + jObject.toString());
	}
	/**
	 * The key is always "sea_google" here, and Login reads with that same key. Because commit
	 * writes synchronously, a following GetLoginType_Brasaria sees the new value.
	 */
	public void SaveLoginType_Brasaria(int type) {

		SharedPreferences mPreferences = Brasaria_Entry_Model.mActivity
				.getSharedPreferences("sea_google", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt("sea_google", type);
		editor.commit();
	}
	public int GetLoginType_Brasaria(String key) {

		SharedPreferences mPreferences = Brasaria_Entry_Model.mActivity
				.getSharedPreferences("sea_google", Context.MODE_PRIVATE);
		return mPreferences.getInt(key, 0);

	}
	public void SaveBindType_Brasaria(boolean type) {

		SharedPreferences mPreferences = Brasaria_Entry_Model.mActivity
				.getSharedPreferences("sea_google", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean("is_bind", type);
		editor.commit();

	}
	/**
	 * Reads any boolean key from the same file, defaulting to false. SaveBindType_Brasaria writes
	 * under "is_bind", so callers must pass that key to read its value back.
	 */
	public boolean GetBindType_Brasaria(String key) {

		SharedPreferences mPreferences = Brasaria_Entry_Model.mActivity
				.getSharedPreferences("sea_google", Context.MODE_PRIVATE);
		return mPreferences.getBoolean(key, false);

	}
	
}
