/*
 * Robolectric tests of the FB/Google channel that call the SDKUtils statics the way Lua does and
 * read back Lua's callbacks with lua(code). In these tests code 2 carries a login success, 3 a
 * login failure code, 5 a logout, 8 an order and 9 a payment failure, and 42 and 44 carry
 * pre-registration check and consume results. Each test drives the channel dialogs by view id and
 * switches the Billing, Facebook and Games test hooks to pick which outcome those services give.
 */
package brasaria.android.channels.FB_Play;

import static org.cocos2dx.lua.GameHarness.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingForTests;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.login.LoginForTests;
import com.facebook.login.LoginManager;
import com.google.android.gms.games.GamesForTests;
import com.sdk.util.SDKUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lua.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import brasaria.android.channels.ChannelTestBase;
import brasaria.android.channels.GoogleLogin.Brasaria_GooglePgs_Login;
import brasaria.android.channels.kor.account.Brasaria_Account_Kor_Account;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_AuthLoginDialog;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_BindAccountDialog;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;

/** Facebook, Google, PGS, logout, pay and pre-registration of the FB/Google channel, through SDKUtils. */
public class Brasaria_GoogleFb_ChargingTest extends ChannelTestBase {

	/**
	 * The channel saves the login type under the key "sea_google"; tests compare it with the
	 * UP_lOGIN_TYPE_ constants to see which login was recorded last.
	 */
	private static int loginType() {
		return Brasaria_Account_Kor_Account.getInstance().GetLoginType_Brasaria("sea_google");
	}

	@Test
	public void facebookLoginReachesSuccessThrough0231() throws Exception {
		SDKUtils.login();
		click(dialog(), R.id.brasaria_sea_fb_login);
		click(dialog(), R.id.brasaria_string_sea_newtips_continue_btn);
		awaitTrue(() -> shown(Brasaria_Account_Kor_BindAccountDialog.class));
		assertFalse(luaHeard(2));
		click(dialog(), R.id.brasaria_sea_bind_close);
		String login = lua(2);
		assertTrue(login, login.contains("\"userName\":\"FB "));
		assertEquals(Brasaria_GoogleFb_Charging.UP_lOGIN_TYPE_FB, loginType());
	}

	@Test
	public void facebookLoginThatFailsOrIsCancelledReportsLoginFail() throws Exception {
		// A failed Facebook login reaches Lua as code 3 with "10", a cancelled one with "11". The
		// second round clicks only the Facebook button and still ends in code 3.
		LoginForTests.failNext(new FacebookException("network error"));
		SDKUtils.login();
		click(dialog(), R.id.brasaria_sea_fb_login);
		click(dialog(), R.id.brasaria_string_sea_newtips_continue_btn);
		assertEquals("10", lua(3));

		LoginForTests.cancelNext();
		SDKUtils.login();
		click(dialog(), R.id.brasaria_sea_fb_login);
		assertEquals("11", lua(3));
	}

	@Test
	public void googleLoginReachesSuccessThrough0232() throws Exception {
		SDKUtils.login();
		click(dialog(), R.id.brasaria_sea_google_login);
		// The Google sign-in activity is answered by hand. RESULT_CANCELED yields code 3 with
		// "12501"; RESULT_OK, with the request intent echoed back as data, yields code 2 and a
		// userName starting with "Player ".
		ShadowActivity.IntentForResult signIn = shadowOf(act).getNextStartedActivityForResult();
		shadowOf(act).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		assertEquals("12501", lua(3));

		SDKUtils.login();
		click(dialog(), R.id.brasaria_sea_google_login);
		signIn = shadowOf(act).getNextStartedActivityForResult();
		shadowOf(act).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
		String login = lua(2);
		assertTrue(login, login.contains("\"userName\":\"Player "));
		assertEquals(Brasaria_GoogleFb_Charging.UP_lOGIN_TYPE_Google, loginType());
	}

	@Test
	public void pgsBindSuccessEnablesTheFastPath() throws Exception {
		register("dave_001", "pass123");
		SDKUtils.login();
		click(dialog(), R.id.brasaria_sea_login);
		type(dialog(), R.id.brasaria_logindialog_editText, "dave_001");
		type(dialog(), R.id.brasaria_logindialog_pwd_editText, "pass123");
		click(dialog(), R.id.brasaria_logindialog_login_btn);
		lua(2);
		// the next login carries the PGS player with the palm token of this one, and binds it
		SDKUtils.login();
		// Moves the clock past the channel's 3 s wait before the saved login goes through.
		waitSeconds(3);
		lua(2);

		// Only the in-memory user is cleared before the restart. The app's init must restore a
		// user ID on its own, and the next login then returns dave_001 without the
		// AuthLoginDialog.
		Brasaria_UserInfo user = Brasaria_Entry_Model.getInstance().userInfo;
		user.cleanUserInfo();
		act = startApp();
		awaitTrue(() -> user.getUserID() != null);
		SDKUtils.login();
		assertTrue(lua(2).contains("dave_001"));
		assertFalse(shown(Brasaria_Account_Kor_AuthLoginDialog.class));
	}

	/** A PGS login of its own, begun by its init; next() waits for its next result. */
	private static final class PgsLogin implements Brasaria_GooglePgs_Login.GooglePGS_Login_callback {
		/**
		 * init starts the sign-in at once; results collects each callback's outcome in arrival
		 * order, and next() removes the oldest.
		 */
		final Brasaria_GooglePgs_Login pgs = new Brasaria_GooglePgs_Login();
		final List<String> results = new ArrayList<>();

		PgsLogin() {
			pgs.init(this);
		}

		public void LoginSuccess(String serverAuthToken, String playerId) {
			results.add("success");
		}

		public void LoginFail(int code, String msg) {
			results.add("fail");
		}

		String next() throws InterruptedException {
			awaitTrue(() -> !results.isEmpty());
			return results.remove(0);
		}
	}

	@Test
	public void pgsSignInIsReportedWhenItEnds() throws Exception {
		// With the player signed out, init reports fail; an explicit google_pgs_login afterwards
		// reports success.
		GamesForTests.signOut();
		PgsLogin login = new PgsLogin();
		assertEquals("fail", login.next());
		login.pgs.google_pgs_login();
		assertEquals("success", login.next());
	}

	@Test
	public void pgsLoginFailsWhenPlayerLookupOrServerAccessFails() throws Exception {
		// Going offline makes the player lookup fail; it is switched back before the second case
		// so that only the blank server client id causes that failure.
		GamesForTests.setOffline(true);
		assertEquals("fail", new PgsLogin().next());
		GamesForTests.setOffline(false);

		Bundle meta = shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.metaData;
		String id = meta.getString("google_server_client_id");
		meta.putString("google_server_client_id", "");
		try {
			assertEquals("fail", new PgsLogin().next());
		} finally {
			// Restored in finally so later tests in the same run still see the real id.
			meta.putString("google_server_client_id", id);
		}
	}

	@Test
	public void logoutEndsTheSessionOfEachLoginType() throws Exception {
		// With nobody logged in, logout only shows the user-id error toast and sends no code 5.
		SDKUtils.logout();
		awaitToast(act.getString(R.string.brasaria_tip_useriderror));
		assertFalse(luaHeard(5));

		SDKUtils.login();
		click(dialog(), R.id.brasaria_sea_quicklogin);
		lua(2);
		SDKUtils.logout();
		lua(5);
		// The tourist stays in the saved list, with its login flag set to 0, while the in-memory
		// user ID is cleared.
		assertEquals(0, Brasaria_UserInfo.getUserInfoList(act, true, false).get(0).getUserLoginFlag());
		assertNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID());

		Brasaria_Account_Kor_Account account = Brasaria_Account_Kor_Account.getInstance();
		// Each round first signs in with Facebook, which records type FB, then sets a user ID and
		// the type under test. Logout resets the type to BRASARIA and clears the ID. The Facebook
		// token is cleared only when the type is FB: for FB the check is true == true, for Google
		// false == false.
		for (int type : new int[] {Brasaria_GoogleFb_Charging.UP_lOGIN_TYPE_FB, Brasaria_GoogleFb_Charging.UP_lOGIN_TYPE_Google}) {
			LoginManager.getInstance().logInWithReadPermissions(act, Arrays.asList("public_profile"));
			// The platform login that the Facebook sign-in starts ends before the logout.
			awaitTrue(() -> loginType() == Brasaria_GoogleFb_Charging.UP_lOGIN_TYPE_FB);
			Brasaria_Entry_Model.getInstance().userInfo.setUserID("10001");
			account.SaveLoginType_Brasaria(type);
			SDKUtils.logout();
			lua(5);
			assertEquals(Brasaria_GoogleFb_Charging.UP_lOGIN_TYPE_BRASARIA, loginType());
			assertNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			assertEquals(type == Brasaria_GoogleFb_Charging.UP_lOGIN_TYPE_FB, AccessToken.getCurrentAccessToken() == null);
		}
	}

	/**
	 * A single purchase of gem_100: 100 gems for 1.99 USD, at role level 1 and VIP 0.
	 */
	private static void pay() {
		SDKUtils.pay(params("propId", "gem_100", "chargeCash", "1.99", "currencyType", "USD", "propName", "Gems",
				"propCount", "100", "rolelv", "1", "roleviplv", "0"));
	}

	@Test
	public void touristPaysAfterBindingIsCancelledUnpaidAndSucceedsPaidAfterVerify() throws Exception {
		SDKUtils.login();
		click(dialog(), R.id.brasaria_sea_quicklogin);
		lua(2);
		pay();
		click(dialog(), R.id.brasaria_sea_bind_close);
		assertTrue(lua(9).startsWith("{\"code\":\"-2\",\"pbid\":\"gem_100\""));
		pay();
		type(dialog(), R.id.brasaria_binddialog_editText, "erin_001");
		type(dialog(), R.id.brasaria_binddialog_pwd_editText, "pass123");
		click(dialog(), R.id.brasaria_binddialog_bindnow_button);
		awaitToast(act.getString(R.string.brasaria_string_kor_bindaccount_success));
		waitSeconds(3);
		String order = lua(8);
		// The order carries code 0, the pbid, and an ssid made of "BR" followed by digits.
		assertTrue(order, order.matches("\\{\"code\":\"0\",\"pbid\":\"gem_100\",\"ssid\":\"BR\\d+\"}"));
		assertTrue(lua(9).startsWith("{\"code\":\"" + BillingClient.BillingResponseCode.USER_CANCELED + "\","));

		BillingForTests.setPaid(true);
		pay();
		order = lua(8);
		// Once Billing pays, the order and the payment both arrive as code 8 with identical text,
		// and no code 9 follows.
		assertEquals("the payment after the order", order, lua(8));
		assertFalse(luaHeard(9));
	}

	/** Play grants a pre-registration reward: the item is owned without an order. */
	private void grant(final String sku) throws InterruptedException {
		BillingForTests.setPaid(true);
		boolean[] granted = {false};
		// Buys the item through a BillingClient of the test's own, outside the channel, so that
		// the later check finds a purchase the channel never ordered.
		final BillingClient store = BillingClient.newBuilder(act).setListener((r, p) -> granted[0] = true).build();
		store.startConnection(new BillingClientStateListener() {
			public void onBillingSetupFinished(BillingResult r) {
				store.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(sku))
						.setType(BillingClient.SkuType.INAPP).build(), (r2, details) -> store.launchBillingFlow(act,
						BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build()));
			}

			public void onBillingServiceDisconnected() {
			}
		});
		awaitTrue(() -> granted[0]);
		// Set back to unpaid so the channel's own calls that follow see no new payments.
		BillingForTests.setPaid(false);
	}

	@Test
	public void preRegistrationCheckAndConsume() throws Exception {
		String check = "CheckGooglePreRegistrationCode";
		String consume = "ConsumeGooglePreRegistrationCode";
		// Before the grant, check and consume both answer "0". After it, check answers "1",
		// consume answers "1", and a second check answers "0" because the item was consumed.
		SDKUtils.callGooglePreRegistrationFunc(params("funcName", check, "goodId", "prereg_1"));
		assertEquals("0", lua(42));
		SDKUtils.callGooglePreRegistrationFunc(params("funcName", consume, "goodId", "prereg_1", "roleId", "r1"));
		assertEquals("0", lua(44));

		grant("prereg_1");
		SDKUtils.callGooglePreRegistrationFunc(params("funcName", check, "goodId", "prereg_1"));
		assertEquals("1", lua(42));
		SDKUtils.callGooglePreRegistrationFunc(params("funcName", consume, "goodId", "prereg_1", "roleId", "r1"));
		assertEquals("1", lua(44));
		SDKUtils.callGooglePreRegistrationFunc(params("funcName", check, "goodId", "prereg_1"));
		assertEquals("0", lua(42));
	}
}
