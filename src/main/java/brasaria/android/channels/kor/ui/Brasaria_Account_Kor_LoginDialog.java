/*
 * Shows the account login dialog. It fills the account and password fields from the first saved
 * user, lets the user pick another saved account from a drop-down, toggles whether the password is
 * remembered, and opens the registration dialog or a forgot-password web page. Pressing login
 * checks both fields and passes them to Brasaria_LoginAuthority_Net. Its callback either saves the
 * user record and reports success through Brasaria_Statics, or shows an error toast. The back
 * button and back key dismiss the dialog and call Login_Show on the account singleton. Views exist
 * only after onCreate, so initView must run before initListener, which also fills in the saved
 * account.
 */
package brasaria.android.channels.kor.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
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

/*
 * 登录对话框
 */
public class Brasaria_Account_Kor_LoginDialog extends Dialog implements View.OnClickListener{

private	EditText 					mAccount_edit;                        //帐号框
private	EditText 					mPwd_edit;                            //密码框
private	Button	 					mLogin_btn;                           //登录按钮 
private TextView				    mRigest_btn;                          //注册按钮
private Button                      mBackButon;                           //返回按钮    
private TextView                    mForgetPassword;                      //忘记密码
private RelativeLayout              mRemember_layout;                     //记住密码按钮
private ImageView                   mRememberBox;                         //记住密码，打勾
/**
 * Starts true, so the check icon shows as on and the password is kept unless the user unticks it;
 * LoginSuccess reads it again to decide what is saved.
 */
private Boolean                     isRemember=true;
private ImageView                   mPullImag;                            //下拉箭头
private Context                     mContext;
private static final String         Log_Tag="Brasaria_Account_Kor_LoginDialog  ==>";



/**
 * Captured in Login_onClick when login is pressed; LoginSuccess stores this mPwd, so later edits
 * to the field don't change what is saved.
 */
private String                      mAccount;                             //帐号
private String                      mPwd;                                 //密码
private Brasaria_LoginAuthority_Net  mLoginAuthority_Net;                  //登录官方联网


	/**
	 * The context argument is not kept; resources, views and toasts all use the entry model's
	 * activity, which must be set before this dialog is built.
	 */
	public Brasaria_Account_Kor_LoginDialog(Context context ) {
		super(context,  Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
		mContext=Brasaria_Entry_Model.mActivity;
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag+"onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_kor_layout_logindialog", "layout"));
		setCanceledOnTouchOutside(false); 
		// When needUpdateLocale reports a change against the stored user locale, the activity's
		// locale is updated before the views are looked up.
		Locale mLocale_Before =Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		boolean needUpdate=Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mLocale_Before);
		if(needUpdate)
		{
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		initView();
		initListener();
		
		
	}
	
	private void initView()
	{
		// Built before the views are read; its callback is the mLogin_Net_callback field, which
		// field initialization has already set by the time onCreate runs.
		mLoginAuthority_Net=new Brasaria_LoginAuthority_Net(mContext, mLogin_Net_callback);
		mAccount_edit=(EditText)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_logindialog_editText", "id"));
		mAccount_edit.requestFocus();
		mPwd_edit=(EditText)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_logindialog_pwd_editText", "id"));
		mLogin_btn=(Button)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_logindialog_login_btn", "id"));
		mRigest_btn=(TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_logindialog_regist_btn", "id")); 
		mBackButon=(Button)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_sea_loing_back", "id"));
		mForgetPassword=(TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_forget_password", "id"));
		mRememberBox=(ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_logindialog_remember_box", "id"));
		mRemember_layout=(RelativeLayout)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_logindialog_remember_layout", "id"));
		// The icon mirrors isRemember; onClick redraws it the same way after each toggle.
		mRememberBox.setImageDrawable(mContext.getResources().getDrawable(isRemember?Brasaria_GetResId.GetId(mContext, "brasaria_account_kor_icon_ok_open", "drawable"):Brasaria_GetResId.GetId(mContext, "brasaria_account_kor_icon_ok_close", "drawable")));
		mPullImag=(ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_logindialog_input_pull", "id"));
		
		
	}
	
	private void  initListener()
	{
		mLogin_btn.setOnClickListener(this);   //登录
		mRigest_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
		mForgetPassword.setOnClickListener(this);
		mRemember_layout.setOnClickListener(this);
		mPullImag.setOnClickListener(this);
		// Runs after the listeners are set, pre-filling both fields from the saved list.
		setUserinfo();
	}
	
	@Override
	public void onClick(View v) 
	{
		// Views are compared by identity against the fields set in initView; a click on any other
		// view does nothing.
		if(v==mRigest_btn)          //注册 
		{
			
			// Registration replaces this dialog rather than stacking on it; return ends the
			// handling at once.
			this.dismiss();
			new Brasaria_Account_Kor_RegistDialog(mContext).show();
			return;

		}else if(v==mLogin_btn)   //登录 
		{
			Login_onClick();
		}else if(v==mBackButon)
		{
			this.dismiss();
			Brasaria_Account_Kor_Account.getInstance().Login_Show();
		}else if(v==mForgetPassword)
		{
			
			// The page URL is the user URL from the init data plus a fixed path, with an empty
			// JSON object as the query. It opens in a full-screen translucent web view, and this
			// dialog stays open.
			new Brasaria_Account_Kor_Webview(Brasaria_Entry_Model.mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+"/sdk/forgetPwd.do"+"?jsonStr={}");
			
			
		}else if(v==mRemember_layout)
		{
			isRemember=!isRemember;
			mRememberBox.setImageDrawable(mContext.getResources().getDrawable(isRemember?Brasaria_GetResId.GetId(mContext, "brasaria_account_kor_icon_ok_open", "drawable"):Brasaria_GetResId.GetId(mContext, "brasaria_account_kor_icon_ok_close", "drawable")));
		}else if(v==mPullImag)
		{
		  // Picking an account in the drop-down fills both fields through mTouch_callback; the
		  // drop-down uses the same dialog style as this dialog.
		  new Brasaria_Account_Kor_DropDownList(mContext,mTouch_callback,Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style")).show();
		}
		
	}
	
	

	
	private void setUserinfo()
	{
		
		// The first entry is the account pre-filled; with an empty list the fields stay blank.
		List<Brasaria_UserInfo>   userInfoList=Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity,false,true);
		Logs.i("info", "Login mUserList.size = " + userInfoList.size());
		if (userInfoList != null && userInfoList.size() > 0) {
			
			Brasaria_UserInfo userInfo = userInfoList.get(0);
			
			mAccount_edit.setText(userInfo.getUserName());
			mPwd_edit.setText(userInfo.getUserPwd());
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// Back is acted on at key up: it dismisses the dialog and calls Login_Show, the same as
		// the back button. Search and menu are swallowed.
		if(event.getAction()==KeyEvent.ACTION_UP)
		{
			if(event.getKeyCode()==KeyEvent.KEYCODE_BACK)
			{
				this.dismiss();
				Brasaria_Account_Kor_Account.getInstance().Login_Show();
				return true;
			}
			else if(event.getKeyCode()==KeyEvent.KEYCODE_SEARCH)
			{
				return true;
			}
			else if(event.getKeyCode()==KeyEvent.KEYCODE_MENU)
			{
				return true;
			}
		}
		// Down and repeated events for the same keys are consumed too, so the default Dialog back
		// handling never cancels the dialog on its own.
		if(event.getAction()==KeyEvent.ACTION_DOWN||event.getAction()==KeyEvent.ACTION_MULTIPLE)
		{
			if(event.getKeyCode()==KeyEvent.KEYCODE_BACK)
			{
				return true;
			}
			else if(event.getKeyCode()==KeyEvent.KEYCODE_SEARCH)
			{
				return true;
			}
			else if(event.getKeyCode()==KeyEvent.KEYCODE_MENU)
			{
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	
	private  void Login_onClick()
	{
		mPwd=mPwd_edit.getText().toString();
		mAccount=mAccount_edit.getText().toString();
		// An empty account or password stops here with a toast and no network call;
		// Brasaria_Statics.IsNull decides what counts as empty.
		if(Brasaria_Statics.IsNull(mPwd)||Brasaria_Statics.IsNull(mAccount))
		{
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_dialog_login_up_error"),Toast.LENGTH_SHORT);
			return;
		}
		// A string passes only when each character encodes to one byte in the platform default
		// charset (UTF-8 on Android). For example, "user1" gives 5 chars and 5 bytes and proceeds,
		// while a single Hangul syllable gives 1 char and 3 bytes and is rejected with a toast.
		if(mPwd.length()==mPwd.getBytes().length&&mAccount.length()==mAccount.getBytes().length){
			// The loading view shown here is closed in both the success and the failure callback.
			showLoading();
			Logs.i("info", "  mAccount = " + mAccount);
			mLoginAuthority_Net.Login(mAccount, mPwd);
		}else{
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error"),Toast.LENGTH_SHORT);
		}
	}
	
	
	private void showLoading()
	{
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_net_login_loading"), false);
	}
	
	private void CloseLoading()
	{
		Brasaria_Loading.stop_Loading();
	}
	

	
	private Brasaria_LoginAuthority_Net.Login_Net_callback     mLogin_Net_callback=new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		
		@Override
		public void LoginSuccess(int code, String tokenId, JSONObject answer) {
			// Login type 0 is saved, and the loading view and the dialog are closed, before the
			// reply is parsed, so a parse failure below still leaves the dialog gone.
			Brasaria_Account_Kor_Account.getInstance().SaveLoginType_Brasaria(0);
			CloseLoading();
			Brasaria_Account_Kor_LoginDialog.this.dismiss();
			String userInfoJson;
			// The reply's userInfo object is needed as JSON text for the success report. If it is
			// missing, failure is reported with code 10 and nothing is saved.
			try {
				userInfoJson = answer.getJSONObject("userInfo").toString();

			} catch (JSONException e) {

				e.printStackTrace();
				Brasaria_Statics.LoginFail(10,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_LoginFail_Login_Error"));
				return;
			}
			
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(answer);
			// With remember on, the typed password and flag 1 are saved; with it off, an empty
			// password and flag 0. Type 0 means the list adapter shows this user's name rather
			// than the type 1 label.
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(isRemember?mPwd:"");
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(isRemember?1:0);
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			// The record is saved before the welcome frame and the success report, so the saved
			// list already holds this user when success is reported.
			Brasaria_UserInfo.save(mContext,Brasaria_Entry_Model.getInstance().userInfo);
			Brasaria_Account_Kor_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserName());
			Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), userInfoJson);
		}
		
		@Override
		public void LoginFail(int code, int errorCode, String msg) {
			CloseLoading();
			// Error code 999 only closes the loading view, with no toast. Any other code is mapped
			// to a message by GetToast_Ucenter. In both cases the dialog stays open for another
			// try.
			if(errorCode!=999)
			{
				String toast=Brasaria_Statics.GetToast_Ucenter(mContext, errorCode);
				Brasaria_Toast.makeText(mContext, toast, Toast.LENGTH_SHORT);
			}
			
		}
	};
	
	
	
	private Brasaria_Account_Kor_DropDownList.PullList_Touch_callback  mTouch_callback=new Brasaria_Account_Kor_DropDownList.PullList_Touch_callback() {
		
		@Override
		public void onTouch(int position, String account, String pwd) {
			Logs.i("info",  "========= mTouch_callback ====");
			mAccount_edit.setText(account);
			mPwd_edit.setText(pwd);
			
		}
		
	};
	
	
	/**
	 * show comes first because onCreate runs on the first show, and the edit fields are null until
	 * then. The given values then replace whatever setUserinfo filled in.
	 */
	public void setAccountName_show(String account,String pwd)
	{		
		show();
		mAccount_edit.setText(account);
		mPwd_edit.setText(pwd);

	}
	

}
