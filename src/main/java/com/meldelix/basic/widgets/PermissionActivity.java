/*
 * Activity that checks runtime permissions for a caller and returns the outcome as its result
 * code. onCreate adds the two storage permissions to the intent's list and keeps the ones not yet
 * granted in needPermission. If any remain, a custom explanation dialog is shown first, and its
 * confirm button starts the system request. onRequestPermissionsResult looks only at the first
 * answer; on a permanent denial it shows a settings dialog and stores IS_DENIED as "true". After
 * that, launches with missing permissions finish as denied without asking.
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
 * Result codes: 0 granted, 1 denied.
 */
public class PermissionActivity extends Activity 
{
	/**
	 * Only callbacks that carry this code are handled in onRequestPermissionsResult.
	 */
	private static final int REQUEST_PERMISSION = 100;

	private ArrayList<String> permissionArray = null;
	private Dialog mDialog = null;
	private Dialog mSettingDialog = null;

	/**
	 * Added to the caller's list whenever the request goes ahead, so the storage permissions are
	 * checked even if not asked for.
	 */
	private String[] originPermission = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE 
	};
	/**
	 * Static and shared by all instances; the confirm button converts it to an array, so onCreate
	 * has to fill it before the dialog is shown.
	 */
	private static ArrayList needPermission;
	private String SP_FILE_NAME = "permission_setting_data";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		//是否申请权限
        boolean needGrant = (boolean) getIntent().getExtras().get("needGrant");
		// The cast unboxes a Boolean extra, so the intent must carry needGrant; false reports
		// granted with no check at all.
		if (!needGrant)
		{
			//无需申请权限
			exitPermissionActivity(BasicSDKPermissionListener.PERMISSION_GRANTED);
			return;
		}

		//具体权限
		permissionArray = (ArrayList) getIntent().getExtras().get("permissions");

		// An absent permissions extra ends the activity as denied.
		if (permissionArray == null)
		{
			exitPermissionActivity(BasicSDKPermissionListener.PERMISSION_DENIED);
			return;
		}

		// Changes the intent's list in place and skips entries already present, so each storage
		// permission is added at most once.
		for (String permission: originPermission)
		{
			if (!permissionArray.contains(permission))
			{
				permissionArray.add(permission);
			}
		}

        // Holds only the permissions not yet granted; an empty result means everything is in place
        // and finishes with 0.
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
			// Set to "true" after a permanent denial; an unset key reads as an empty string and
			// lets the request go ahead.
			String isDenied = getData("IS_DENIED");
			if ("true".equals(isDenied)) 
			{
				exitPermissionActivity(BasicSDKPermissionListener.PERMISSION_DENIED);
			} 
			else 
			{
				// Type 0 makes the confirm button request needPermission; the dialog cannot be
				// cancelled, so pressing confirm is the only way on.
				showDialog(getResources().getString(R.string.permission_dialog_title),
     	    			 getResources().getString(R.string.permission_dialog_message), 0);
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
			// Only grantResults[0] decides: with the first permission granted and a later one
			// refused, [GRANTED, DENIED] still finishes with 0.
			if (grantResults != null 
					&& grantResults.length > 0 		
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				//同意权限申请
            	exitPermissionActivity(BasicSDKPermissionListener.PERMISSION_GRANTED);
            	// finish only schedules the end of the activity, so this write still runs after
            	// the call above and resets the flag to "false".
            	setData("IS_DENIED", "false");
			} 
			else 
			{
				//拒绝权限申请
				boolean isNeedShowRequest = grantResults == null || grantResults.length == 0
						|| ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                // Rationale is read for the refused first permission; false after a denial means the
                // user chose not to be asked again. An empty answer is a plain denial.
                if (isNeedShowRequest)
                {
                	//没有彻底拒绝
                	exitPermissionActivity(BasicSDKPermissionListener.PERMISSION_DENIED);
                }
                else
                {
                	//彻底拒绝
                	showSettingDialog();
               	 	// From here on, onCreate reads this flag and finishes with 1 without asking
               	 	// whenever any permission is missing.
               	 	setData("IS_DENIED", "true");
                }
			}
		}
	}

	/**
	 * Confirm with type 0 repeats the system request for needPermission; any other type ends the
	 * activity as denied.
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
					ActivityCompat.requestPermissions(PermissionActivity.this,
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
	 * Custom-layout version of showDialogOrigin, kept in mDialog for onDestroy; each view lookup
	 * is null-checked, so a layout without the button leaves the dialog with no way to close.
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
							ActivityCompat.requestPermissions(PermissionActivity.this,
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
	
	/**
	 * Confirm opens the app settings and finishes with 1, as the permission is not granted yet.
	 */
	public void showSettingDialog()
	{
		// Stored so onDestroy can dismiss the dialog if the activity ends while it is showing.
		mSettingDialog = UIHelper.showSettingDialog(this, new BasicSDKSettingCallBackListener() 
		{
			@Override
			public void onConfirm() 
			{
				UIHelper.goAppSetting(PermissionActivity.this);
				exitPermissionActivity(BasicSDKPermissionListener.PERMISSION_DENIED);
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
	 * True when the permission is already granted; onCreate collects the permissions that return
	 * false.
	 */
	private boolean checkIsAskPermission(String permission) 
	{
		return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * setResult has to come before finish so the caller receives this code.
	 */
	private void exitPermissionActivity(int result) {
		this.setResult(result);
		this.finish();
	}
	
	@Override
	protected void onDestroy() 
	{
		// Both dialogs are dismissed here so neither one outlives the activity's window.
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

	/**
	 * commit writes synchronously, so the flag is already stored when a later instance reads it in
	 * onCreate.
	 */
	private void setData(String key, String value) 
	{
		SharedPreferences sp = getSharedPreferences(SP_FILE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	private String getData(String key) 
	{
		SharedPreferences sp = getSharedPreferences(SP_FILE_NAME, MODE_PRIVATE);
		return sp.getString(key, "");
	}

}
