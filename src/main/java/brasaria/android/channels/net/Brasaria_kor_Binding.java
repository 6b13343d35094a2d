/*
 * Sends a third-party account bind request to the user server and reports the outcome through
 * OnBindUsCompleteListener. start picks the base URL from the init data, or from a config value
 * when that is empty, and builds the request JSON. It then hands the URL and body to ExecuteTask,
 * which encrypts, sends and decrypts off the UI thread and passes the reply to LoginCheckResult.
 * Context, playerId, authCode and the listener are static, so a second instance replaces them for
 * any request still in flight. Each start ends in one listener call, except when the task is
 * cancelled, because onCancelled is empty.
 */
package brasaria.android.channels.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_kor_Binding {
	private static Context mContext;

	private static String playerId, authCode;

	private String message, reset, palmTokenId;
	private int isBind;

	private static OnBindUsCompleteListener mOnBindUsCompleteListener;
	public interface OnBindUsCompleteListener {
		public void onComplete_Success(int isBind, String palmTokenId, JSONObject json);
		public void onComplete_Fail(int code, String message);
	}

	private ExecuteTask mTask;

	public Brasaria_kor_Binding(Context context, String playerId, String authCode, OnBindUsCompleteListener listener)
	{
		mContext = context;
		Brasaria_kor_Binding.playerId = playerId;
		mOnBindUsCompleteListener = listener;
		Brasaria_kor_Binding.authCode = authCode;
	}

	public void start()
	{
		String useUrl = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		// An empty URL from the init data falls back to the initUserUrl config value, and start
		// fails with code -2 only if Brasaria_Statics.IsNull rejects that result too.
		if(TextUtils.isEmpty(useUrl)){
			useUrl = Brasaria_Statics.get_cfg_value("initUserUrl");
			Logs.i("info","useUrl"+useUrl);
		}
		String url = useUrl+"/uMember/userLoginMgr.do";
		if(Brasaria_Statics.IsNull(useUrl))
		{
			String message=mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_accounturlerror", "string"));
			mOnBindUsCompleteListener.onComplete_Fail(-2,message);
			return;
		}
		// unLoginBind returns null when building the JSON throws, which is reported as code 14
		// together with a toast.
		String req = unLoginBind();
		if(Brasaria_Statics.IsNull(req))
		{
			String message=mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_paramserror", "string"));
			Brasaria_Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
			mOnBindUsCompleteListener.onComplete_Fail(14, message);
			return;
		}

		mTask = new ExecuteTask();
		// url and req arrive in doInBackground as params[0] and params[1].
		mTask.execute(new String[]{url,req});
	}

	private class ExecuteTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params) {
			return GetData(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			LoginCheckResult(isCancelled() ? null : result);
		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * Runs on the background thread. The request is DES-encrypted with Brasaria_Statics.SecretKey
	 * and sent as the form fields jsonStr and dk, and the reply is decrypted with the same key. A
	 * null reply or any exception yields null, which LoginCheckResult turns into code -1.
	 */
	private String GetData(String url,String data){
		String res = null;
		try {
			Brasaria_Go_Http go_http = new Brasaria_Go_Http(mContext);
			String encryptedData = DK_CreateSecret.EncryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);
			String encryptedAnswer = go_http.Get_HttpString(url, "jsonStr=" + encryptedData + "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);
			if (encryptedAnswer != null)
			{
				res = DK_CreateSecret.DecryptByDESFromStringKey(encryptedAnswer, Brasaria_Statics.SecretKey);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return res;
	}
	private String unLoginBind() {
		String result = null;
		try {
			JSONObject cjson_params = new JSONObject();
			String macId = Brasaria_Entry_Model.getInstance().localInitData.serviceId
					+ Brasaria_Entry_Model.getInstance().localInitData.channelId
					+ Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId
					+ Brasaria_Entry_Model.getInstance().localInitData.localeId;
			cjson_params.put("interfaceId", "0068");
			cjson_params.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			cjson_params.put("channelId", Brasaria_Entry_Model.getInstance().localInitData.channelId);
			cjson_params.put("deviceGroupId", Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
			cjson_params.put("localeId",Brasaria_Entry_Model.getInstance().localInitData.localeId);
			JSONObject thirdParams = new JSONObject();
			thirdParams.put("platformName","PGS");
			thirdParams.put("playerId", playerId);
			thirdParams.put("authCode", authCode);
			cjson_params.put("thirdParams", thirdParams);
			Logs.i("info", "Bind  cjson_params.toString() = "  + cjson_params.toString());
			result = cjson_params.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	private void LoginCheckResult(String data)
	{
		Logs.i("info", "unBindResult  data== "+ data);
		// This resource text stays the failure message unless desc is read below, so a parse error
		// thrown before desc reports it with code 13.
		message=mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_logincheck_fail", "string"));
		if(Brasaria_Statics.IsNull(data))
		{
			mOnBindUsCompleteListener.onComplete_Fail(-1, message);
			return;
		}
		try
		{
			JSONObject json = new JSONObject(data);
			String status = json.getString("status");
			reset=json.getString("reset");
			message=json.getString("desc");
			isBind = json.optInt("isBind");
			// A missing extendInfo gives a null palmTokenId, but an extendInfo without palmTokenId
			// throws and ends as code 13.
			palmTokenId = json.has("extendInfo") ? json.getJSONObject("extendInfo").getString("palmTokenId") : null;
			// Success needs both status "0" and reset "1000". Otherwise reset becomes the failure
			// code, e.g. reset "1005" gives onComplete_Fail(1005, desc), and a non-numeric reset
			// throws into the code-13 path.
			if("0".equals(status)&&"1000".equals(reset))
			{
				mOnBindUsCompleteListener.onComplete_Success(isBind, palmTokenId, json);
			}
			else
			{
				mOnBindUsCompleteListener.onComplete_Fail(Integer.parseInt(reset), message);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			Logs.i("info","BindResult, e == "+ e);
			mOnBindUsCompleteListener.onComplete_Fail(13, message);
		}
		// Cleared after both success and failure parsing, but the null-data return above leaves it
		// unchanged.
		Brasaria_Statics.IsExecute=false;

	}

	/**
	 * Maps null to an empty string and returns any other value unchanged.
	 */
	private String isStringNull(String str){
		if(str == null){
			return "";
		}else{
			return str;
		}
	}
}
