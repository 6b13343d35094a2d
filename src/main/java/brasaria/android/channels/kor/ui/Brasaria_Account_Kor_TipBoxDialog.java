/*
 * Shows a modal message with confirm and cancel buttons. The constructor stores the texts and the
 * listener, and onCreate binds them to the layout. Each button dismisses the dialog before calling
 * the matching OnTipClickListener method. The back, search and menu keys are swallowed and outside
 * touches are ignored, so the two buttons are the only way to close the dialog.
 */
package brasaria.android.channels.kor.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Kor_TipBoxDialog extends Dialog{

	private Context mContext;

	private OnTipClickListener mOnTipClickListener;
	private String mConfirmText;
	private String mCancelText;
	private String mTipText;
	public Brasaria_Account_Kor_TipBoxDialog(Context context, boolean cancelable, String confirmText, String cancelText, String tipText, OnTipClickListener listener) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
		mConfirmText = confirmText;
		mCancelText = cancelText;
		mTipText = tipText;
		mOnTipClickListener = listener;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_kor_layout_tipdialog", "layout"));
		
		Locale userLocal = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocal)) {
        	Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }

		Button confirm = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_sea_tipdialog_confirm_btn", "id"));
		// Empty or null text keeps the button label defined in the layout.
		if (!TextUtils.isEmpty(mConfirmText)) {
			confirm.setText(mConfirmText);
		}
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dismiss comes before the callback, so the dialog is already closing when the
				// listener runs.
				dismiss();
				mOnTipClickListener.onClickConfirm();
			}
		});

		Button cancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_sea_tipdialog_cancel_btn", "id"));
		if (!TextUtils.isEmpty(mCancelText)) {
			cancel.setText(mCancelText);
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});

		TextView view = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_sea_tip_msg", "id"));
		view.setText(mTipText);
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
		// Checked on every action, down and up, so these keys never reach the default handling
		// that would cancel the dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 返回键
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {// 搜索键
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {// 菜单键
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The listener must be non-null, because both button handlers call it without a check.
	 */
	public interface OnTipClickListener {
		void onClickConfirm();

		void onClickCancel();
	}
	
}
