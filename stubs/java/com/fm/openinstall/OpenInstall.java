// Stand-in for the OpenInstall SDK: install and wake-up data come from the query of the launch
// URI (e.g. app://open?channelCode=K1&sharekey=ABC gives channel "K1", data {"sharekey":"ABC"}).
// Install data is the URI the app was first started with; there is no OpenInstall server.
package com.fm.openinstall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import org.json.JSONObject;

public class OpenInstall {
    private static Uri installUri;

    public static void init(Context ctx) {
        if (installUri == null && ctx instanceof Activity && ((Activity) ctx).getIntent() != null) {
            installUri = ((Activity) ctx).getIntent().getData();
        }
    }

    public static void getInstall(AppInstallListener listener) {
        listener.onInstallFinish(toAppData(installUri), null);
    }

    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        if (intent != null && intent.getData() != null) {
            adapter.onWakeUp(toAppData(intent.getData()));
        }
    }

    private static AppData toAppData(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return new AppData(null, null);
        }
        JSONObject data = new JSONObject();
        try {
            for (String name : uri.getQueryParameterNames()) {
                if (!name.equals("channelCode")) {
                    data.put(name, uri.getQueryParameter(name));
                }
            }
        } catch (Exception e) {
            // JSONObject.put only throws for a null name, which a query cannot hold.
        }
        return new AppData(uri.getQueryParameter("channelCode"), data.length() == 0 ? "" : data.toString());
    }
}
