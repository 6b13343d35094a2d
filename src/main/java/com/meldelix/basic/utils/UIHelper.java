package com.meldelix.basic.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.meldelix.basic.interfaces.BasicSDKSettingCallBackListener;
import com.meldelix.basicsdk.R;

/**
 * The app settings page and the dialog that leads to it (layout mst_dialog_setting).
 */
public class UIHelper {

	/**
	 * Opens this app's page in the system settings.
	 */
	public static void goAppSetting(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}

	/**
	 * Storage permission prompt: confirm opens the app settings. Without canCancel the cancel
	 * button is hidden and back does not close the dialog.
	 */
	public static Dialog showSettingDialog(final Activity activity, boolean canCancel) {
		return showSettingDialog(activity, R.string.permission_storage_settting_title,
				R.string.permission_storage_settting_message, canCancel, new BasicSDKSettingCallBackListener() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onConfirm() {
						goAppSetting(activity);
					}
				});
	}

	/**
	 * Prompt after a permission was refused for good; the listener gets the user's choice, and
	 * back counts as cancel.
	 */
	public static Dialog showSettingDialog(Activity activity, BasicSDKSettingCallBackListener listener) {
		return showSettingDialog(activity, R.string.permission_never_show_dialog_title,
				R.string.permission_never_show_dialog_message, true, listener);
	}

	private static Dialog showSettingDialog(Activity activity, int title, int message, boolean canCancel,
			final BasicSDKSettingCallBackListener listener) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.mst_dialog_setting);
		dialog.setCancelable(canCancel);
		dialog.setCanceledOnTouchOutside(false);
		((TextView) dialog.findViewById(R.id.mst_layout_setting_title)).setText(title);
		((TextView) dialog.findViewById(R.id.mst_layout_setting_msg)).setText(message);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.onCancel();
			}
		});
		View cancelBtn = dialog.findViewById(R.id.mst_setting_cancel_btn);
		cancelBtn.setVisibility(canCancel ? View.VISIBLE : View.GONE);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.findViewById(R.id.mst_setting_confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onConfirm();
			}
		});
		dialog.show();
		return dialog;
	}
}
