/*
 * Shows a tip dialog with a message and two buttons whose labels the constructor's strings can
 * replace. The confirm button calls onClickBindOther. The cancel button, the close image and the
 * back key each call onClickContinue. In every case the dialog is dismissed before the listener
 * runs. Touches outside don't close the dialog, and search and menu keys are swallowed.
 */
package brasaria.android.channels.kor.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;

public class Brasaria_Account_Kor_NewTipBoxDialog extends Dialog {

	private OnTipClickListener mOnTipClickListener;
	private String mConfirmText;
	private String mCancelText;
	private String mTipText;
	private Context mContext;

	/**
	 * Empty or null confirm and cancel texts keep the layout's own labels, while bottomTip is set
	 * as the message text as given. The listener must be non-null, since every exit path calls it.
	 */
	public Brasaria_Account_Kor_NewTipBoxDialog(Context context,
			boolean isVersionTip, String confirmTip, String cancelTip,
			String bottomTip, OnTipClickListener listener) {
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_dialog_style_notitle", "style"));
		mContext = context;
		mConfirmText = confirmTip;
		mCancelText = cancelTip;
		mTipText = bottomTip;

		mOnTipClickListener = listener;

		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_kor_newtip_box", "layout"));

		// Uses the entry model's activity, not mContext, to check the stored user locale and
		// update it before the buttons and message are filled in.
		Locale mLocale_Before = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		boolean needUpdate = Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, mLocale_Before);
		if (needUpdate) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		Button confirmButton = (Button) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_string_sea_newtips_bindother_btn", "id"));
		// TextUtils.isEmpty treats null and "" alike, so either one keeps the layout's default
		// label.
		if (!TextUtils.isEmpty(mConfirmText)) {
			confirmButton.setText(mConfirmText);
		}
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Dismissed first, so the dialog is already closed when the listener runs.
				dismiss();
				mOnTipClickListener.onClickBindOther();
			}
		});

		Button cancelButton = (Button) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_string_sea_newtips_continue_btn", "id"));
		if (!TextUtils.isEmpty(mCancelText)) {
			cancelButton.setText(mCancelText);
		}
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
				mOnTipClickListener.onClickContinue();
			}
		});

		ImageView closeImageView = (ImageView) findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_string_sea_newtips_title_close", "id"));
		// Closing with the image counts as continuing, the same as the cancel button.
		closeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
				mOnTipClickListener.onClickContinue();
			}
		});

		TextView tipTextView = (TextView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_string_sea_newtips_reminder", "id"));
		tipTextView.setText(mTipText);

	}

	public interface OnTipClickListener {
		public void onClickBindOther();

		public void onClickContinue();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// On key up, back dismisses the dialog and reports continue, while search and menu are
		// consumed. Down and repeat events for these keys are consumed as well, so the default
		// back handling never cancels the dialog without a callback.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				this.dismiss();
				mOnTipClickListener.onClickContinue();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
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
