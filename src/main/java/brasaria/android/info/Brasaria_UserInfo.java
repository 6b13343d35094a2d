package brasaria.android.info;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The logged-in user, and the users saved on this device (SharedPreferences "brasaria_users",
 * keyed by the user name encrypted with Brasaria_kkey; the password is stored encrypted too).
 */
public class Brasaria_UserInfo {
	private static final String PREFS = "brasaria_users";

	private String userID;
	private String userName;
	private String userPwd;
	private String userEmail;
	private String userToken;
	private String userPlatformId;
	private String userloginType;
	/** 0 an account, 1 a tourist or a user with no account bound. */
	private int userType;
	/** 1 logs in again on its own. */
	private int userLoginFlag;
	private boolean isBrasariaUser;
	private long saveTime;

	public String getUserID() { return userID; }
	public void setUserID(String userID) { this.userID = userID; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getUserPwd() { return userPwd; }
	public void setUserPwd(String userPwd) { this.userPwd = userPwd; }
	public void setUserEmail(String userEmail) { this.userEmail = userEmail; }
	public String getUserToken() { return userToken; }
	public void setUserToken(String userToken) { this.userToken = userToken; }
	public void setUserPlatformId(String userPlatformId) { this.userPlatformId = userPlatformId; }
	public void setUserloginType(String userloginType) { this.userloginType = userloginType; }
	public int getUserType() { return userType; }
	public void setUserType(int userType) { this.userType = userType; }
	public int getUserLoginFlag() { return userLoginFlag; }
	public void setUserLoginFlag(int userLoginFlag) { this.userLoginFlag = userLoginFlag; }
	/** True when the user logged in with a platform account or as a tourist, not through a third party. */
	public boolean isIsBrasariaUser() { return isBrasariaUser; }

	/**
	 * Takes a login answer: tokenId, userPlatformId, loginType, userInfo {id, userName, email};
	 * its extendInfo goes to Brasaria_Statics.ExtendInfo. The user type is left to the caller.
	 */
	public void praseToBaseInfo(JSONObject json) {
		try {
			userToken = json.optString("tokenId", userToken);
			userPlatformId = json.optString("userPlatformId", userPlatformId);
			userloginType = json.optString("loginType", userloginType);
			isBrasariaUser = "1".equals(userloginType) || "2".equals(userloginType);
			JSONObject user = json.getJSONObject("userInfo");
			userID = user.getString("id");
			userName = user.getString("userName");
			userEmail = user.optString("email", "");
			if (json.has("extendInfo")) {
				Brasaria_Statics.ExtendInfo = json.getJSONObject("extendInfo");
			}
		} catch (JSONException e) {
			Logs.i("info", "Brasaria_UserInfo praseToBaseInfo e = " + e);
		}
	}

	public void cleanUserInfo() {
		userID = userName = userPwd = userEmail = userToken = userPlatformId = userloginType = null;
		userType = userLoginFlag = 0;
		isBrasariaUser = false;
	}

	/** The user as the game gets it: {"id", "userName", "email"}. */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", userID == null ? "" : userID);
			json.put("userName", userName == null ? "" : userName);
			json.put("email", userEmail == null ? "" : userEmail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** Saves the user as the newest one on this device; a user without a name is not saved. */
	public static void save(Context ctx, Brasaria_UserInfo info) {
		if (ctx == null || info == null || Brasaria_Statics.IsNull(info.userName)) {
			return;
		}
		Brasaria_Statics.loadCfg(ctx);
		SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		long time = System.currentTimeMillis();
		for (Brasaria_UserInfo u : readAll(sp)) {
			time = Math.max(time, u.saveTime + 1);
		}
		JSONObject json = new JSONObject();
		try {
			json.put("id", info.userID);
			json.put("userName", info.userName);
			json.put("pwd", Brasaria_Statics.IsNull(info.userPwd) ? "" : DK_CreateSecret.EncryptByDESFromStringKey(info.userPwd, Brasaria_Statics.Brasaria_kkey));
			json.put("email", info.userEmail);
			json.put("tokenId", info.userToken);
			json.put("userPlatformId", info.userPlatformId);
			json.put("loginType", info.userloginType);
			json.put("userType", info.userType);
			json.put("loginFlag", info.userLoginFlag);
			json.put("brasariaUser", info.isBrasariaUser);
			json.put("time", time);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		info.saveTime = time;
		sp.edit().putString(DK_CreateSecret.EncryptByDESFromStringKey(info.userName, Brasaria_Statics.Brasaria_kkey), json.toString()).commit();
	}

	/** The saved users, newest first; tourists only when withTourists, and only those with a password when onlyWithPassword. */
	public static List<Brasaria_UserInfo> getUserInfoList(Context ctx, boolean withTourists, boolean onlyWithPassword) {
		Brasaria_Statics.loadCfg(ctx);
		List<Brasaria_UserInfo> list = new ArrayList<Brasaria_UserInfo>();
		for (Brasaria_UserInfo u : readAll(ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE))) {
			if ((withTourists || u.userType != 1) && (!onlyWithPassword || !Brasaria_Statics.IsNull(u.userPwd))) {
				list.add(u);
			}
		}
		Collections.sort(list, (a, b) -> Long.compare(b.saveTime, a.saveTime));
		return list;
	}

	/** The saved user whose encrypted name is given, or null. */
	public static Brasaria_UserInfo getUserInfo(Context ctx, String encryptedName) {
		Brasaria_Statics.loadCfg(ctx);
		String s = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(encryptedName, null);
		return s == null ? null : fromJson(s);
	}

	private static List<Brasaria_UserInfo> readAll(SharedPreferences sp) {
		List<Brasaria_UserInfo> list = new ArrayList<Brasaria_UserInfo>();
		for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
			Brasaria_UserInfo u = fromJson(String.valueOf(e.getValue()));
			if (u != null) {
				list.add(u);
			}
		}
		return list;
	}

	private static Brasaria_UserInfo fromJson(String s) {
		try {
			JSONObject json = new JSONObject(s);
			Brasaria_UserInfo u = new Brasaria_UserInfo();
			u.userID = json.optString("id", null);
			u.userName = json.getString("userName");
			String pwd = json.optString("pwd", "");
			u.userPwd = pwd.isEmpty() ? "" : DK_CreateSecret.DecryptByDESFromStringKey(pwd, Brasaria_Statics.Brasaria_kkey);
			u.userEmail = json.optString("email", "");
			u.userToken = json.optString("tokenId", null);
			u.userPlatformId = json.optString("userPlatformId", null);
			u.userloginType = json.optString("loginType", null);
			u.userType = json.optInt("userType");
			u.userLoginFlag = json.optInt("loginFlag");
			u.isBrasariaUser = json.optBoolean("brasariaUser");
			u.saveTime = json.optLong("time");
			return u;
		} catch (JSONException e) {
			return null;
		}
	}
}
