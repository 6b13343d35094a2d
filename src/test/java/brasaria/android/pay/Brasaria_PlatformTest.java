/*
 * Robolectric tests that drive the platform's init, account, payment and saved-user code against a
 * Brasaria_PlatformServer. setUp builds an activity, loads the config into the static
 * Brasaria_Statics.cfg, keeps a copy of it, and points the init and user URLs at the server. It
 * then resets the shared Brasaria_Entry_Model singleton so one test's init or login data never
 * reaches the next. Each asynchronous call is turned into a short text in an AtomicReference by
 * its callback and waited on through await, so assertions compare texts such as "ok", "fail 1002"
 * or "order BR…". tearDown stops the heartbeat and the server and restores the config.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import org.cocos2dx.lua.GameHarness;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.NetInitData;
import brasaria.server.Brasaria_PlatformServer;

/** The platform's jobs against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Brasaria_PlatformTest {
	/**
	 * Created fresh for each test, with port 0 and the same two static keys the client code reads
	 * from Brasaria_Statics.
	 */
	private Brasaria_PlatformServer server;
	private Activity act;
	/**
	 * Copy of cfg taken after loadCfg and before the URLs are rewritten, so tearDown can put the
	 * loaded values back.
	 */
	private final Properties cfgBefore = new Properties();

	@Before
	public void setUp() throws Exception {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		Brasaria_Entry.getInstance(act);
		Brasaria_Statics.loadCfg(act);
		cfgBefore.putAll(Brasaria_Statics.cfg);
		server = new Brasaria_PlatformServer(0, Brasaria_Statics.SecretDK, Brasaria_Statics.SecretKey);
		// Only the init and user URLs are redirected here; the billing and heartbeat URLs have to
		// come back in the server's init reply, as initFillsNetInitDataFromServer checks.
		pointCfgAt(server.getBaseUrl());
		// The model is a singleton, so a fresh NetInitData and an emptied user are needed;
		// orderCreationYieldsChargeInfo relies on this to hit the not-logged-in failure first.
		Brasaria_Entry_Model.getInstance().netInitData = new NetInitData();
		Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
	}

	@After
	public void tearDown() {
		// Stops the heartbeat on the shared model so it does not keep running into the next test.
		Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.stopHeartbeat();
		server.stop();
		// cfg is static and outlives this class, so the rewritten URL keys get their loaded values
		// back.
		Brasaria_Statics.cfg.putAll(cfgBefore);
	}

	private static void pointCfgAt(String base) {
		Brasaria_Statics.cfg.setProperty("initUrl", base + "/init");
		Brasaria_Statics.cfg.setProperty("initUserUrl", base + "/user");
	}

	/** Runs the main looper until ref is set, 10 s at most. */
	static <T> T await(AtomicReference<T> ref) throws InterruptedException {
		GameHarness.await(() -> ref.get() != null);
		return ref.get();
	}

	/**
	 * The listener records only the init outcome, "ok" or "fail <code>"; the login, logout, switch
	 * and exit callbacks are left empty because these tests check init alone.
	 */
	private String init() throws InterruptedException {
		AtomicReference<String> result = new AtomicReference<>();
		Brasaria_Entry.getInstance(act).Brasaria_Init("1", "1", null, new Brasaria_CallBackListener() {
			public void Brasaria_InitSuccess() { result.set("ok"); }
			public void Brasaria_InitFail(int code) { result.set("fail " + code); }
			public void Brasaria_LoginSuccess(String tokenId, String loginResult) { }
			public void Brasaria_LoginFail(int code) { }
			public void Brasaria_LogoutSuccess() { }
			public void Brasaria_LogoutFail(int code) { }
			public void Brasaria_SwitchingAccount(boolean isSuccess, String tokenId, String loginResult) { }
			public void Brasaria_ExitGame() { }
		});
		return await(result);
	}

	/** Sends one account request and answers "ok <tokenId>" or "fail <code>". */
	private String account(java.util.function.Consumer<Brasaria_LoginAuthority_Net> request, boolean stop) throws InterruptedException {
		AtomicReference<String> result = new AtomicReference<>();
		Brasaria_LoginAuthority_Net net = new Brasaria_LoginAuthority_Net(act, new Brasaria_LoginAuthority_Net.Login_Net_callback() {
			public void LoginSuccess(int flag, String tokenId, JSONObject answer) { result.set("ok " + tokenId); }
			// Records resetCode, not flag, so the result reads like "fail 1001".
			public void LoginFail(int flag, int resetCode, String desc) { result.set("fail " + resetCode); }
		});
		// Must be set before the request runs; with true the request ends in LoginFail with
		// NET_STOP instead of a server answer.
		net.setNetStop(stop);
		request.accept(net);
		return await(result);
	}

	@Test
	public void initFillsNetInitDataFromServer() throws Exception {
		// cfg only gives the client the init URL, so the user, billing and heartbeat URLs checked
		// below can only have come from the server's reply.
		assertEquals("ok", init());
		NetInitData data = Brasaria_Entry_Model.getInstance().netInitData;
		assertEquals(server.getBaseUrl() + "/user", data.getUser_url());
		assertEquals(server.getBaseUrl() + "/billing", data.getBilling_Url());
		assertEquals(server.getBaseUrl() + "/heartbeat", data.getHeartbeat_url());
		assertEquals("1055", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
	}

	@Test
	public void initWithNoServerReportsInitFail() throws Exception {
		// With the server stopped the init request cannot connect, and the listener gets code -1.
		server.stop();
		assertEquals("fail -1", init());
	}

	@Test
	public void accountRegisterAndLogin() throws Exception {
		assertTrue(account(n -> n.Regist("", "alice_01", "pass123", ""), false).startsWith("ok "));
		// Registering a name that is already taken answers code 1002.
		assertEquals("fail 1002", account(n -> n.Regist("", "alice_01", "other12", ""), false));
		// Clears the user left by the registration, so the login below must fill in the name,
		// token and Brasaria-user flag itself.
		Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
		String ok = account(n -> n.Login("alice_01", "pass123"), false);
		// The token handed to LoginSuccess is the same one stored in the shared user info.
		assertEquals("ok " + Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), ok);
		assertEquals("alice_01", Brasaria_Entry_Model.getInstance().userInfo.getUserName());
		assertTrue(Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser());
		assertEquals("fail 1001", account(n -> n.Login("alice_01", "wrong12"), false));
		assertEquals("Wrong account name or password.", Brasaria_Statics.GetToast_Ucenter(act, 1001));
	}

	@Test
	public void touristQuickLoginThenBind() throws Exception {
		// A second quick registration gives back the same user ID as the first, so the tourist
		// account is reused.
		account(n -> n.RegistQuick(""), false);
		String first = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
		String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
		account(n -> n.RegistQuick(""), false);
		assertEquals(first, Brasaria_Entry_Model.getInstance().userInfo.getUserID());

		// Binding with the tourist's token gives it a name and password but keeps its user ID; a
		// later login by that name lands on the same ID.
		assertTrue(account(n -> n.BindAccount_tw(token, "bob_0001", "pass123", ""), false).startsWith("ok "));
		assertEquals("bob_0001", Brasaria_Entry_Model.getInstance().userInfo.getUserName());
		assertEquals(first, Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		assertTrue(account(n -> n.Login("bob_0001", "pass123"), false).startsWith("ok "));
		assertEquals(first, Brasaria_Entry_Model.getInstance().userInfo.getUserID());
	}

	@Test
	public void stoppedRequestAnswers999() throws Exception {
		assertEquals("fail " + Brasaria_LoginAuthority_Net.NET_STOP, account(n -> n.RegistQuick(""), true));
	}

	@Test
	public void orderCreationYieldsChargeInfo() throws Exception {
		assertEquals("ok", init());
		AtomicReference<String> result = new AtomicReference<>();
		Brasaria_PaymentCallBack cb = new Brasaria_PaymentCallBack() {
			public void Brasaria_OrderSuccess(int code, String orderId, String propId) { result.set("order " + orderId); }
			public void Brasaria_PaymentSuccess(int code, String orderId, String propId) { }
			// compareAndSet keeps the first outcome, so a later PaymentFail cannot overwrite an
			// order already recorded.
			public void Brasaria_PaymentFail(int code, String orderId, String propId) { result.compareAndSet(null, "fail " + code); }
		};
		Brasaria_Entry.getInstance(act).Brasaria_Pay("gem_01", "1.99", "USD", "Gems", "1", "", "", "", cb, "1", "0");
		// The result is read without await, so the not-logged-in failure has to be reported before
		// Brasaria_Pay returns.
		assertEquals("fail " + Brasaria_Entry.PAY_FAIL_NOT_LOGIN, result.get());

		account(n -> n.Regist("", "carol_01", "pass123", ""), false);
		// Cleared so await waits for the second attempt and does not return the earlier failure.
		result.set(null);
		Brasaria_Entry.getInstance(act).Brasaria_Pay("gem_01", "1.99", "USD", "Gems", "1", "", "", "", cb, "1", "0");
		String order = await(result);
		assertTrue(order, order.startsWith("order BR"));
		brasaria.android.info.ChargeInfo info = Brasaria_Entry_Model.getInstance().chargeInfo;
		// substring(6) drops the "order " prefix: "order BR123" gives "BR123".
		assertEquals(order.substring(6), info.getOrderId());
		assertEquals("gem_01", info.getChannelData().getString("productId"));
		assertEquals("1.99", info.getCurrencyPrice());
	}

	@Test
	public void savedUsersAreListedNewestFirstAndFoundByEncryptedName() {
		String[][] users = {{"dave_001", "pw1111a", "0"}, {"guest77", "", "1"}, {"erin_001", "", "0"}, {"fred_001", "pw2222b", "0"}};
		for (String[] u : users) {
			Brasaria_UserInfo info = new Brasaria_UserInfo();
			info.setUserName(u[0]);
			info.setUserPwd(u[1]);
			info.setUserType(Integer.parseInt(u[2]));
			Brasaria_UserInfo.save(act, info);
		}
		// With the first flag true all four users come back; with it false the type-1 guest77 is
		// left out, leaving fred_001, erin_001, dave_001 newest first, so dave_001 is at index 2.
		assertEquals(4, Brasaria_UserInfo.getUserInfoList(act, true, false).size());
		java.util.List<Brasaria_UserInfo> accounts = Brasaria_UserInfo.getUserInfoList(act, false, false);
		assertEquals("fred_001", accounts.get(0).getUserName());
		assertEquals("dave_001", accounts.get(2).getUserName());
		// With the second flag true only users with a password remain: fred_001, then dave_001.
		java.util.List<Brasaria_UserInfo> withPwd = Brasaria_UserInfo.getUserInfoList(act, true, true);
		assertEquals(2, withPwd.size());
		assertEquals("pw2222b", withPwd.get(0).getUserPwd());

		// Saved users are looked up by the user name DES-encrypted with Brasaria_kkey.
		String key = brasaria.tools.android.secret.DK_CreateSecret.EncryptByDESFromStringKey("dave_001", Brasaria_Statics.Brasaria_kkey);
		Brasaria_UserInfo dave = Brasaria_UserInfo.getUserInfo(act, key);
		assertNotNull(dave);
		assertEquals("pw1111a", dave.getUserPwd());
		// Saving dave_001 again moves him to the front of the newest-first list.
		Brasaria_UserInfo.save(act, dave);
		assertEquals("dave_001", Brasaria_UserInfo.getUserInfoList(act, false, false).get(0).getUserName());
	}
}
