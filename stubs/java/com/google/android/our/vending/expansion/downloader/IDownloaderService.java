// Stand-in for the APK expansion downloader library: what a client asks of the download service.
package com.google.android.our.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    void requestAbortDownload();

    void requestPauseDownload();

    void requestContinueDownload();

    void setDownloadFlags(int flags);

    void onClientUpdated(Messenger clientMessenger);
}
