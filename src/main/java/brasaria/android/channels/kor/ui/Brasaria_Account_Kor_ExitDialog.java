/*
 * Shows a confirmation dialog with an optional title and a message. Confirm dismisses it and calls
 * Brasaria_Statics.exitGame, and cancel only dismisses it. onCreate inflates the tip layout,
 * refreshes the locale from the user's setting when needed, and then fills in the texts and wires
 * both buttons.
 */
package brasaria.android.channels.kor.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;

public class Brasaria_Account_Kor_ExitDialog extends Dialog {

	private Context mContext;
	private String mTitle;
	private String mMsg;

	public Brasaria_Account_Kor_ExitDialog(Context context, int theme) {
		// The style is resolved by name from the given context.
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_dialog_style_notitle", "style"));
		mContext = context;
		// Touches outside do not close the dialog, so it closes only through its buttons or the
		// default back handling.
		setCanceledOnTouchOutside(false);
	}

	public Brasaria_Account_Kor_ExitDialog(Context context, String title,
			String msg) {
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_dialog_style_notitle", "style"));
		mContext = context;
		setCanceledOnTouchOutside(false);
		mMsg = msg;
		mTitle = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext,"brasaria_account_kor_layout_tip","layout"));
		Locale userLocal = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		// The activity's locale is updated only when needUpdateLocale reports a difference from
		// the user's saved locale.
		if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,userLocal))
		{
		    Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		TextView mTitleTextView = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_sea_tip_title", "id"));
		// A null or empty title keeps the layout's default title text. The message is set
		// unconditionally, so a null message leaves the field empty.
		if(!TextUtils.isEmpty(mTitle))
			mTitleTextView.setText(mTitle);
		TextView mMsgTextView = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_sea_tip_msg", "id"));
		mMsgTextView.setText(mMsg);
		mMsgTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		
		Button confirm = (Button)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_sea_tip_confirm_btn", "id"));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before exitGame is called.
				dismiss();
				Brasaria_Statics.exitGame();
			}
		});
		
		Button cancel = (Button)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_sea_tip_cancel_btn", "id"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
