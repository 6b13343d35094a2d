package brasaria.android.channels;

import android.app.Dialog;
import android.widget.EditText;

import com.android.billingclient.api.BillingForTests;
import com.facebook.login.LoginManager;
import com.google.android.gms.games.GamesForTests;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameHarness;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.NetInitData;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.server.Brasaria_PlatformServer;

/**
 * Starts the game (AppActivity, which inits the FB/Google channel through SDKUtils) against the
 * platform stand-in; the tests call SDKUtils as Lua does and read what Lua is told.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTestBase {
	protected Brasaria_PlatformServer server;
	protected AppActivity act;
	private Properties cfg;
	private final Properties cfgBefore = new Properties();

	@Before
	public void startGame() throws Exception {
		Brasaria_Statics.loadCfg(RuntimeEnvironment.getApplication());
		server = new Brasaria_PlatformServer(0, Brasaria_Statics.SecretDK, Brasaria_Statics.SecretKey);
		Field f = Brasaria_Statics.class.getDeclaredField("cfg");
		f.setAccessible(true);
		cfg = (Properties) f.get(null);
		cfgBefore.putAll(cfg);
		cfg.setProperty("initUrl", server.getBaseUrl() + "/init");
		cfg.setProperty("initUserUrl", server.getBaseUrl() + "/user");
		Brasaria_Entry_Model.getInstance().netInitData = new NetInitData();
		Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
		Brasaria_Statics.ExtendInfo = null;
		Brasaria_Statics.mHashMap_Pgs_Login = null;
		LoginManager.getInstance().logOut();
		act = startApp();
	}

	/** Starts AppActivity as the device does and waits for Lua to hear the init result. */
	protected AppActivity startApp() throws InterruptedException {
		Cocos2dxLuaJavaBridge.calls.clear();
		AppActivity a = Robolectric.buildActivity(AppActivity.class).setup().get();
		lua(0);
		return a;
	}

	@After
	public void stopServer() {
		BillingForTests.setPaid(false);
		GamesForTests.setOffline(false);
		Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.stopHeartbeat();
		server.stop();
		cfg.putAll(cfgBefore);
	}

	private static String heard(String prefix) {
		for (String call : Cocos2dxLuaJavaBridge.calls) {
			if (call.startsWith(prefix)) {
				return call;
			}
		}
		return null;
	}

	/** Waits for Lua's next sdkCallBack with this code (10 s at most), takes it and answers its data. */
	protected static String lua(int code) throws InterruptedException {
		String prefix = "sdkCallBack " + code + " ";
		awaitTrue(() -> heard(prefix) != null);
		String call = heard(prefix);
		Cocos2dxLuaJavaBridge.calls.remove(call);
		return call.substring(prefix.length());
	}

	protected static boolean luaHeard(int code) {
		return heard("sdkCallBack " + code + " ") != null;
	}

	/** Runs the main looper until what holds (10 s at most). */
	protected static void awaitTrue(BooleanSupplier what) throws InterruptedException {
		GameHarness.await(what);
		Assert.assertTrue(what.getAsBoolean());
	}

	protected static void awaitToast(String text) throws InterruptedException {
		awaitTrue(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Lets the main looper and the requests under way run for ms of real time. */
	protected static void settle(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(5)) {
			ShadowLooper.idleMainLooper();
		}
	}

	/** Moves the main looper's clock past the channel's 3 s waits. */
	protected static void waitSeconds(int s) {
		ShadowLooper.idleMainLooper(s, TimeUnit.SECONDS);
	}

	/** Registers an account on the platform and forgets the login it gave. */
	protected void register(String name, String pwd) throws InterruptedException {
		boolean[] done = {false};
		new Brasaria_LoginAuthority_Net(act, new Brasaria_LoginAuthority_Net.Login_Net_callback() {
			public void LoginSuccess(int flag, String tokenId, JSONObject answer) { done[0] = true; }
			public void LoginFail(int flag, int code, String desc) { }
		}).Regist("", name, pwd, "");
		awaitTrue(() -> done[0]);
		Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	protected static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	protected static boolean shown(Class<?> type) {
		Dialog d = dialog();
		return type.isInstance(d) && d.isShowing();
	}
}
