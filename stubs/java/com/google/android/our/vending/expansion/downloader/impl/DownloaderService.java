// Stand-in for the APK expansion downloader library's download service. Before any download the
// app's licence is checked with Google Play; here the licence server stand-in always refuses, so
// every download ends STATE_FAILED_UNLICENSED. Clients connect with DownloaderClientMarshaller.
package com.google.android.our.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.our.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.our.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.our.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {
    public static final int LVL_CHECK_REQUIRED = 1;
    public static final String EXTRA_PENDING_INTENT = "EPI";

    private int mState;
    private int mFlags;
    private Messenger mClient;
    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                    mClient = msg.getData().getParcelable(DownloaderServiceMarshaller.PARAM_MESSENGER);
                    setState(mState);
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
                    setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_ABORT_DOWNLOAD:
                    setState(IDownloaderClient.STATE_FAILED_CANCELED);
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                    checkLicence();
                    break;
                case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                    // Unlike the library, where these flags decide whether downloading may go on
                    // over a cellular network, here they have no effect and only show up in the
                    // licence log line.
                    mFlags = msg.arg1;
                    break;
            }
        }
    });

    /** The app's Google Play licensing key, which verifies the licence server's answer. */
    public abstract String getPublicKey();

    /** Nothing has ever been downloaded here, so a download (after the licence check) is always required. */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent pendingIntent,
            Class<?> serviceClass) throws NameNotFoundException {
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        context.startService(new Intent(context, serviceClass).putExtra(EXTRA_PENDING_INTENT, pendingIntent));
        return LVL_CHECK_REQUIRED;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkLicence();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    private void checkLicence() {
        setState(IDownloaderClient.STATE_FETCHING_URL);
        // Only the key's length is used, in this log line. No licence response is ever fetched, so
        // nothing is checked with the key.
        Log.i("DownloaderService", "licence check (key of " + getPublicKey().length() + " chars, flags " + mFlags
                + "): refused");
        setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
    }

    private void setState(int state) {
        mState = state;
        if (mClient == null || state == 0) {
            return;
        }
        Message m = Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED);
        Bundle b = new Bundle();
        b.putInt(DownloaderClientMarshaller.PARAM_NEW_STATE, state);
        m.setData(b);
        try {
            mClient.send(m);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
