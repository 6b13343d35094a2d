/*
 * Drives SDKUtils' static entry points the way the Lua side calls them, once the game is running.
 * Results are checked in three places. Numbered Lua callbacks are read as strings through lua(n).
 * Activity starts are read through the Robolectric shadow. Spreads results are captured by
 * wrapping Brasaria_Statics.mSpreadsCallBack. Asynchronous answers are awaited before they are
 * asserted. Inside a method the steps build on each other: the login, session and queued activity
 * starts of earlier steps are used by later ones.
 */
package com.sdk.util;

import static org.cocos2dx.lua.GameHarness.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.meldelix.basic.widgets.MeldelixWebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lua.R;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.ChannelTestBase;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_Webview;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.server.Brasaria_PlatformServer;

/** SDKUtils' platform jobs the channel tests leave out, called as Lua calls them with the game started. */
public class SDKUtilsPlatformJobsTest extends ChannelTestBase {

	/** Records each spreads result on its way to SDKUtils (whose handler gets it as before). */
	private static List<String> spreads() {
		List<String> heard = new ArrayList<String>();
		// The previous callback is held in a local before the field is overwritten. Without it,
		// the lambda would read the field again and call itself.
		Brasaria_SpreadsCallBack sdk = Brasaria_Statics.mSpreadsCallBack;
		// Each result is recorded as "action result[0]" and then forwarded, so SDKUtils still
		// receives it. Only the first array element is kept: action "share" with result {"1"}
		// becomes "share 1".
		Brasaria_Statics.mSpreadsCallBack = (action, result) -> {
			heard.add(action + " " + result[0]);
			sdk.Brasaria_Spreads(action, result);
		};
		return heard;
	}

	/**
	 * Each call removes one recorded activity start, so callers must read them in the order the
	 * code under test started them.
	 */
	private Intent started() {
		return shadowOf(act).getNextStartedActivity();
	}

	/**
	 * Asserts that the share went through a system chooser and returns the inner send intent
	 * carried in EXTRA_INTENT.
	 */
	private static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void shareOfAPictureReachesLuaAsSharedOrFailedAndTextGoesToFacebook() throws Exception {
		// A real 4x4 PNG is written so the picture share has an image that decodes. That success
		// is expected on Lua callback 14.
		File shot = new File(act.getFilesDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		SDKUtils.share(params("type", "2", "image_url", shot.getPath()));
		assertEquals("{}", lua(14));
		// as on a device, a file that holds no picture decodes to none and the share fails
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// none.png is never written, so with invalid data disallowed the decode yields nothing and
		// the failure answers on callback 15.
		SDKUtils.share(params("type", "2", "image_url", new File(act.getFilesDir(), "none.png").getPath()));
		assertEquals("{}", lua(15));
		assertFalse(luaHeard(14));

		// Text shares (type 1) and link shares (type 3) answer through spreads rather than a
		// numbered callback. Both must report "1", and both are awaited because they arrive
		// asynchronously.
		List<String> heard = spreads();
		SDKUtils.share(params("type", "1", "text", "Come and play"));
		SDKUtils.share(params("type", "3", "title", "Security", "text", "Come and play", "url", "https://example.test/"));
		awaitTrue(() -> heard.size() == 2);
		assertEquals(Arrays.asList("share 1", "share 1"), heard);
	}

	@Test
	public void nativeShareOffersTheTextOrPictureInTheChooser() throws Exception {
		SDKUtils.nativeShare(params("type", "1", "text", "Come and play"));
		assertEquals("Come and play", chosen(started()).getStringExtra(Intent.EXTRA_TEXT));
		SDKUtils.nativeShare(params("type", "3", "text", "Come and play", "url", "https://example.test/"));
		assertEquals("Come and play\nhttps://example.test/", chosen(started()).getStringExtra(Intent.EXTRA_TEXT));
		// The file only has to exist. Its bytes are the word "jpeg", not image data, because only
		// the MIME type and the bytes read back are checked.
		File shot = new File(act.getFilesDir(), "shot.jpg");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			out.write("jpeg".getBytes());
		}
		SDKUtils.nativeShare(params("type", "2", "image_url", shot.getPath()));
		Intent send = chosen(started());
		assertEquals("image/jpeg", send.getType());
		// the receiving app reads the picture through the Uri it is handed
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The read grant lets the receiver open the content Uri. Reading it back through the
		// content resolver shows the Uri leads to the same bytes that were written.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals("jpeg", new String(act.getContentResolver().openInputStream(image).readAllBytes()));
	}

	@Test
	public void facebookFriendsInviteAndLogoutAnswerTheirCommands() throws Exception {
		List<String> heard = spreads();
		// A read-permission login comes before the friend calls, and the list request answers once
		// on spreads.
		LoginManager.getInstance().logInWithReadPermissions(act, Arrays.asList("public_profile"));
		SDKUtils.getFBFriendList();
		awaitTrue(() -> heard.size() == 1);
		// the local account's friends fit in one page
		SDKUtils.getFBNextFriendList();
		SDKUtils.getFBPreviousFriendList();
		// Both inviteFBFriend and callFacebookFunc with Friend_Invitation answer as
		// Friend_Invitation, first with 1 and then with 0, as the expected list shows.
		// callFacebookFunc itself returns "VOID" at once.
		SDKUtils.inviteFBFriend("Join", "Play with me", "");
		assertEquals("VOID", SDKUtils.callFacebookFunc(params("funcName", "Friend_Invitation", "title", "Join")));
		// Five answers are awaited: the list, next, previous and the two invitations. No wait
		// follows logoutFBAccount, so its answer is expected to be in before the list is compared.
		awaitTrue(() -> heard.size() == 5);
		SDKUtils.logoutFBAccount();
		// With an empty first page, the next and previous calls answer with an empty result after
		// the space.
		assertEquals(Arrays.asList("FB_GetFriendList {\"data\":[],\"summary\":{\"total_count\":0}}", "FB_GetFriendList_next ",
				"FB_GetFriendList_previous ", "Friend_Invitation 1", "Friend_Invitation 0", "FB_Logout 1"), heard);
		assertNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void openInstallShareCarriesTheKeyAndAWakeUpKeyReachesLua() throws Exception {
		// The shared text is the given text, then CRLF, then the server's /share link carrying the
		// key, e.g. "Join me\r\n<base url>/share?sharekey=K1".
		SDKUtils.callShareOpenInstall(params("text", "Join me", "sharekey", "K1"));
		assertEquals("Join me\r\n" + server.getBaseUrl() + "/share?sharekey=K1", chosen(started()).getStringExtra(Intent.EXTRA_TEXT));
		// A view intent whose query holds sharekey=ABC is delivered as a new intent. The key
		// reaches Lua callback 41 and is also returned by getInviteData, here called with null.
		SDKUtils.getInstance().onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://open?channelCode=C1&sharekey=ABC")));
		assertEquals("ABC", lua(41));
		assertEquals("ABC", SDKUtils.getInviteData(null));
	}

	@Test
	public void serviceEventAndPromotionPagesOpen() {
		// Three pages open in order. The service page is the server's /gsc in the in-app web view.
		// The event page's orientation is passed through as an extra. The promotion url is opened
		// with a plain ACTION_VIEW.
		SDKUtils.serviceQuestion();
		Intent page = started();
		assertEquals(MeldelixWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(server.getBaseUrl() + "/gsc", page.getStringExtra("url"));
		SDKUtils.opGameShowWebview(params("url", "https://example.test/event", "screenOrientation", "2"));
		page = started();
		assertEquals(MeldelixWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://example.test/event", page.getStringExtra("url"));
		assertEquals("2", page.getStringExtra("screenOrientation"));
		SDKUtils.callCheckGooglePromotionCode(params("funcName", "CheckGooglePromotionCode", "url", "https://play.google.com/redeem?code=AB1"));
		page = started();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://play.google.com/redeem?code=AB1", page.getDataString());
	}

	@Test
	public void accountUserHasAServiceCodeTheUserCenterASwitchAndClearsTheAccount() throws Exception {
		// Before any login, clearing the account answers callback 48 with status 1 and reset 1003,
		// and the service code is empty.
		SDKUtils.callClearAccount(params());
		assertEquals("{\"status\":\"1\",\"reset\":\"1003\",\"desc\":\"bad token\"}", lua(48));
		assertEquals("", SDKUtils.getServiceCode());

		// Registers the account on the server and logs in through the dialog. Callback 2 is read
		// before the user info is used.
		register("zoe_0001", "pass123");
		SDKUtils.login();
		click(dialog(), R.id.brasaria_sea_login);
		type(dialog(), R.id.brasaria_logindialog_editText, "zoe_0001");
		type(dialog(), R.id.brasaria_logindialog_pwd_editText, "pass123");
		click(dialog(), R.id.brasaria_logindialog_login_btn);
		lua(2);
		Brasaria_UserInfo user = Brasaria_Entry_Model.getInstance().userInfo;
		// The service code is the service id 1055 followed by the user id; user id 42 would give
		// "105542".
		assertEquals("1055" + user.getUserID(), SDKUtils.getServiceCode());

		SDKUtils.openUserCenter(params());
		assertTrue(shown(Brasaria_Account_Kor_Webview.class));
		// The web view is the second child of the content root's first child in the user-center
		// dialog. Its last url carries the token inside a jsonStr query.
		WebView web = (WebView) ((ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertEquals(server.getBaseUrl() + "/user/sdk/index.do?jsonStr={\"tokenId\":\"" + user.getUserToken() + "\"}",
				shadowOf(web).getLastLoadedUrl());
		dialog().dismiss();

		// Quick login after the switch yields a guest on callback 12. With that session, clearing
		// succeeds with status 0 and reset 1000.
		SDKUtils.switchAccount();
		click(dialog(), R.id.brasaria_sea_quicklogin);
		assertTrue(lua(12).contains("\"userName\":\"guest"));
		SDKUtils.callClearAccount(params());
		assertEquals("{\"status\":\"0\",\"reset\":\"1000\",\"desc\":\"ok\"}", lua(48));
	}

	@Test
	public void gameInfoAndLogsReachTheStatisticsServerButNotWithBadJson() throws Exception {
		// The server keeps the logs it receives in a private list, which is read by reflection.
		// Only entries past 'before' belong to this method.
		Field f = Brasaria_PlatformServer.class.getDeclaredField("logs");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<JSONObject> logs = (List<JSONObject>) f.get(server);
		int before = logs.size();
		SDKUtils.submitExtraData(params("type", "2", "roleId", "r1", "roleName", "Rin", "roleLevel", "3", "serverId", "s1",
				"serverName", "S1", "vipLevel", "0"));
		// This log's jsonStr "{lv" is not valid JSON, so only three of the four calls are expected
		// to reach the server.
		SDKUtils.sendAnalyticsInfoLog(params("logKey", "broken", "jsonStr", "{lv"));
		SDKUtils.sendAnalyticsInfoLog(params("logKey", "level_up", "jsonStr", "{\"lv\":5}"));
		SDKUtils.clientLog(params("logID", "77", "logKey", "shop", "jsonStr", "{\"item\":\"gem\"}"));
		awaitTrue(() -> logs.size() == before + 3);
		// Waits a further 300 ms so that any extra log can arrive before the entries are read.
		settle(300);
		// Entries are keyed by logId. The role submit uses its type "2", analytics logs use
		// "analytics" and client logs use their logID, here "77".
		Map<String, String> byId = new HashMap<String, String>();
		synchronized (server) {
			for (JSONObject log : logs.subList(before, logs.size())) {
				byId.put(log.getString("logId"), log.getString("logKey") + " " + log.getJSONObject("params"));
			}
		}
		assertEquals(3, byId.size());
		assertTrue(byId.get("2"), byId.get("2").startsWith("gameInfo {") && byId.get("2").contains("\"roleName\":\"Rin\""));
		// The number 5 comes back as the string "5", so analytics params are stored with string
		// values.
		assertEquals("level_up {\"lv\":\"5\"}", byId.get("analytics"));
		assertEquals("shop {\"item\":\"gem\"}", byId.get("77"));
	}

	@Test
	public void supportChecksIdsAndPushTokenAnswerFromTheChannelAndSettings() {
		// The supported-methods JSON drives isSupport: Enabled gives true, Disabled gives false,
		// and a name missing from it, such as Pay, gives false.
		assertEquals("{\"Logout\":\"Enabled\",\"SwitchAccount\":\"Disabled\",\"UserCenter\":\"Enabled\"}", SDKUtils.getSupportedMethods());
		assertTrue(SDKUtils.isSupport(params("arg", "UserCenter")));
		assertFalse(SDKUtils.isSupport(params("arg", "SwitchAccount")));
		assertFalse(SDKUtils.isSupport(params("arg", "Pay")));
		assertEquals("1055", SDKUtils.getServiceId());
		assertEquals("8006", SDKUtils.getChannelId());
		assertEquals("", SDKUtils.getAppsFlyerID(params()));
		// the push channel got no token
		SDKUtils.getPushToken();
		assertEquals("推送获取失败 ", ShadowToast.getTextOfLatestToast());
		// an enable answer that was no JSON leaves every check false
		SDKUtils.getInstance().enableJson = null;
		// With enableJson null, even Logout, which was Enabled above, reports false.
		assertFalse(SDKUtils.isSupport(params("arg", "Logout")));
		assertFalse(SDKUtils.isSupportAccountCenter());
	}

	@Test
	public void exitGameFinishesTheActivity() {
		// exitGame is checked only through the activity's finishing flag.
		SDKUtils.exitGame();
		assertTrue(act.isFinishing());
	}
}
