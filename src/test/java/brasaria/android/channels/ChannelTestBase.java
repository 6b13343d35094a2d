package brasaria.android.channels;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.facebook.login.LoginManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.info.NetInitData;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.server.Brasaria_PlatformServer;

/** Starts the platform stand-in and inits the FB/Google channel; the game's results land in events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public abstract class ChannelTestBase {
	protected Brasaria_PlatformServer server;
	protected Activity act;
	protected Brasaria_Entry entry;
	protected final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	protected final Brasaria_CallBackListener listener = new Brasaria_CallBackListener() {
		public void Brasaria_InitSuccess() { events.add("init"); }
		public void Brasaria_InitFail(int code) { events.add("initfail " + code); }
		public void Brasaria_LoginSuccess(String tokenId, String loginResult) { events.add("login " + loginResult); }
		public void Brasaria_LoginFail(int code) { events.add("loginfail " + code); }
		public void Brasaria_LogoutSuccess() { events.add("logout"); }
		public void Brasaria_LogoutFail(int code) { events.add("logoutfail " + code); }
		public void Brasaria_SwitchingAccount(boolean ok, String tokenId, String loginResult) { events.add("switch " + ok); }
		public void Brasaria_ExitGame() { events.add("exit"); }
	};

	protected final Brasaria_PaymentCallBack payment = new Brasaria_PaymentCallBack() {
		public void Brasaria_OrderSuccess(int code, String orderId, String propId) { events.add("order " + code + " " + propId); }
		public void Brasaria_PaymentSuccess(int code, String orderId, String propId) { events.add("paid " + code + " " + propId); }
		public void Brasaria_PaymentFail(int code, String orderId, String propId) { events.add("payfail " + code + " " + propId); }
	};

	@Before
	public void startChannel() throws Exception {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		entry = Brasaria_Entry.getInstance(act);
		Brasaria_Statics.loadCfg(act);
		server = new Brasaria_PlatformServer(0, Brasaria_Statics.SecretDK, Brasaria_Statics.SecretKey);
		Field f = Brasaria_Statics.class.getDeclaredField("cfg");
		f.setAccessible(true);
		((Properties) f.get(null)).setProperty("initUrl", server.getBaseUrl() + "/init");
		((Properties) f.get(null)).setProperty("initUserUrl", server.getBaseUrl() + "/user");
		Brasaria_Entry_Model.getInstance().netInitData = new NetInitData();
		Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
		Brasaria_Statics.ExtendInfo = null;
		Brasaria_Statics.mHashMap_Pgs_Login = null;
		LoginManager.getInstance().logOut();
		entry.Brasaria_SetSpreadsCallBack((action, result) -> events.add(action + " " + result[0]));
		entry.Brasaria_Init("1", "1", null, listener);
		await("init");
	}

	@After
	public void stopServer() {
		BillingClient.paidForTests = false;
		Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.stopHeartbeat();
		server.stop();
	}

	/** Runs the main looper until an event starting with prefix arrives (10 s at most) and takes it. */
	protected String await(String prefix) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
			ShadowLooper.idleMainLooper();
			synchronized (events) {
				for (String e : events) {
					if (e.startsWith(prefix)) {
						events.remove(e);
						return e;
					}
				}
			}
		}
		assertNotNull("no " + prefix + " in " + events, null);
		return null;
	}

	/** Lets the main looper and the requests under way run for ms of real time. */
	protected static void settle(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(5)) {
			ShadowLooper.idleMainLooper();
		}
	}

	/** Runs the main looper until what holds (10 s at most). */
	protected static void awaitTrue(java.util.function.BooleanSupplier what) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !what.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(5)) {
			ShadowLooper.idleMainLooper();
		}
		org.junit.Assert.assertTrue(what.getAsBoolean());
	}

	protected static void awaitToast(String text) throws InterruptedException {
		awaitTrue(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Registers an account on the platform and forgets the login it gave. */
	protected void register(String name, String pwd) throws InterruptedException {
		new Brasaria_LoginAuthority_Net(act, new Brasaria_LoginAuthority_Net.Login_Net_callback() {
			public void LoginSuccess(int flag, String tokenId, JSONObject answer) { events.add("registered"); }
			public void LoginFail(int flag, int code, String desc) { events.add("registerfail " + code); }
		}).Regist("", name, pwd, "");
		await("registered");
		Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
	}

	/** Moves the main looper's clock past the channel's 3 s waits. */
	protected static void waitSeconds(int s) {
		ShadowLooper.idleMainLooper(s, TimeUnit.SECONDS);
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
