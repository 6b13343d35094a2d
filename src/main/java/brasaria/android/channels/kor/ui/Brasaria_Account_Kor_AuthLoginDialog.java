/*
 * Loading dialog shown while a sign-in is pending: an animated logo, an optional welcome line with
 * the account name, and a switch-user area whose tap goes to a registered Swittch_user_callback.
 * Callers open it with show_Loading or show_Loading_GoneAccount and close it with stop_Loading.
 */
package brasaria.android.channels.kor.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Kor_AuthLoginDialog extends Dialog implements
		View.OnClickListener {

	private ImageView mHeLogo;
	private TextView Username_Tip;
	private LinearLayout swittchlayout;

	public Brasaria_Account_Kor_AuthLoginDialog(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_account_kor_layout_authlogindialog", "layout"));
		Locale userLocale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, userLocale)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		initView();
		initListener();
	}

	private void initView() {
		mHeLogo = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_loadingimg", "id"));
		Username_Tip = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_username_tip", "id"));
		swittchlayout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_swittch_user", "id"));
		// The animation starts when the views are first set up in onCreate.
		mHeLogo.startAnimation(AnimationUtils.loadAnimation(
				Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetId(
						Brasaria_Entry_Model.mActivity, "brasaria_loading_anim",
						"anim")));
	}

	private void initListener() {
		swittchlayout.setOnClickListener(this);
	}

	/**
	 * show() comes first because on first use it runs onCreate, where Username_Tip is found; the
	 * text is the welcome string followed by the name.
	 */
	public void show_Loading(Context con, String username, boolean iscancel) {
		Logs.i("info", "username == " + username + ", con == " + con);
		this.show();
		this.setCancelable(iscancel);
		Username_Tip.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_string_kor_welcome") + username);
	}
	
	public void show_Loading_GoneAccount(Context con, boolean iscancel) {
		Logs.i("info", "show_Loading_GoneAccount con == " + con);
		this.show();
		this.setCancelable(iscancel);
		Username_Tip.setVisibility(View.GONE);
	}

	/**
	 * Dismisses only while the activity is present and not finishing, so closing during teardown
	 * does nothing.
	 */
	public void stop_Loading() {
		if (Brasaria_Entry_Model.mActivity != null && !Brasaria_Entry_Model.mActivity.isFinishing()) {
			dismiss();
		}
	}

	/**
	 * Only swittchlayout is registered, so any click here is a switch request; with no callback
	 * set it is ignored.
	 */
	@Override
	public void onClick(View v) {
		if (mSwittch_user_callback != null)
			mSwittch_user_callback.OnClickListener();
	}

	/**
	 * Must be set before the switch area can be tapped; Brasaria_Account_Kor_AuthLogin does it in
	 * its constructor.
	 */
	public void Setuser_callback(
			Swittch_user_callback swittch_user_callback) {
		mSwittch_user_callback = swittch_user_callback;
	}

	public interface Swittch_user_callback {
		void OnClickListener();
	}

	private Swittch_user_callback mSwittch_user_callback;
}
