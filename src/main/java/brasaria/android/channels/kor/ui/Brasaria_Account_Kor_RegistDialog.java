/*
 * Runs the account registration screen. onCreate loads the layout and refreshes the locale,
 * initView binds the views and builds the network helper around mRegist_Net_callback, and
 * initListener sends every click to onClick. The register button checks the account and then the
 * password in a fixed order, stopping at the first failure with a toast; if all checks pass it
 * shows a loading indicator and calls Regist. The result comes back through the callback, which
 * closes the indicator and then either stores the new user and reports login success, or shows an
 * error toast. The back key and the back button both dismiss the dialog and reopen the login
 * screen through Brasaria_Account_Kor_Account.
 */
package brasaria.android.channels.kor.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.channels.kor.account.Brasaria_Account_Kor_Account;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Kor_RegistDialog extends Dialog implements View.OnClickListener{

	private static final String Log_Tag = "Brasaria_Account_Kor_RegistDialog  ==>";
	private EditText mAccount_edit;
    private EditText mPwd_edit;
    private ImageView mAgreement_img;
    private TextView mAgreement_link;
    private ImageView mLook_Pwd;
    private Button mRegist_btn;
    private Button mBackButon;
    
    /**
     * Agreement checkbox state; it starts true, so the box begins ticked and registration is
     * allowed until the user unticks it.
     */
    private Boolean isAgreement = true;
    /**
     * Whether the password shows as clear text; initView and the eye toggle keep both the icon and
     * the transformation method in step with this flag.
     */
    private Boolean isLookPwd = false;
    private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
    
    /**
     * Captured on each register tap; the success callback reads mPwd again to store the password
     * in the user info.
     */
    private String mAccount;
    private String mPwd;
    
	/**
	 * The theme is resolved by name from the entry activity's resources, not from the given
	 * context.
	 */
	public Brasaria_Account_Kor_RegistDialog(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
	}

	public Brasaria_Account_Kor_RegistDialog(Context context, boolean cancelable) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_account_kor_layout_registerdialog", "layout"));
		setCanceledOnTouchOutside(false);
		
		// The locale check runs on every creation; updateEnterLocale is called only when
		// needUpdateLocale returns true for the user's locale.
		Locale userLocal = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocal)) {
        	Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
		
		initView();
		initListener();
	}
	
	private void initView(){
		// mRegist_Net_callback is set by a field initializer, which runs before the constructor
		// body, so it is already non-null when onCreate reaches this line.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mRegist_Net_callback);
		mAccount_edit = (EditText)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_registerdialog_user_editText", "id"));
		mAccount_edit.requestFocus();
        mAccount_edit.setTypeface(Typeface.SANS_SERIF);
        mPwd_edit = (EditText)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_registerdialog_pwd_editText", "id"));
        mPwd_edit.setTypeface(Typeface.SANS_SERIF);
        mRegist_btn = (Button)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_registerdialog_regist_button", "id"));
        mBackButon = (Button)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_registerdialog_sea_regist_back", "id"));
        mAgreement_img = (ImageView)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_registerdialog_remember_box", "id"));
        mAgreement_link = (TextView)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_registerdialog_agreement_tip_ex", "id"));
        // The icon is drawn from the initial isAgreement so the view matches the flag before any
        // click.
        mAgreement_img.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isAgreement?Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_account_kor_icon_ok_open", "drawable"):Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_account_kor_icon_ok_close", "drawable")));
        mLook_Pwd = (ImageView)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_registerdialog_input_see", "id"));
        mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isLookPwd?Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_account_kor_icon_eye_open", "drawable"):Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_account_kor_icon_eye_close", "drawable")));
        if(isLookPwd){
        	mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
        	mPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
        }
	}
	
	/**
	 * All five views share this dialog as listener, and onClick tells them apart by reference.
	 */
	private void initListener(){
		mAgreement_img.setOnClickListener(this);
		mAgreement_link.setOnClickListener(this);
		mLook_Pwd.setOnClickListener(this);
		mRegist_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is acted on only at ACTION_UP. The matching down and multiple events are consumed
        // below, so the default Dialog cancel never runs and only this path closes the dialog.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 返回键
            	dismiss();
            	Brasaria_Account_Kor_Account.getInstance().ShowLogin();
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {// 搜索键
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {// 菜单键
                return true;
            }
        }

        // Consuming the down events for back, search and menu keeps super from acting on them; all
        // other keys fall through to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 返回键
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {// 搜索键
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {// 菜单键
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
	
	@Override
	public void onClick(View v) {
		if (v == mRegist_btn){
			// The agreement must be ticked before any field check runs.
			if(!isAgreement){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.mActivity.getString(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_dialog_regist_readagreement", "string")), Toast.LENGTH_SHORT);
				return ;
			}
			
			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			
			// Account rules run in this order: IsNull, a length of 6 to 18 characters, isSpaces,
			// then isAccount. The first failing rule picks the toast and stops the tap; for
			// example, a 5-character name fails on length and never reaches isAccount.
			if(Brasaria_Statics.IsNull(mAccount)){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString( Brasaria_Entry_Model.mActivity , "brasaria_regist_tip_null_username" ),Toast.LENGTH_SHORT);
				return ;
			}
			if ( mAccount.length() < 6 || mAccount.length() > 18 ) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString( Brasaria_Entry_Model.mActivity , "brasaria_regist_tip_username_error" ),Toast.LENGTH_SHORT);		
				return ;
			}
			if ( Brasaria_Statics.isSpaces( mAccount ) ) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString( Brasaria_Entry_Model.mActivity , "brasaria_regist_tip_username_spaces" ),Toast.LENGTH_SHORT);
				return ;
			}
			if ( !Brasaria_Statics.isAccount( mAccount ) ) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString( Brasaria_Entry_Model.mActivity , "brasaria_regist_tip_username_formaterror" ),Toast.LENGTH_SHORT);
				return ;
			}
			// Compares the char count with the byte count in the default charset (UTF-8 on
			// Android), so any non-ASCII character makes them differ; "abc가" has length 4 but 6
			// bytes and is rejected.
			if ( mAccount.length() != mAccount.getBytes().length ) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,  Brasaria_GetResId.GetString( Brasaria_Entry_Model.mActivity , "brasaria_tip_account_notchinese_error" ),Toast.LENGTH_SHORT);
				return ;
			}
			// Password rules mirror the account rules, but the length range is 6 to 14, and the
			// password is also rejected when isNumeric or isEnglish returns true; a 15-character
			// password stops at the length toast.
			if ( Brasaria_Statics.IsNull(mPwd) ) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString( Brasaria_Entry_Model.mActivity , "brasaria_regist_tip_null_pwd" ),Toast.LENGTH_SHORT);
				return ;
			}
			if ( mPwd.length() < 6 || mPwd.length() > 14 ) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString( Brasaria_Entry_Model.mActivity , "brasaria_regist_tip_pwd_error" ),Toast.LENGTH_SHORT);
				return ;
			}
			if ( Brasaria_Statics.isNumeric( mPwd ) ) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString( Brasaria_Entry_Model.mActivity , "brasaria_regist_tip_pwd_allnum" ),Toast.LENGTH_SHORT);
				return ;
			}
			if ( Brasaria_Statics.isEnglish( mPwd )) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString( Brasaria_Entry_Model.mActivity , "brasaria_regist_tip_pwd_allenglish" ),Toast.LENGTH_SHORT);
				return ;
			}
			if ( Brasaria_Statics.isSpaces( mPwd ) ) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,  Brasaria_GetResId.GetString( Brasaria_Entry_Model.mActivity , "brasaria_regist_tip_pwd_spaces" ),Toast.LENGTH_SHORT);
				return ;
			}
			if ( !Brasaria_Statics.isAccount( mPwd ) ) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString( Brasaria_Entry_Model.mActivity , "brasaria_regist_tip_pwd_formaterror" ),Toast.LENGTH_SHORT);
				return ;
			}
			if ( mPwd.length() != mPwd.getBytes().length ) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString( Brasaria_Entry_Model.mActivity , "brasaria_tip_account_notchinese_error" ),Toast.LENGTH_SHORT);
				return ;
			}
			// The loading indicator stays up until a callback method calls CloseLoading, and the
			// dialog remains open meanwhile.
			showLoading();
			mLoginAuthority_Net.Regist("", mAccount, mPwd, "");
		}else if (v == mAgreement_img){
			// Changes only the flag and the icon; the flag is checked on the next register tap.
			isAgreement = !isAgreement;
			mAgreement_img.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isAgreement?Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_account_kor_icon_ok_open", "drawable"):Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_account_kor_icon_ok_close", "drawable")));
		}else if (v == mAgreement_link) {
			// The agreement page URL is the server's user_url from the init data with a fixed path
			// appended.
			Brasaria_Account_Kor_Webview mAgreement_WebView = new Brasaria_Account_Kor_Webview(Brasaria_Entry_Model.mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			mAgreement_WebView.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+ "/sdk/toProtocol.do");
		}else if (v == mLook_Pwd) {
			// Switching the transformation method shows or masks the typed password without
			// changing its text.
			isLookPwd = !isLookPwd; 
			if(isLookPwd){
				mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				mPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
			}
			mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isLookPwd?Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_account_kor_icon_eye_open", "drawable"):Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_account_kor_icon_eye_close", "drawable")));
		}else if (v == mBackButon){
			dismiss();
        	Brasaria_Account_Kor_Account.getInstance().ShowLogin();
		}
	}
	
    private void showLoading() {
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_Regist_loading") , false);
	}
    
    private void CloseLoading(){
    	Brasaria_Loading.stop_Loading();
    }
    
    /**
     * Handles the result of Regist; both methods close the loading indicator that showLoading
     * opened.
     */
    private Brasaria_LoginAuthority_Net.Login_Net_callback mRegist_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		
		@Override
		public void LoginSuccess(int flag, String tokenId, JSONObject answer) {
			// The login type is saved and the dialog dismissed before the response is parsed, so
			// these have already happened even if the userInfo object turns out to be missing.
			Brasaria_Account_Kor_Account.getInstance().SaveLoginType_Brasaria(0);
			CloseLoading();
			
			dismiss();
			Brasaria_Toast.makeText( Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.mActivity.getString(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_net_Regist_success" , "string") ), Toast.LENGTH_SHORT);
			String userInfoJson = "";
			// If the answer has no userInfo object, Brasaria_Statics.LoginFail is called with code
			// 10 and no user data is saved.
			try {
				userInfoJson = answer.getJSONObject( "userInfo" ).toString();
			} catch (JSONException e2) {
				e2.printStackTrace();
				Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
				return;
			}
			
			// The user info is filled from the full answer and then overridden with type 0, the
			// typed password, an empty email and login flag 1. It is saved before the welcome
			// frame and the success report run.
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo( answer );

			Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserEmail("");
			
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);

			Brasaria_Account_Kor_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.getInstance().userInfo.getUserName());

			// Success is reported last, with the stored token and the raw userInfo JSON extracted
			// above.
			Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), userInfoJson);
		}
		
		@Override
		public void LoginFail(int flag, int stateCode, String desc) {
			CloseLoading();
			// State code 999 only closes the loading indicator; any other code is mapped to toast
			// text through GetToast_Ucenter.
			if(stateCode != 999){
				String toastText = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, stateCode);
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toastText, Toast.LENGTH_SHORT);
			}
		}
	};
}
