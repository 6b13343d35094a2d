/*
 * Robolectric tests of the Korean account screens: the account, login, register, bind, auto-login
 * and exit dialogs. Each test starts from SDKUtils as Lua would, clicks and types into the latest
 * dialog by view id, and checks the Lua callbacks, the toasts and the user list that
 * Brasaria_UserInfo saves.
 */
package brasaria.android.channels.kor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.util.List;

import com.sdk.util.SDKUtils;

import org.cocos2dx.lua.R;
import org.junit.Test;

import brasaria.android.channels.ChannelTestBase;
import brasaria.android.channels.kor.account.Brasaria_Account_Kor_Account;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_AccountDialog;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_AuthLoginDialog;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_BindAccountDialog;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_ExitDialog;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_LoginDialog;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_RegistDialog;
import brasaria.android.channels.kor.ui.Brasaria_Account_Kor_Webview;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Statics;

/** The Korean account screens of the FB/Google channel, driven through SDKUtils as Lua does. */
public class Brasaria_Account_KorTest extends ChannelTestBase {

	/**
	 * Returns the data of the code 2 login result that Lua receives after a quick login.
	 */
	private String loginAsTourist() throws InterruptedException {
		SDKUtils.login();
		click(dialog(), R.id.brasaria_sea_quicklogin);
		return lua(2);
	}

	/** Registers name with pass123, opens the login dialog from the account dialog and types name and pwd. */
	private Dialog loginDialogWith(String name, String pwd) throws InterruptedException {
		// The account is always registered with pass123, so any other pwd makes the login fail.
		// The dialog comes back filled in but not yet submitted.
		register(name, "pass123");
		SDKUtils.login();
		click(dialog(), R.id.brasaria_sea_login);
		Dialog login = dialog();
		type(login, R.id.brasaria_logindialog_editText, name);
		type(login, R.id.brasaria_logindialog_pwd_editText, pwd);
		return login;
	}

	@Test
	public void initIsThisChannelsAndFirstLoginShowsTheAccountDialog() {
		// The channel reports logout and the account center as supported but not switching
		// accounts; with no saved user, login opens the account dialog.
		assertTrue(SDKUtils.isSupportLogout());
		assertFalse(SDKUtils.isSupportSwitchAccount());
		assertTrue(SDKUtils.isSupportAccountCenter());
		SDKUtils.login();
		assertTrue(shown(Brasaria_Account_Kor_AccountDialog.class));
	}

	@Test
	public void touristQuickLoginSucceedsAndSavesTheTourist() throws Exception {
		String login = loginAsTourist();
		// Exactly one user is saved, a tourist with user type 1 and login flag 1. Lua's data
		// starts with that user's token and carries its name.
		List<Brasaria_UserInfo> saved = Brasaria_UserInfo.getUserInfoList(act, true, false);
		assertEquals(1, saved.size());
		assertEquals(1, saved.get(0).getUserType());
		assertEquals(1, saved.get(0).getUserLoginFlag());
		assertTrue(login, login.startsWith("{\"tokenId\":\"" + saved.get(0).getUserToken() + "\""));
		assertTrue(login, login.contains("\"userName\":\"" + saved.get(0).getUserName() + "\""));
		assertFalse(shown(Brasaria_Account_Kor_AccountDialog.class));
	}

	@Test
	public void accountLoginFromTheLoginDialog() throws Exception {
		// wrong12 does not match pass123, so a toast with Ucenter code 1001 appears and the dialog
		// stays open for a retry. Typing pass123 then logs in, saves the password with login flag
		// 1 and closes the dialog.
		Dialog login = loginDialogWith("alice_01", "wrong12");
		assertTrue(login instanceof Brasaria_Account_Kor_LoginDialog);
		click(login, R.id.brasaria_logindialog_login_btn);
		awaitToast(Brasaria_Statics.GetToast_Ucenter(act, 1001));
		assertTrue(login.isShowing());

		type(login, R.id.brasaria_logindialog_pwd_editText, "pass123");
		click(login, R.id.brasaria_logindialog_login_btn);
		assertTrue(lua(2).contains("alice_01"));
		Brasaria_UserInfo saved = Brasaria_UserInfo.getUserInfoList(act, false, true).get(0);
		assertEquals("pass123", saved.getUserPwd());
		assertEquals(1, saved.getUserLoginFlag());
		assertFalse(login.isShowing());
	}

	@Test
	public void untickedRememberKeepsNoPasswordAndNoAutoLogin() throws Exception {
		Dialog login = loginDialogWith("dan_0001", "pass123");
		// Clicking the remember row unticks it. The saved password becomes "", and the next login
		// opens the account dialog instead of the auto-login dialog.
		click(login, R.id.brasaria_logindialog_remember_layout);
		click(login, R.id.brasaria_logindialog_login_btn);
		assertTrue(lua(2).contains("dan_0001"));
		assertEquals("", Brasaria_UserInfo.getUserInfoList(act, false, false).get(0).getUserPwd());
		SDKUtils.login();
		assertTrue(shown(Brasaria_Account_Kor_AccountDialog.class));
	}

	@Test
	public void hideLoginClosesTheShownLoginDialog() {
		SDKUtils.login();
		click(dialog(), R.id.brasaria_sea_login);
		Dialog login = dialog();
		Brasaria_Account_Kor_Account.getInstance().HideLogin();
		assertFalse(login.isShowing());
	}

	@Test
	public void registerStopsAtEachRulesFirstFailureThenRegisters() throws Exception {
		SDKUtils.login();
		click(dialog(), R.id.brasaria_sea_login);
		click(dialog(), R.id.brasaria_logindialog_regist_btn);
		Dialog reg = dialog();
		assertTrue(reg instanceof Brasaria_Account_Kor_RegistDialog);
		// Unticking the agreement box makes the first attempt fail with the read-agreement toast;
		// the box is ticked again before the cases.
		click(reg, R.id.brasaria_registerdialog_remember_box);
		click(reg, R.id.brasaria_registerdialog_regist_button);
		awaitToast(act.getString(R.string.brasaria_dialog_regist_readagreement));
		click(reg, R.id.brasaria_registerdialog_remember_box);
		// Each row has one field that breaks a rule and expects that rule's toast, so earlier
		// rules must pass. For example, "abc def1" gets past the empty and length checks and stops
		// at spaces, and "1234567" stops at all-digits.
		Object[][] cases = {
				{"", "pass123", R.string.brasaria_regist_tip_null_username},
				{"abcde", "pass123", R.string.brasaria_regist_tip_username_error},
				{"abc def1", "pass123", R.string.brasaria_regist_tip_username_spaces},
				{"abc-def1", "pass123", R.string.brasaria_regist_tip_username_formaterror},
				{"alice_02", "", R.string.brasaria_regist_tip_null_pwd},
				{"alice_02", "ab1", R.string.brasaria_regist_tip_pwd_error},
				{"alice_02", "1234567", R.string.brasaria_regist_tip_pwd_allnum},
				{"alice_02", "abcdefg", R.string.brasaria_regist_tip_pwd_allenglish},
				{"alice_02", "abc 123", R.string.brasaria_regist_tip_pwd_spaces},
				{"alice_02", "abc-123", R.string.brasaria_regist_tip_pwd_formaterror}};
		for (Object[] c : cases) {
			type(reg, R.id.brasaria_registerdialog_user_editText, (String) c[0]);
			type(reg, R.id.brasaria_registerdialog_pwd_editText, (String) c[1]);
			click(reg, R.id.brasaria_registerdialog_regist_button);
			awaitToast(act.getString((Integer) c[2]));
		}
		// The username field still holds alice_02 from the last row, so only the password changes.
		type(reg, R.id.brasaria_registerdialog_pwd_editText, "pass123");
		click(reg, R.id.brasaria_registerdialog_regist_button);
		assertTrue(lua(2).contains("alice_02"));
		assertEquals("alice_02", Brasaria_UserInfo.getUserInfoList(act, false, true).get(0).getUserName());
	}

	@Test
	public void bindDialogTurnsTheTouristIntoAnAccount() throws Exception {
		loginAsTourist();
		// For a logged-in tourist the account center opens the bind dialog. The web view appears
		// only after the 3 s wait that follows the success toast, and the saved user turns from
		// type 1 to type 0.
		SDKUtils.showAccountCenter();
		Dialog bind = dialog();
		assertTrue(bind instanceof Brasaria_Account_Kor_BindAccountDialog);
		type(bind, R.id.brasaria_binddialog_editText, "bob_0001");
		type(bind, R.id.brasaria_binddialog_pwd_editText, "pass123");
		click(bind, R.id.brasaria_binddialog_bindnow_button);
		awaitToast(act.getString(R.string.brasaria_string_kor_bindaccount_success));
		assertFalse(shown(Brasaria_Account_Kor_Webview.class));
		waitSeconds(3);
		assertTrue(shown(Brasaria_Account_Kor_Webview.class));
		Brasaria_UserInfo saved = Brasaria_UserInfo.getUserInfoList(act, false, true).get(0);
		assertEquals("bob_0001", saved.getUserName());
		assertEquals(0, saved.getUserType());
	}

	@Test
	public void savedAccountLogsInAfterTheWaitUnlessSwitched() throws Exception {
		click(loginDialogWith("carol_01", "pass123"), R.id.brasaria_logindialog_login_btn);
		lua(2);

		SDKUtils.login();
		assertTrue(shown(Brasaria_Account_Kor_AuthLoginDialog.class));
		// 300 ms of real time sends no login while the looper clock stands still; moving the clock
		// 3 s completes the login as carol_01.
		settle(300);
		assertFalse(luaHeard(2));
		waitSeconds(3);
		assertTrue(lua(2).contains("carol_01"));

		SDKUtils.login();
		// Switching user during the wait brings back the account dialog. Even after the 3 s, no
		// code 2 or 3 is sent, and the saved login flag drops to 0.
		click(dialog(), R.id.brasaria_swittch_user);
		assertTrue(shown(Brasaria_Account_Kor_AccountDialog.class));
		waitSeconds(3);
		settle(500);
		assertFalse(luaHeard(2) || luaHeard(3));
		assertEquals(0, Brasaria_UserInfo.getUserInfoList(act, false, true).get(0).getUserLoginFlag());
	}

	@Test
	public void exitDialogConfirmExitsTheGame() throws Exception {
		// Confirming the exit dialog finishes the activity; before the click, it is not finishing.
		SDKUtils.showExitDialog(null);
		Dialog exit = dialog();
		assertTrue(exit instanceof Brasaria_Account_Kor_ExitDialog);
		assertFalse(act.isFinishing());
		click(exit, R.id.brasaria_sea_tip_confirm_btn);
		assertTrue(act.isFinishing());
	}
}
