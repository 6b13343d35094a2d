/*
 * Drives BasicSDK's permission requests from a bare Activity acting as the game and checks the
 * codes its callback receives. Each request captures the intent BasicSDK starts for a result and
 * builds the PermissionActivity or PCPermissionActivity it names. It answers that page by calling
 * onRequestPermissionsResult directly, then hands the page's result code back through
 * sdk.onActivityResult. The expected codes are 0 for granted and 1 for refused;
 * PCPermissionActivity reports 2 when refused for good. The last request code is kept in a field,
 * so each finish must follow the request it belongs to.
 */
package com.meldelix.basic.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.meldelix.basic.core.BasicSDK;
import com.meldelix.basicsdk.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
	/**
	 * BasicSDK is a singleton shared by every test; setUp calls initApplication on it again each
	 * time.
	 */
	private final BasicSDK sdk = BasicSDK.getInstance();
	/**
	 * Every code passed to the request callback, in arrival order; the tests compare the whole
	 * list.
	 */
	private final List<Integer> results = new ArrayList<>();
	private Application app;
	private Activity game;
	/**
	 * Request code of the last intercepted startActivityForResult; finish passes it back, pairing
	 * each page with the most recent request.
	 */
	private int requestCode;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sdk.initApplication(app);
		// A plain Activity, built and set up, is the activity BasicSDK starts its permission pages
		// from.
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void permissionActivityExplainsThenReportsGrantedDeniedAndNeverAsk() {
		PermissionActivity act = request(PermissionActivity.class, false);
		// PermissionActivity opens with an explanation dialog, and the system request is made only
		// once its confirm button is clicked, as the next asserts check.
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.permission_dialog_title),
				((TextView) tip.findViewById(R.id.mst_account_ui_tip)).getText().toString());
		tip.findViewById(R.id.mst_tip_confirm_btn).performClick();
		assertTrue(List.of(shadowOf(act).getLastRequestedPermission().requestedPermissions).contains(STORAGE));
		// Granted gives code 0.
		answer(act, PackageManager.PERMISSION_GRANTED);

		// A refusal while the rationale may still be shown is an ordinary denial, code 1.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		answer(request(PermissionActivity.class, false), PackageManager.PERMISSION_DENIED);

		// Refused for good: the settings dialog; cancel reports 1, and later requests stop at once.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
		act = request(PermissionActivity.class, false);
		// Answered directly with no explanation dialog clicked; rationale false makes this refusal
		// count as for good.
		act.onRequestPermissionsResult(100, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		Dialog setting = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.permission_never_show_dialog_title),
				((TextView) setting.findViewById(R.id.mst_layout_setting_title)).getText().toString());
		setting.findViewById(R.id.mst_setting_cancel_btn).performClick();
		// Runs anything the cancel click posted to the main looper before the page is checked for
		// finishing.
		shadowOf(Looper.getMainLooper()).idle();
		finish(act);
		// This page must already be finishing straight after setup, with no dialog and no system
		// request.
		finish(request(PermissionActivity.class, false));
		// In order: granted, ordinary refusal, settings cancel, and the page that stopped at once.
		assertEquals(List.of(0, 1, 1, 1), results);
	}

	@Test
	public void settingsConfirmAfterRefusalForGoodReportsDenied() {
		PermissionActivity act = request(PermissionActivity.class, false);
		act.onRequestPermissionsResult(100, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		// No rationale is set in this test, so the refusal counts as for good and the settings
		// dialog appears; confirming it still reports 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.mst_setting_confirm_btn).performClick();
		finish(act);
		assertEquals(List.of(1), results);
	}

	@Test
	public void pcPermissionActivityReportsGrantedDeniedAndNeverAsk() {
		// With storage already held, PCPermissionActivity's route calls back 0 without starting
		// any page.
		shadowOf(app).grantPermissions(STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		request(PCPermissionActivity.class, true);
		// Revoked again, so each later request must start the page.
		shadowOf(app).denyPermissions(STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

		PCPermissionActivity act = request(PCPermissionActivity.class, false);
		assertTrue(List.of(shadowOf(act).getLastRequestedPermission().requestedPermissions).contains(STORAGE));
		answer(act, PackageManager.PERMISSION_GRANTED);
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		answer(request(PCPermissionActivity.class, false), PackageManager.PERMISSION_DENIED);
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
		// Refused with no rationale: PCPermissionActivity reports 2, where PermissionActivity
		// showed its settings dialog instead.
		answer(request(PCPermissionActivity.class, false), PackageManager.PERMISSION_DENIED);
		// In order: already held, granted on asking, denied, refused for good.
		assertEquals(List.of(0, 0, 1, 2), results);
	}

	@Test
	public void firstRefusalOfAnotherPermissionWithStorageGrantedIsNotForGood() {
		shadowOf(app).grantPermissions(STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// COARSE is refused with the rationale still showable, so both page types must report 1
		// even though storage is held.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(COARSE, true);
		for (Class<? extends Activity> type : List.of(PermissionActivity.class, PCPermissionActivity.class)) {
			Activity act = request(type, false, COARSE);
			act.onRequestPermissionsResult(100, new String[] { COARSE }, new int[] { PackageManager.PERMISSION_DENIED });
			finish(act);
		}
		assertEquals(List.of(1, 1), results);
	}

	@Test
	public void pcPermissionActivityReportsDeniedWhenALaterPermissionIsRefused() {
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		PCPermissionActivity act = request(PCPermissionActivity.class, false, COARSE);
		// COARSE granted but storage refused: the single result is 1, so a refusal after a grant
		// in the array still decides the outcome.
		act.onRequestPermissionsResult(100, new String[] { COARSE, STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		finish(act);
		assertEquals(List.of(1), results);
	}

	@Test
	public void settingDialogConfirmOpensAppSettingsAndCancelCloses() {
		// Flag true shows the storage settings title and a cancel button that closes the dialog
		// without starting anything.
		Dialog dialog = sdk.showSettingDialog(game, true);
		assertEquals(app.getString(R.string.permission_storage_settting_title),
				((TextView) dialog.findViewById(R.id.mst_layout_setting_title)).getText().toString());
		dialog.findViewById(R.id.mst_setting_cancel_btn).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(game).getNextStartedActivity());

		dialog = sdk.showSettingDialog(game, false);
		// Flag false hides the cancel button, leaving confirm as the only way out.
		assertEquals(View.GONE, dialog.findViewById(R.id.mst_setting_cancel_btn).getVisibility());
		dialog.findViewById(R.id.mst_setting_confirm_btn).performClick();
		assertFalse(dialog.isShowing());
		Intent settings = shadowOf(game).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// Confirm opens this app's details page in system settings, addressed by a package: URI.
		assertEquals("package:" + app.getPackageName(), settings.getDataString());
	}

	private <T extends Activity> T request(Class<T> type, boolean granted) {
		// Storage is the permission asked unless a test names another.
		return request(type, granted, STORAGE);
	}

	/** Asks through BasicSDK as the game does; returns the permission activity it starts, if any. */
	private <T extends Activity> T request(Class<T> type, boolean granted, String permission) {
		ArrayList<String> permissions = new ArrayList<>(List.of(permission));
		// requestNeedPermission must start PermissionActivity and requestPermission must start
		// PCPermissionActivity; the component check below enforces the match.
		if (type == PermissionActivity.class) {
			sdk.requestNeedPermission(game, permissions, results::add);
		} else {
			sdk.requestPermission(game, permissions, results::add);
		}
		if (granted) {
			// When the permission is already held, no page may be started; null is returned since
			// there is nothing to answer.
			assertNull(shadowOf(game).getNextStartedActivityForResult());
			return null;
		}
		ShadowActivity.IntentForResult ask = shadowOf(game).getNextStartedActivityForResult();
		// Saved for finish, which must report the page's result under the same code.
		requestCode = ask.requestCode;
		Intent intent = ask.intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The page is built from the captured intent, so its extras reach onCreate exactly as
		// BasicSDK set them.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private void answer(Activity act, int grant) {
		// Every answer in these tests uses request code 100.
		act.onRequestPermissionsResult(100, new String[] { STORAGE }, new int[] { grant });
		finish(act);
	}

	/** Hands the finished activity's result back the way the game's onActivityResult does. */
	private void finish(Activity act) {
		// The page must already have called finish on itself; its result code is read from the
		// shadow, and null data is passed.
		assertTrue(act.isFinishing());
		sdk.onActivityResult(requestCode, shadowOf(act).getResultCode(), null);
	}
}
