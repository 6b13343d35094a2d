/*
 * Wraps a non-cancelable AlertDialog that holds an UpdateProgressView bar and a percentage label,
 * inflated from mst_progress_dialog in the constructor. update, show and destroy each post their
 * work to the activity's UI thread, so a background thread can call them.
 */
package com.meldelix.basic.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.basicsdk.R;

import java.text.DecimalFormat;

public class UpdateDialog {
	private Activity gameAct;
	private AlertDialog mDialog;
	private UpdateProgressView uProgress;
	private TextView percentCount;
	
	/**
	 * The pattern ".0" requires no integer digit: 25 of 200 gives "12.5%", while 1 of 200 gives
	 * 0.5, shown as ".5%".
	 */
	DecimalFormat decimalFormat = new DecimalFormat(".0");
	public UpdateDialog(Activity act, String msg) {
		this.gameAct = act;
        
        RelativeLayout rl = (RelativeLayout) gameAct.getLayoutInflater().inflate(R.layout.mst_progress_dialog, null);
        uProgress = (UpdateProgressView) rl.findViewById(R.id.mProgress);
        percentCount = (TextView) rl.findViewById(R.id.percentCount);
        
        mDialog = new AlertDialog.Builder(gameAct)
        .setMessage(msg)
        .setView(rl)
        .setCancelable(false).create();
	}
	
	public void update(final float currentCount, final float maxCount) {
		gameAct.runOnUiThread(new Runnable() {
			@Override
			public void run() { 
				// The maximum is set before the current count because the view clamps the current
				// count to the maximum it already holds; a maxCount of 0 makes the percentage
				// below infinite or NaN.
				uProgress.setMaxCount(maxCount);
				uProgress.setCurrentCount(currentCount);
				percentCount.setText(new StringBuilder().append(decimalFormat.format(currentCount * 100 / maxCount)).append("%").toString());
			}  
		});
	}
	
	public void show() {
		gameAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDialog.show();
			} 
		});
	}
	
	public void destroy() {
		gameAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDialog.dismiss();
			} 
		});
	}

}
