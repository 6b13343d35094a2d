/*
 * Shows a modal form that collects an account name and password, checks them locally, and submits
 * them to bind to the current user's token through Brasaria_LoginAuthority_Net. onCreate inflates
 * the layout and refreshes the locale, then initView creates the network helper with
 * mBind_Net_callback and sets the password visibility, and initListener wires the clicks. A tap on
 * the bind button runs the checks in order and stops at the first failing one with a toast; if all
 * pass, it shows a loading indicator and sends the request. On success the submitted name and
 * password are written into the shared userInfo and saved, and the caller gets BindMobile_Success
 * 3000 ms later; the close icon and the back key report BindMobile_skip.
 */
package brasaria.android.channels.kor.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Kor_BindAccountDialog extends Dialog implements
		View.OnClickListener {

	private static final String Log_Tag = "Brasaria_Account_TW_RegistDialog  ==>";
	/**
	 * Delay in milliseconds between the success toast and the caller's BindMobile_Success
	 * callback.
	 */
	private static final int Wait_time = 3000;

	/**
	 * Result codes passed to Binding_callback.callback.
	 */
	public static final int BindMobile_skip = 1;
	public static final int BindMobile_Fail = 2;
	public static final int BindMobile_Success = 3;

	private EditText mAccount_edit;
	private EditText mPwd_edit;
	private Button mBind_btn;
	private Button mSkip_btn;
	private ImageView mClose;

	private ImageView mLook_Pwd;

	/**
	 * Both are overwritten on every bind tap, and the success callback reads them to store the
	 * credentials, so they hold the most recently submitted values.
	 */
	private String mAccount, mPwd;

	// true while the password is shown in plain text
	private Boolean isLookPwd = true;

	/**
	 * May be null; every call site checks it before use.
	 */
	private Binding_callback mCallback;

	public interface Binding_callback {
		void callback(int result);
	}

	public Brasaria_Account_Kor_BindAccountDialog(Context context,
			Binding_callback callback) {
		// The theme is resolved by name against the entry activity, not against the context passed
		// in.
		super(context,
				Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_LoginDialog", "style"));
		this.mCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_account_kor_layout_bindaccountdialog", "layout"));
		// With this off, the dialog closes through the close icon, the back key or a successful
		// bind, and each of these paths dismisses it explicitly.
		setCanceledOnTouchOutside(false);

		// apply the locale chosen by the user
		Locale userLocal = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		// The activity's locale is refreshed only when needUpdateLocale reports that it differs
		// from the user's saved locale.
		if (Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, userLocal)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		// initView must run first because initListener attaches listeners to the views that
		// initView looks up.
		initView();
		initListener();

	}

	private void initView() {

		// Field initializers run before the constructor body, so mBind_Net_callback is already set
		// when this helper is created.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mBind_Net_callback);

		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_binddialog_editText",
				"id"));
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_binddialog_pwd_editText", "id"));

		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);

		mBind_btn = (Button) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_binddialog_bindnow_button", "id"));
		mClose = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_sea_bind_close", "id"));

		mLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_binddialog_input_see", "id"));

		// isLookPwd starts true, so the field first opens in plain text with the open-eye icon;
		// onClick repeats this same pairing of icon and transformation after each toggle.
		mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity
				.getResources().getDrawable(
						isLookPwd ? Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_account_kor_icon_eye_open", "drawable")
								: Brasaria_GetResId
										.GetId(Brasaria_Entry_Model.mActivity,
												"brasaria_account_kor_icon_eye_close",
												"drawable")));
		if (isLookPwd) {
			// show the password in plain text
			mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			// mask the password
			mPwd_edit
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}

	}

	private void initListener() {
		mBind_btn.setOnClickListener(this);
		mLook_Pwd.setOnClickListener(this);
		mClose.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		if (v == mSkip_btn) {
			dismiss();
			if (mCallback != null) {
				mCallback.callback(BindMobile_skip);
			}
		} else if (v == mBind_btn) {
			// The checks run in this order: account empty, length, spaces, format, non-ASCII; then
			// password empty, length, all-digit, all-letter, spaces, format, non-ASCII. Each
			// failure shows one toast and returns before any network call.
			mPwd = mPwd_edit.getText().toString();

			mAccount = mAccount_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_null_username"),
						Toast.LENGTH_SHORT);
				return;
			}

			// The accepted length is 6 to 18 characters inclusive, so a 5-character name fails and
			// an 18-character name passes.
			if (mAccount.length() < 6 || mAccount.length() > 18) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_error"),
						Toast.LENGTH_SHORT);
				return;
			}

			if (Brasaria_Statics.isSpaces(mAccount)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_spaces"),
						Toast.LENGTH_SHORT);
				return;
			}

			if (!Brasaria_Statics.isAccount(mAccount)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_formaterror"),
						Toast.LENGTH_SHORT);
				return;
			}

			// On Android the default charset is UTF-8, so any non-ASCII character takes more than
			// one byte; for example, "abc한" is 4 chars but 6 bytes, and the two lengths differ.
			if (mAccount.length() != mAccount.getBytes().length) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_tip_account_notchinese_error"),
						Toast.LENGTH_SHORT);
				return;
			}

			if (Brasaria_Statics.IsNull(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_null_pwd"),
						Toast.LENGTH_SHORT);
				return;
			}

			// The password range is narrower than the account range: 6 to 14 characters inclusive.
			if (mPwd.length() < 6 || mPwd.length() > 14) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_error"),
						Toast.LENGTH_SHORT);
				return;
			}

			// These two checks reject a password when Brasaria_Statics.isNumeric or isEnglish
			// reports true for it.
			if (Brasaria_Statics.isNumeric(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_allnum"),
						Toast.LENGTH_SHORT);
				return;
			}

			if (Brasaria_Statics.isEnglish(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_allenglish"),
						Toast.LENGTH_SHORT);
				return;
			}

			if (Brasaria_Statics.isSpaces(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_spaces"),
						Toast.LENGTH_SHORT);
				return;
			}

			if (!Brasaria_Statics.isAccount(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_formaterror"),
						Toast.LENGTH_SHORT);
				return;
			}

			if (mPwd.length() != mPwd.getBytes().length) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_tip_account_notchinese_error"),
						Toast.LENGTH_SHORT);
				return;
			}

			// Both network callbacks call CloseLoading, so the indicator is removed on either
			// outcome.
			showLoading();
			// The bind request uses the token in the shared userInfo, so a user session must
			// already exist.
			mLoginAuthority_Net.BindAccount_tw(
					Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
					mAccount, mPwd, "palm_reserve@brasaria");

		} else if (v == mLook_Pwd) {
			// Each tap flips the flag and then reapplies both the transformation and the icon,
			// keeping them in step.
			isLookPwd = !isLookPwd;
			if (isLookPwd) {
				// show the password in plain text
				mPwd_edit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				// mask the password
				mPwd_edit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity
					.getResources().getDrawable(
							isLookPwd ? Brasaria_GetResId
									.GetId(Brasaria_Entry_Model.mActivity,
											"brasaria_account_kor_icon_eye_open",
											"drawable") : Brasaria_GetResId
									.GetId(Brasaria_Entry_Model.mActivity,
											"brasaria_account_kor_icon_eye_close",
											"drawable")));

		} else if (v == mClose) {
			// The close icon reports the same skip result as the back key.
			dismiss();
			if (mCallback != null) {
				mCallback.callback(BindMobile_skip);
			}
		}

	}

	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;

	/**
	 * This is the listener registered with mLoginAuthority_Net in initView; its two methods end
	 * the flow started by the bind button.
	 */
	private Brasaria_LoginAuthority_Net.Login_Net_callback mBind_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int logintype, String tokenId,
				JSONObject userinfo) {
			CloseLoading();
			dismiss();

			// The stored user becomes the bound account: type 0, login flag 1, the submitted name
			// and password, and an empty email. Brasaria_UserInfo.save then persists all of it.
			Brasaria_Entry_Model.getInstance().userInfo
					.setUserType(0);
			Brasaria_Entry_Model.getInstance().userInfo
					.setUserLoginFlag(1);

			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserEmail("");
			Brasaria_Entry_Model.getInstance().userInfo.setUserName(mAccount);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.getInstance().userInfo);

			Brasaria_Toast.makeText_ex(Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity,
					"brasaria_string_kor_bindaccount_success"), Toast.LENGTH_SHORT);
			if (mCallback != null) {
				// new Handler() binds to the current thread's Looper, so posting through
				// runOnUiThread gives it the main looper even if this callback arrives on another
				// thread.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mCallback.callback(BindMobile_Success);
							}
						}, Wait_time);
					}
				});
			}

		}

		@Override
		public void LoginFail(int logintype, int code, String msg) {

			CloseLoading();
			// The code is mapped to a localized message. The dialog stays open for another try,
			// and the caller gets no callback.
			String errorMsg = Brasaria_Statics.GetToast_Ucenter(
					Brasaria_Entry_Model.mActivity, code);
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, errorMsg, Toast.LENGTH_SHORT);

		}
	};

	private void showLoading() {
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_dialog_binding_email"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back acts only on key release: it dismisses and reports skip. Search and menu are
		// swallowed.
		if (event.getAction() == KeyEvent.ACTION_UP) {

			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				if (mCallback != null) {
					mCallback.callback(BindMobile_skip);
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}

		// Press and repeat events for these keys are consumed, so the default dialog handling
		// never sees them and only the release above takes effect.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

}
