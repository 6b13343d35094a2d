package brasaria.android.channels.FB_Play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.cocos2dx.lua.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import brasaria.android.channels.ChannelTestBase;
import brasaria.android.channels.kor.account.Brasaria_Account_Kor_Account;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_AuthLoginDialog;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_BindAccountDialog;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;

/** Facebook, Google, PGS, logout, pay and pre-registration of the FB/Google channel. */
public class Brasaria_GoogleFb_ChargingTest extends ChannelTestBase {

	private static int loginType() {
		return Brasaria_Account_Kor_Account.getInstance().GetLoginType_Brasaria("sea_google");
	}

	@Test
	public void facebookLoginReachesSuccessThrough0231() throws Exception {
		entry.Brasaria_Login();
		click(dialog(), R.id.brasaria_sea_fb_login);
		click(dialog(), R.id.brasaria_string_sea_newtips_continue_btn);
		awaitTrue(() -> shown(Brasaria_Account_Kor_BindAccountDialog.class));
		assertFalse(events.toString().contains("login "));
		click(dialog(), R.id.brasaria_sea_bind_close);
		String login = await("login ");
		assertTrue(login, login.contains("\"userName\":\"FB "));
		assertEquals(Brasaria_GoogleFb_Charging.UP_lOGIN_TYPE_FB, loginType());
	}

	@Test
	public void photoShareAnswersFailedWithoutAPictureAndSharedWithOne() throws Exception {
		entry.Brasaria_Channel_Spreads("PhotoShare");
		assertEquals("PhotoShare 0", await("PhotoShare"));
		File shot = new File(act.getFilesDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		entry.Brasaria_Channel_Spreads("PhotoShare", shot.getPath());
		assertEquals("PhotoShare 1", await("PhotoShare"));
	}

	@Test
	public void googleLoginReachesSuccessThrough0232() throws Exception {
		entry.Brasaria_Login();
		click(dialog(), R.id.brasaria_sea_google_login);
		ShadowActivity.IntentForResult signIn = shadowOf(act).getNextStartedActivityForResult();
		entry.Brasaria_onActivityResult(signIn.requestCode, Activity.RESULT_CANCELED, null);
		assertEquals("loginfail 12501", await("loginfail"));

		entry.Brasaria_Channel_Spreads("Sea_GoogleLogin");
		signIn = shadowOf(act).getNextStartedActivityForResult();
		entry.Brasaria_onActivityResult(signIn.requestCode, Activity.RESULT_OK, signIn.intent);
		String login = await("login ");
		assertTrue(login, login.contains("\"userName\":\"Player "));
		assertEquals(Brasaria_GoogleFb_Charging.UP_lOGIN_TYPE_Google, loginType());
	}

	@Test
	public void pgsBindSuccessEnablesTheFastPath() throws Exception {
		register("dave_001", "pass123");
		Brasaria_UserInfo user = Brasaria_Entry_Model.getInstance().userInfo;
		for (int i = 0; i < 2; i++) {
			// the second login carries the PGS player with the palm token of the first
			entry.Brasaria_Login();
			if (i == 0) {
				click(dialog(), R.id.brasaria_sea_login);
				type(dialog(), R.id.brasaria_logindialog_editText, "dave_001");
				type(dialog(), R.id.brasaria_logindialog_pwd_editText, "pass123");
				click(dialog(), R.id.brasaria_logindialog_login_btn);
			} else {
				waitSeconds(3);
			}
			await("login ");
		}
		user.cleanUserInfo();
		entry.Brasaria_Init("1", "1", null, listener);
		await("init");
		awaitTrue(() -> user.getUserID() != null);

		entry.Brasaria_Login();
		assertTrue(await("login ").contains("dave_001"));
		assertFalse(shown(Brasaria_Account_Kor_AuthLoginDialog.class));
	}

	@Test
	public void logoutEndsTheSessionOfEachLoginType() throws Exception {
		entry.Brasaria_Logout();
		awaitToast(act.getString(R.string.brasaria_tip_useriderror));
		assertFalse(events.contains("logout"));

		entry.Brasaria_Login();
		click(dialog(), R.id.brasaria_sea_quicklogin);
		await("login ");
		entry.Brasaria_Logout();
		await("logout");
		assertEquals(0, Brasaria_UserInfo.getUserInfoList(act, true, false).get(0).getUserLoginFlag());
		assertNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID());

		Brasaria_Account_Kor_Account account = Brasaria_Account_Kor_Account.getInstance();
		for (int type : new int[] {Brasaria_GoogleFb_Charging.UP_lOGIN_TYPE_FB, Brasaria_GoogleFb_Charging.UP_lOGIN_TYPE_Google}) {
			LoginManager.getInstance().logInWithReadPermissions(act, Arrays.asList("public_profile"));
			Brasaria_Entry_Model.getInstance().userInfo.setUserID("10001");
			account.SaveLoginType_Brasaria(type);
			entry.Brasaria_Logout();
			await("logout");
			assertEquals(Brasaria_GoogleFb_Charging.UP_lOGIN_TYPE_BRASARIA, loginType());
			assertNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			assertEquals(type == Brasaria_GoogleFb_Charging.UP_lOGIN_TYPE_FB, AccessToken.getCurrentAccessToken() == null);
		}
	}

	private void pay() {
		entry.Brasaria_Pay("gem_100", "1.99", "USD", "Gems", "100", "", "", "", payment, "1", "0");
	}

	@Test
	public void touristPaysAfterBindingIsCancelledUnpaidAndSucceedsPaidAfterVerify() throws Exception {
		entry.Brasaria_Login();
		click(dialog(), R.id.brasaria_sea_quicklogin);
		await("login ");
		pay();
		click(dialog(), R.id.brasaria_sea_bind_close);
		assertEquals("payfail -2 gem_100", await("payfail "));
		pay();
		type(dialog(), R.id.brasaria_binddialog_editText, "erin_001");
		type(dialog(), R.id.brasaria_binddialog_pwd_editText, "pass123");
		click(dialog(), R.id.brasaria_binddialog_bindnow_button);
		awaitToast(act.getString(R.string.brasaria_string_kor_bindaccount_success));
		waitSeconds(3);
		assertEquals("order 0 gem_100", await("order "));
		assertEquals("payfail " + BillingClient.BillingResponseCode.USER_CANCELED + " gem_100", await("payfail "));

		BillingClient.paidForTests = true;
		pay();
		assertEquals("order 0 gem_100", await("order "));
		assertEquals("paid 0 gem_100", await("paid "));
	}

	/** Play grants a pre-registration reward: the item is owned without an order. */
	private void grant(final String sku) throws InterruptedException {
		BillingClient.paidForTests = true;
		final BillingClient store = BillingClient.newBuilder(act).setListener((r, p) -> events.add("granted")).build();
		store.startConnection(new BillingClientStateListener() {
			public void onBillingSetupFinished(BillingResult r) {
				store.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(sku))
						.setType(BillingClient.SkuType.INAPP).build(), (r2, details) -> store.launchBillingFlow(act,
						BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build()));
			}

			public void onBillingServiceDisconnected() {
			}
		});
		await("granted");
		BillingClient.paidForTests = false;
	}

	@Test
	public void preRegistrationCheckAndConsume() throws Exception {
		String check = "CheckGooglePreRegistrationCode";
		String consume = "ConsumeGooglePreRegistrationCode";
		entry.Brasaria_Channel_Spreads(check, "prereg_1");
		assertEquals(check + " 0", await(check));
		entry.Brasaria_Channel_Spreads(consume, "prereg_1", "r1", "Role", "s1", "", "");
		assertEquals(consume + " 0", await(consume));

		grant("prereg_1");
		entry.Brasaria_Channel_Spreads(check, "prereg_1");
		assertEquals(check + " 1", await(check));
		entry.Brasaria_Channel_Spreads(consume, "prereg_1", "r1", "Role", "s1", "", "");
		assertEquals(consume + " 1", await(consume));
		entry.Brasaria_Channel_Spreads(check, "prereg_1");
		assertEquals(check + " 0", await(check));
	}
}
