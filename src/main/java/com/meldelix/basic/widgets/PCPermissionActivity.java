/*
 * Activity that checks runtime permissions for a caller and returns the outcome as its result
 * code. onCreate adds the two storage permissions to the list from the intent and keeps the ones
 * not yet granted in needPermission. It then either finishes at once or asks the system directly,
 * and onRequestPermissionsResult maps the answers to a result. An IS_DENIED flag in private
 * preferences can end the request before it is asked, and onDestroy dismisses any dialog still
 * showing.
 */
package com.meldelix.basic.widgets;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meldelix.basic.interfaces.BasicSDKPermissionListener;
import com.meldelix.basic.interfaces.BasicSDKSettingCallBackListener;
import com.meldelix.basic.utils.UIHelper;
import com.meldelix.basicsdk.R;

import java.util.ArrayList;

/**
 * Result codes: 0 granted, 1 denied, 2 permanently denied.
 */
public class PCPermissionActivity extends Activity 
{
	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult ignores callbacks that
	 * carry any other code.
	 */
	private static final int REQUEST_PERMISSION = 100;

	private ArrayList<String> permissionArray = null;
	private Dialog mDialog = null;
	private Dialog mSettingDialog = null;

	/**
	 * Appended to every non-null requested list, so storage read and write are checked even when
	 * the caller leaves them out.
	 */
	private String[] originPermission = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE 
	};
	/**
	 * Static, so all instances of this class share it; the dialog buttons read it, so onCreate
	 * must fill it before any of them is pressed.
	 */
	private static ArrayList needPermission;
	/**
	 * Private preferences file that holds the IS_DENIED flag read in onCreate.
	 */
	private String SP_FILE_NAME = "permission_setting_data";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// No title and fullscreen are requested here, before any content exists, because
		// requestWindowFeature fails once the window's content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		//是否申请权限
        boolean needGrant = (boolean) getIntent().getExtras().get("needGrant");
		// The intent must carry a needGrant boolean extra, since the unboxing cast above throws
		// when the extras or the key are missing; false skips every check and reports granted.
		if (!needGrant)
		{
			//无需申请权限
			exitPermissionActivity(BasicSDKPermissionListener.PERMISSION_GRANTED);
			return;
		}

		//具体权限
		permissionArray = (ArrayList) getIntent().getExtras().get("permissions");

		// A missing permissions extra gives null here, and that is reported as denied rather than
		// granted.
		if (permissionArray == null)
		{
			exitPermissionActivity(BasicSDKPermissionListener.PERMISSION_DENIED);
			return;
		}

		// Adds to the list taken from the intent in place: [CAMERA] becomes [CAMERA,
		// WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE], and entries already present are not
		// added twice.
		for (String permission: originPermission)
		{
			if (!permissionArray.contains(permission))
			{
				permissionArray.add(permission);
			}
		}

        // Rebuilt on each onCreate from the permissions not yet granted; if WRITE is already
        // granted, the example above leaves [CAMERA, READ_EXTERNAL_STORAGE].
        needPermission = new ArrayList();
		for (String permission : permissionArray) 
		{
			if (!checkIsAskPermission(permission)) 
			{
				needPermission.add(permission);
			}
		}
		if (needPermission.size() > 0) 
		{
			// getData returns an empty string for a key never stored, so only an explicit "true"
			// stops the request here.
			String isDenied = getData("IS_DENIED");
			if ("true".equals(isDenied)) 
			{
				exitPermissionActivity(BasicSDKPermissionListener.PERMISSION_DENIED);
			} 
			else 
			{
				// Asks the system without an explanation dialog first; the answers come back in
				// onRequestPermissionsResult under the same request code.
				ActivityCompat.requestPermissions(this,
						(String[]) needPermission.toArray(new String[needPermission.size()]), REQUEST_PERMISSION);
			}
		}
		else 
		{
			exitPermissionActivity(BasicSDKPermissionListener.PERMISSION_GRANTED);
		}
	}

	//申请权限后返回时执行
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		if (requestCode == REQUEST_PERMISSION)
		{
			// Every result must be granted; an empty array, as when the request is interrupted,
			// counts as denied. firstRefused ends at the first refused permission.
			int firstRefused = 0;
			while (grantResults != null && firstRefused < grantResults.length
					&& grantResults[firstRefused] == PackageManager.PERMISSION_GRANTED)
			{
				firstRefused++;
			}
			if (grantResults != null 
					&& grantResults.length > 0 		
					&& firstRefused == grantResults.length)
			{
				//同意权限申请
            	exitPermissionActivity(BasicSDKPermissionListener.PERMISSION_GRANTED);
			} 
			else 
			{
				//拒绝权限申请
				boolean isNeedShowRequest = grantResults == null || firstRefused == grantResults.length
						|| ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[firstRefused]);
                // Rationale is read for the first refused permission; false after a denial means the
                // user chose not to be asked again, reported as 2. An empty answer is a plain denial.
                if (isNeedShowRequest)
                {
                	//没有彻底拒绝
                	exitPermissionActivity(BasicSDKPermissionListener.PERMISSION_DENIED);
                }
                else
                {
                	//彻底拒绝
                	exitPermissionActivity(BasicSDKPermissionListener.PERMISSION_DENIED_NEVERAGAIN);
                }
			}
		}
	}

	/**
	 * With type 0, confirm asks the system again for needPermission; any other type finishes with
	 * the denied result. The dialog cannot be cancelled, so its one button is the only way
	 * forward.
	 */
	private void showDialogOrigin(String title, String message, final int type) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.mst_confirm, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				if (type == 0) 
				{
					ActivityCompat.requestPermissions(PCPermissionActivity.this,
							(String[]) needPermission.toArray(new String[needPermission.size()]), REQUEST_PERMISSION);
				}
				else 
				{
					exitPermissionActivity(BasicSDKPermissionListener.PERMISSION_DENIED);
				}
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * Same choice as showDialogOrigin, but with the custom mst_dialog_tip layout, kept in mDialog
	 * so onDestroy can dismiss it; a view missing from the layout is skipped, leaving its text or
	 * click handler unset.
	 */
	private void showDialog(String title, String message, final int type) 
	{
		mDialog = new Dialog(this);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		mDialog.setContentView(R.layout.mst_dialog_tip);
		mDialog.setCancelable(false);

		// 标题
		TextView titleText = (TextView) mDialog.findViewById(R.id.mst_account_ui_tip);
		if (titleText != null)
		{
			titleText.setText(title);
		}

		// 提示语
		ScrollView sv = (ScrollView) mDialog.findViewById(R.id.mst_tip_sv);
		if (sv != null)
		{
			TextView messageText = (TextView) sv.findViewById(R.id.mst_tip_msg);
			if (messageText != null)
			{
				messageText.setText(message);
			}
		}

		LinearLayout ll = (LinearLayout) mDialog.findViewById(R.id.mst_tip_ll);
		if (ll != null)
		{
			Button applyBtn = (Button) ll.findViewById(R.id.mst_tip_confirm_btn);
			if (applyBtn != null)
			{
				applyBtn.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						if (type == 0) 
						{
							ActivityCompat.requestPermissions(PCPermissionActivity.this,
									(String[]) needPermission.toArray(new String[needPermission.size()]), REQUEST_PERMISSION);
						}
						else 
						{
							//彻底拒绝，不赋予
							exitPermissionActivity(BasicSDKPermissionListener.PERMISSION_DENIED);
						}
					}
				});
			}
		}
		mDialog.show();
	}

	public void showSettingDialog()
	{
		// The returned dialog is stored so onDestroy can dismiss it if the activity ends while the
		// dialog is showing.
		mSettingDialog = UIHelper.showSettingDialog(this, new BasicSDKSettingCallBackListener() 
		{
			@Override
			public void onConfirm() 
			{
				// Opens the app's settings screen, then closes this activity without calling
				// setResult first.
				UIHelper.goAppSetting(PCPermissionActivity.this);
				finish();
			}
			
			@Override
			public void onCancel() 
			{
				//取消，不赋于
				exitPermissionActivity(BasicSDKPermissionListener.PERMISSION_DENIED);
			}
			
		});
	}

	/**
	 * True when the permission is already granted, so onCreate keeps only the permissions that
	 * return false.
	 */
	private boolean checkIsAskPermission(String permission) 
	{
		return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * setResult comes before finish so the code is in place when the result is delivered to the
	 * caller.
	 */
	private void exitPermissionActivity(int result) {
		this.setResult(result);
		this.finish();
	}
	
	@Override
	protected void onDestroy() 
	{
		// Dismissing here keeps an open dialog from outliving the activity's window.
		if (mDialog != null) 
		{
			mDialog.dismiss();
		}
		
		if (mSettingDialog != null) 
		{
			mSettingDialog.dismiss();
		}
		super.onDestroy();
	}

	private void setData(String key, String value) 
	{
		SharedPreferences sp = getSharedPreferences(SP_FILE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Reads from the private permission_setting_data file and returns an empty string when the key
	 * is absent.
	 */
	private String getData(String key) 
	{
		SharedPreferences sp = getSharedPreferences(SP_FILE_NAME, MODE_PRIVATE);
		return sp.getString(key, "");
	}

}
