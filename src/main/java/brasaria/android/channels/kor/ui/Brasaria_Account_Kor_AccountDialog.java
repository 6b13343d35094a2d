/*
 * Shows the channel's login chooser and sends each of its four buttons down a sign-in path:
 * tourist quick login, account login, Facebook and Google. The third-party paths mark a login as
 * started, set the first stored user's login flag to 0, hide the chooser through
 * Brasaria_Account_Kor_Account and hand off to a Brasaria_Entry channel flow. Facebook may first
 * show a bind tip dialog. Back cancels the whole login and reports a failure, and menu and search
 * keys are swallowed.
 */
package brasaria.android.channels.kor.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.List;
import java.util.Locale;

import brasaria.android.channels.kor.account.Brasaria_Account_Kor_Account;
import brasaria.android.channels.kor.uitls.Brasaria_Kor_static;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Kor_AccountDialog extends Dialog implements
 View.OnClickListener {
	private static final String Log_Tag = "Brasaria_Account_Kor_AccountDialog  ==>";
	/**
	 * The four buttons are matched by identity in onClick, so each must be found in initView.
	 */
	private ImageView mQuickButton;
	private ImageView mLoginButton;
	private ImageView mFblogin;
	private ImageView mGoogleLogin;

	public Brasaria_Account_Kor_AccountDialog(Context context) {
		// The style is resolved from Brasaria_Entry_Model.mActivity's resources, whatever context
		// is passed.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
	}

	/**
	 * The views must exist before initListener registers this dialog on them, so initView runs
	 * first.
	 */
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		initView();
		Locale userLocale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, userLocale)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		initListener();
	}

	/**
	 * Resource ids are looked up by name at runtime. Outside taps are ignored, so the chooser can
	 * only be left through a button or Back.
	 */
	public void initView() {
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_account_kor_accountdialog", "layout"));
		setCanceledOnTouchOutside(false);
		mQuickButton = (ImageView) this
				.findViewById(Brasaria_GetResId.GetId(
						Brasaria_Entry_Model.mActivity,
						"brasaria_sea_quicklogin", "id"));
		mLoginButton = (ImageView) this.findViewById(Brasaria_GetResId.GetId(
						Brasaria_Entry_Model.mActivity,
						"brasaria_sea_login", "id"));
		mFblogin = (ImageView) this.findViewById(Brasaria_GetResId.GetId(
						Brasaria_Entry_Model.mActivity,
						"brasaria_sea_fb_login", "id"));
		mGoogleLogin = (ImageView) this
				.findViewById(Brasaria_GetResId.GetId(
						Brasaria_Entry_Model.mActivity,
						"brasaria_sea_google_login", "id"));
		
	}

	public void initListener() {
		mQuickButton.setOnClickListener(this);
		mLoginButton.setOnClickListener(this);
		mFblogin.setOnClickListener(this);
		mGoogleLogin.setOnClickListener(this);
	}

	/**
	 * Every path sets Brasaria_Entry.LoginFlag = 1 before handing off. The quick path leaves hiding
	 * this dialog to Login_TouristQuick.
	 */
	public void onClick(View v) {
		if (v == mQuickButton) {
			Brasaria_Entry.LoginFlag = 1;
			Brasaria_Account_Kor_Account.getInstance().Login_TouristQuick();
		} else if (v == mLoginButton) {
			Brasaria_Entry.LoginFlag = 1;
			Brasaria_Account_Kor_Account.getInstance().hideDialog();
			Brasaria_Account_Kor_Account.getInstance().ShowLogin();
		}else if(v == mFblogin){
			checkFacebookLogin();
		} else if(v == mGoogleLogin){
			// Same steps as doFacebookLogin but with the "Sea_GoogleLogin" flow and no tip dialog
			// first.
			Brasaria_Entry.LoginFlag = 1;
			List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo
					.getUserInfoList(Brasaria_Entry_Model.mActivity, true, false);
			Logs.i("info", "Login mUserList.size = " + mUserList.size());
			if (mUserList != null && mUserList.size() > 0) {
				mUserList.get(0).setUserLoginFlag(0);
			}
			Brasaria_Entry.LoginFlag = 1;
			Brasaria_Account_Kor_Account.getInstance().hideDialog();
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
					.Brasaria_Channel_Spreads("Sea_GoogleLogin");
		}
	}

	/**
	 * On release, Back hides the chooser and reports LoginFail with code 11 and the cancel text,
	 * while menu and search are consumed. Presses and repeats of these three keys are consumed as
	 * well, so the default Back handling never receives a press. Every other key goes to the
	 * default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				Brasaria_Account_Kor_Account.getInstance().hideDialog();
				Brasaria_Statics.LoginFail(11, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_LoginFail_Login_Cancel"));
			} else {
				if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
					return true;
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
			}
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * The bind tip is shown only when Brasaria_Kor_static allows it. Its show time is saved right
	 * after showing, whichever button is later chosen.
	 */
	private void checkFacebookLogin(){
		// Choosing onClickBindOther only logs, so this chooser stays in place for another button.
		if(Brasaria_Kor_static.isShowBindTipsDialog()){//显示绑定游戏账号tips
			Brasaria_Account_Kor_NewTipBoxDialog tipBox = new Brasaria_Account_Kor_NewTipBoxDialog(
					Brasaria_Entry_Model.mActivity, false, "", "", Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_string_sea_newtip_msg"),
					new Brasaria_Account_Kor_NewTipBoxDialog.OnTipClickListener() {

						@Override
						public void onClickContinue() {
							doFacebookLogin();
						}

						@Override
						public void onClickBindOther() {
							Logs.i("info", "checkFacebookLogin return login dialog");
						}
					});
			tipBox.show();
			Brasaria_Kor_static.saveLastShowBindTipsTime();
		}else{
			doFacebookLogin();
		}
	}
	
	/**
	 * Runs directly or from the tip's continue button; it matches the Google branch of onClick
	 * except that it starts the "Login" flow.
	 */
	private void doFacebookLogin(){
		Brasaria_Entry.LoginFlag = 1;
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo
				.getUserInfoList(Brasaria_Entry_Model.mActivity, true, false);
		Logs.i("info", "Login mUserList.size = " + mUserList.size());
		if (mUserList != null && mUserList.size() > 0) {
			mUserList.get(0).setUserLoginFlag(0);
		}
		Brasaria_Account_Kor_Account.getInstance().hideDialog();
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_Channel_Spreads("Login");
	}

	

}
