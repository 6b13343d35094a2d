// Stand-in for the APK expansion downloader library: a client's requests as messages to the service.
package com.google.android.our.vending.expansion.downloader;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * The proxy lacks the library's download-status request; the other requests use the same message
 * codes.
 */
public class DownloaderServiceMarshaller {
    public static final int MSG_REQUEST_ABORT_DOWNLOAD = 1;
    public static final int MSG_REQUEST_PAUSE_DOWNLOAD = 2;
    public static final int MSG_SET_DOWNLOAD_FLAGS = 3;
    public static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 4;
    public static final int MSG_REQUEST_CLIENT_UPDATE = 6;
    public static final String PARAM_MESSENGER = "EMH";

    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            private void send(int what, int arg, Bundle data) {
                Message m = Message.obtain(null, what, arg, 0);
                m.setData(data);
                try {
                    service.send(m);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            public void requestAbortDownload() { send(MSG_REQUEST_ABORT_DOWNLOAD, 0, null); }
            public void requestPauseDownload() { send(MSG_REQUEST_PAUSE_DOWNLOAD, 0, null); }
            public void requestContinueDownload() { send(MSG_REQUEST_CONTINUE_DOWNLOAD, 0, null); }
            public void setDownloadFlags(int flags) { send(MSG_SET_DOWNLOAD_FLAGS, flags, null); }

            public void onClientUpdated(Messenger clientMessenger) {
                Bundle b = new Bundle();
                b.putParcelable(PARAM_MESSENGER, clientMessenger);
                send(MSG_REQUEST_CLIENT_UPDATE, 0, b);
            }
        };
    }
}
