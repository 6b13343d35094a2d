/*
 * Connects the OpenInstall SDK to the channel framework to receive invite keys and to share invite
 * links. Init, run on the UI thread, starts the SDK and reads wake-up parameters from the launch
 * intent. On first launch only, tracked by a SharedPreferences flag, it also requests install
 * parameters; onNewIntent rechecks wake-up for later intents. Both paths pull a "sharekey" from
 * the JSON bind data and send it raw as OpenInstall_InviteData, then log a report event and send a
 * JSON envelope as Callback_GetOpenInstallParams. Channel_Spreads with OpenInstall_sendShareInvite
 * opens a share chooser; the account and payment overrides do nothing.
 */
package brasaria.android.channels.Invite.OpenInstall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Invite_OpenInstall extends Brasaria_Base_Charging {
    private final String LogTag = "Brasaria_Invite_OpenInstall >>";
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logs.i("info", LogTag + " onConfigurationChanged ");
    }

    @Override
    public void onNewIntent(final Intent intent) {
        Logs.i("info", LogTag + " onNewIntent ");
        // Intents that arrive while the activity is already running go through the same adapter as
        // the launch intent checked in Init.
        OpenInstall.getWakeUp(intent, mAppWakeUpAdapter);
    }

    @Override
    public void Destroyed() {
        Logs.i("info", LogTag + " Destroyed ");
    }


    @Override
    public void onActivityResultBrasariaPay(final int requestCode, final int resultCode, final Intent data) {
        Logs.i("info", LogTag + " onActivityResultBrasariaPay requestCode =" + requestCode + ",resultCode = " + resultCode + ",data = " + data);
    }

    @Override
    public void Init() {
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logs.i("info", LogTag + " Init ");
                //初始化SDK
                OpenInstall.init(Brasaria_Entry_Model.mActivity);
                OpenInstall.getWakeUp(Brasaria_Entry_Model.mActivity.getIntent(), mAppWakeUpAdapter);
                // 判断是否第一次启动，仅在第一次启动时调用安装统计接口
                SharedPreferences sp = Brasaria_Entry_Model.mActivity.getSharedPreferences("openinstall_install", Context.MODE_PRIVATE);
                // A missing flag reads as true, so the install query runs until the callback below
                // stores false.
                if (sp.getBoolean("isFirst", true)) {
                    OpenInstall.getInstall(new AppInstallListener() {
                        /**
                         * 获取安装信息
                         * 返回的AppData中包含可能由网页传递过来的参数信息，渠道编号等
                         * @param appData 安装时获取的相关参数
                         */
                        @Override
                        public void onInstallFinish(AppData appData, com.fm.openinstall.model.Error error) {
                            try {
                                // The flag is cleared first, before any parsing, so a bad or
                                // absent sharekey still marks the install as handled and
                                // getInstall is not requested on later launches.
                                sp.edit().putBoolean("isFirst", false).apply();
                                String channelCode = appData.getChannel();
                                String bindData = appData.getData();
                                Logs.i("info", LogTag + "onInstallFinish channelCode =" + channelCode + ",bindData = " + bindData);
                                // Bind data that IsNull rejects is skipped. Otherwise it must be a
                                // JSON object; parse errors fall into the catch and are only
                                // logged.
                                if (!Brasaria_Statics.IsNull(bindData)){
                                    JSONObject json = new JSONObject(bindData);
                                    if (json.has("sharekey")) {
                                        String share = json.getString("sharekey");
                                        if (Brasaria_Statics.mSpreadsCallBack != null)
                                            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenInstall_InviteData",share);
                                        gameCallBack(share);
                                    }

                                }
                            } catch (Exception e) {
                                Logs.i("info", LogTag + " onInstallFinish e=" + e);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onStart() {
        Logs.i("info", LogTag + " onStart ");
    }

    @Override
    public void onResume() {
        Logs.i("info", LogTag + " onResume ");
    }

    @Override
    public void onPause() {
        Logs.i("info", LogTag + " onPause ");
    }

    @Override
    public void onStop() {
        Logs.i("info", LogTag + " onStop ");
    }

    @Override
    public void onRestart() {
        Logs.i("info", LogTag + " onRestart ");
    }

    /**
     * The login, account, float-frame, user-center and payment overrides below take no action and
     * return false or null; this class only handles invites.
     */
    @Override
    public boolean Login() {
        return false;
    }

    @Override
    public void logout() {

    }

    @Override
    public void SwitchAccount() {

    }

    @Override
    public void ShowFloatFrame() {

    }

    @Override
    public void CloseFloatFrame() {

    }

    @Override
    public void Goto_UserCenter() {

    }

    @Override
    public boolean Pay() {
        return false;
    }

    @Override
    public String GetEnableInterface() {
        return null;
    }

    @Override
    public boolean Analysis_ChargrInfo(JSONObject jsonObject) {
        return false;
    }

    @Override
    public String Channel_Spreads(final String... SpreadsParams) {
        // Callers must pass at least three parameters, since the log reads indexes 0 to 2 before
        // the command is checked.
        Logs.i("info", LogTag + " Channel_Spreads data[0]=" + SpreadsParams[0] + ", data[1]=" + SpreadsParams[1] + ", data[2]=" + SpreadsParams[2]);
        //分享邀请码
        if (SpreadsParams[0].equals("OpenInstall_sendShareInvite")) {
            // Starting the chooser is posted to the UI thread because callers may be on another
            // thread.
            Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendTextShare(SpreadsParams[1], SpreadsParams[2]);
                }
            });
        }
        return "";
    }

    private AppWakeUpAdapter mAppWakeUpAdapter = new AppWakeUpAdapter() {
        /**
         * 获取拉起参数
         * 返回的AppData中包含用户分享出来的参数以及渠道信息等
         * 拉起也有可能来源于其它方式
         * @param appData 拉起参数
         */
        @Override
        public void onWakeUp(AppData appData) {
            try {
                String channelCode = appData.getChannel();
                String bindData = appData.getData();
                Logs.i("info", LogTag + "onWakeUp channelCode =" + channelCode + ",bindData = " + bindData);
                if (!Brasaria_Statics.IsNull(bindData)){
                    JSONObject json = new JSONObject(bindData);
                    if (json.has("sharekey")) {
                        String share = json.getString("sharekey");
                        if (Brasaria_Statics.mSpreadsCallBack != null)
                            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenInstall_InviteData",share);
                        gameCallBack(share);
                    }
                }
            } catch (Exception e) {
                Logs.i("info", LogTag + " onInstallFinish e=" + e);
            }

        }
    };

    /**
     * 将邀请参数回调给游戏
     */
    private void gameCallBack(String code ){
        // The report event goes out before the envelope is built, so it is sent even if building
        // the JSON fails.
        sendOpenInstallCallbackLog(code);
        try {
            JSONObject json = new JSONObject();
            json.put("success", "0");
            json.put("code", "0");
            json.put("type", "");
            JSONObject sdkjson = new JSONObject();
            sdkjson.put("channelCode", code);
            // The data field holds a JSON string, not a nested object. For key "abc" the game
            // receives {"success":"0","code":"0","type":"","data":"{\"channelCode\":\"abc\"}"}.
            json.put("data", sdkjson.toString());
            if (Brasaria_Statics.mSpreadsCallBack != null)
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Callback_GetOpenInstallParams", json.toString());
        } catch (Exception e) {
            Logs.i("info", "unBindAccountCallBack e=" + e);
        }
    }

    private void sendOpenInstallCallbackLog(String code) {

        JSONObject json = new JSONObject();
        try {
            json.put("inviteKey", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> reportValue = new HashMap<>();
        reportValue.put("eventKey", "sdk_openinstall_callbacek_success");
        reportValue.put("eventParams",json.toString());
        Logs.i("info ", "openinstall_callbacek logValue =" + reportValue.toString());
        // The map carries the event name under eventKey and the inviteKey JSON as a string under
        // eventParams.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", reportValue);
    }

    /**
     * 分享邀请码
     */
    private void sendTextShare(String content, String invite) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String  Share_url=Brasaria_Entry_Model.getInstance().netInitData.getInitShareUrl()+"?sharekey=";
        // The share text is the content, a CRLF, then the init share URL with the invite appended
        // as sharekey. For content "Join", URL "U" and invite "k1" it gives
        // "Join\r\nU?sharekey=k1".
        String contents=content+"\r\n"+Share_url+invite;
        Logs.i("info", LogTag + " sendTextShare content=" + contents);
        shareIntent.putExtra(Intent.EXTRA_TEXT, contents);
        // The chooser is given an empty title.
        Brasaria_Entry_Model.mActivity.startActivity(Intent.createChooser(shareIntent, ""));
    }
}
