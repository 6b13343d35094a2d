/*
 * Bridges an Activity to an expansion-file download service and then checks the downloaded zip's
 * entries against their stored CRC32 values. setDownload records which file is expected and its
 * version and size; if the file is already present it goes straight to validation, otherwise it
 * starts the service, builds a client stub and connects it. onServiceConnected then creates the
 * proxy that the pause, continue, abort and flag methods use. Service states are mapped to this
 * class's state constants and forwarded to a Downloader_Progress callback. Completion, or a file
 * that is already present, starts an AsyncTask that reads every entry, reports progress and hands
 * the pass/fail result to onDownload.
 */
package com.google.android.our.downloaderobb;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.our.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.our.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.our.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.our.vending.expansion.downloader.Helpers;
import com.google.android.our.vending.expansion.downloader.IDownloaderClient;
import com.google.android.our.vending.expansion.downloader.IDownloaderService;
import com.google.android.our.vending.expansion.downloader.IStub;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Google_Downloader_obb implements IDownloaderClient {
    /**
     * Tag prepended to every log line written by this class.
     */
    private static final String LOG_TAG = "Downloader_obb 》》 "; // 日志标签
    /**
     * Weight of each new speed sample in the moving average of verification speed; 0.005 makes the
     * estimate change slowly.
     */
    private static final float SMOOTHING_FACTOR = 0.005f;        // 速度平滑因子
    /**
     * Values of this class's own state scale, the only values passed to
     * Downloader_Progress.onDownloadStateChanged.
     */
    public static final int Downloader_State_Downloading = 0;
    public static final int Downloader_State_Completed = 1;
    public static final int Downloader_State_Paused = 2;
    public static final int Downloader_State_Paused_Wifi = 3;
    public static final int Downloader_State_Preparation = 4;
    public static final int Downloader_State_Failed = 5;
    public static final int Downloader_State_Paused_NETWORK_UNAVAILABLE = 6;
    public static final int Downloader_State_Unknown = -1;

    /**
     * Proxy to the download service; null until onServiceConnected runs, so the request methods
     * must only be called after the connection is made.
     */
    private IDownloaderService mRemoteService;
    /**
     * Read after each chunk during validation; when true the check stops early and reports true.
     */
    private boolean mCancelValidation = false;
    /**
     * Created only in setDownload when the service had to be started; onStart and onStop do
     * nothing with it while it is null.
     */
    private IStub mDownloaderClientStub;
    /**
     * Holds the most recent validation task so onStop can cancel it; each call to
     * validateXAPKZipFiles replaces it.
     */
    private AsyncTask<Object, DownloadProgressInfo, Boolean> validationTask;
    private Downloader_Progress mBrasaria_Downloader_Progress; //回调 下载的方法
    private Activity mActivity;
    // 标识主文件 已期望的版本号 是否删除文件不一致
    private Boolean mIsMain; // 标识主文件
    /**
     * These four fields are written by expansionFilesDelivered and read later by the validation
     * task's background thread, so setDownload must run before any validation.
     */
    private int mFileVersion; // 期望的版本号
    private long mFileSize; // 文件的大小
    private boolean mDeleteFileOnMismatch; // 是否删除文件不一致

    /**************************************
     * 继续下载的方法
     **************************************/
    public void requestContinueDownload() {
        // Uses mRemoteService, which exists only after onServiceConnected.
        mRemoteService.requestContinueDownload();
    }

    /**************************************
     * 暂停下载的方法
     **************************************/
    public void requestPauseDownload(){
        mRemoteService.requestPauseDownload();
    }

    /**************************************
     * 设置允许移动网络下载
     **************************************/
    public void SetDownload_Net_Cellula(){
        // Changes the service's download flags, then resumes so the new setting takes effect at
        // once.
        mRemoteService.setDownloadFlags(1);
        requestContinueDownload();
    }

    /**************************************
     * @Title: setStopDownload
     * @Description: 停止下载
     * @return: void
     ***************************************/
    public void setStopDownload() {
        // Asks the service to stop the current download outright rather than pause it.
        mRemoteService.requestAbortDownload();
    }

    /**
     * Only stores the Activity and callback; nothing starts until setDownload is called.
     */
    public Brasaria_Google_Downloader_obb(Activity activity, Downloader_Progress downloader_Progress) {
        this.mActivity = activity;
        Logs.i("info", LOG_TAG + " onStart ");
        mBrasaria_Downloader_Progress = downloader_Progress;
    }


    /**
     * Called once the service is bound. It wraps the service Messenger in a proxy and registers
     * the stub's Messenger with it. mDownloaderClientStub must already exist, which setDownload
     * ensures before it connects.
     */
    public void onServiceConnected(Messenger m) {
        Logs.i("info", LOG_TAG + " onServiceConnected m ");
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    /**************************************
     * 下载状态改变的方法
     **************************************/
    public void onDownloadStateChanged(int newState) {
        Logs.i("info", LOG_TAG + " onDownloadStateChanged newState newState = " + newState);
        // Maps each service state code onto one of this class's state constants; several service
        // codes share one constant.
        int OurState;
        // 将下载服务的状态值映射为本类的状态值
        switch (newState) {
            case 1:
            case 2:
            case 3:
                OurState = Downloader_State_Preparation;
                break;
            case 4:
                OurState = Downloader_State_Downloading;
                break;
            case 5:
                // This case bypasses the callback below: the validation task reports
                // Downloader_State_Completed from onPreExecute and the final result through
                // onDownload.
                validateXAPKZipFiles();
                return;
            case 7:
            case 12:
            case 14:
                OurState = Downloader_State_Paused;
                break;
            case 8:
            case 9:
                OurState = Downloader_State_Paused_Wifi;
                break;
            case 15:
            case 16:
            case 18:
            case 19:
                OurState = Downloader_State_Failed;
                break;
            case 6:
                OurState = Downloader_State_Paused_NETWORK_UNAVAILABLE;
                break;
            default:
                // Any code not listed, for example 10, 11, 13 or 17, is reported as
                // Downloader_State_Unknown.
                OurState = Downloader_State_Unknown;
                break;
        }
        if (mBrasaria_Downloader_Progress != null) {
            mBrasaria_Downloader_Progress.onDownloadStateChanged(OurState);
        }
    }

    /**************************************
     * 设置安装下载的文件
     * @param IsMain 是否是主文件
     * @param FileVersion 期望的版本号
     * @param fileSize 文件的大小
     * @param deleteFileOnMismatch 是否删除文件不一致
     **************************************/
    public void setDownload(Boolean IsMain, int FileVersion, long fileSize, boolean deleteFileOnMismatch) {
        // Checks for the file first; a missing file, or one of the wrong size, takes the download
        // path.
        if (!expansionFilesDelivered(IsMain, FileVersion, fileSize, deleteFileOnMismatch)) {
            try {
                // 构建Intent 使得每次启动应用端默认启动本Activity
                Intent launchIntent = mActivity.getIntent();
                Intent intentToLaunchThisActivityFromNotification = new Intent(this.mActivity, this.mActivity.getClass());
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the Activity to the front
                // instead of stacking a new copy.
                intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
                if (launchIntent.getCategories() != null) {
                    for (String category : launchIntent.getCategories()) {
                        intentToLaunchThisActivityFromNotification.addCategory(category);
                    }
                }
                // 是否需要开始下载
                PendingIntent pendingIntent = PendingIntent.getActivity(this.mActivity, 0,
                        intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
                // The PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so a matching
                // PendingIntent from an earlier call is updated rather than duplicated.
                int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this.mActivity, pendingIntent,
                        Brasaria_Google_Downloader_Service.class);
                // A zero result means the service did not need to start; no stub is made, so no
                // callbacks or validation follow from this call.
                if (startResult != 0) {
                    Logs.i("info", LOG_TAG + "开始下载了。。。。。。");
                    mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
                            Brasaria_Google_Downloader_Service.class);
                    // Connecting the stub leads to onServiceConnected, after which state and
                    // progress updates start to arrive.
                    onStart();
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(LOG_TAG, "Cannot find own package! MAYDAY!");
                e.printStackTrace();
            }
        } else {
            // The file is already present with the expected size, so only the CRC check is needed.
            validateXAPKZipFiles();

        }
    }

    /**************************************
     * @param IsMain
     * @param FileVersion
     * @param fileSize
     * @param deleteFileOnMismatch
     * @Description: 判断文件是否有问题
     * @return: boolean
     **************************************/
    public boolean expansionFilesDelivered(Boolean IsMain, int FileVersion, long fileSize,
            boolean deleteFileOnMismatch) {
        // Stores the arguments first, because validateXAPKZipFiles later rebuilds the file name
        // from these fields rather than taking parameters.
        mIsMain = IsMain;
        mFileVersion = FileVersion;
        mFileSize = fileSize;
        mDeleteFileOnMismatch = deleteFileOnMismatch;
        String fileName = Helpers.getExpansionAPKFileName(mActivity, IsMain, FileVersion);
        // doesFileExist is given the expected size, and with deleteFileOnMismatch set to true it
        // may also delete a file whose size does not match.
        if (!Helpers.doesFileExist(mActivity, fileName, fileSize, deleteFileOnMismatch))
            return false;
        return true;
    }

    /**
     * 文件已存在或下载完成后，进行validate操作
     */
    void validateXAPKZipFiles() {
        validationTask = new AsyncTask<Object, DownloadProgressInfo, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the background check, so the callback sees
                // Completed before any validation progress.
                if (mBrasaria_Downloader_Progress != null) {
                    mBrasaria_Downloader_Progress.onDownloadStateChanged(Downloader_State_Completed);
                }
            }

            @Override
            protected Boolean doInBackground(Object... params) {
                String SaveFileName = Helpers.getExpansionAPKFileName(mActivity, mIsMain, mFileVersion);
                // Repeats the existence and size check in the background and fails at once if the
                // file has gone or changed size.
                if (!Helpers.doesFileExist(mActivity, SaveFileName, mFileSize, mDeleteFileOnMismatch))
                    return false;
                // Turns the bare expansion file name into the full path that ZipResourceFile
                // opens.
                SaveFileName = Helpers.generateSaveFileName(mActivity, SaveFileName);
                ZipResourceFile zrf;
                // A 256 KiB (262144-byte) buffer reused for every entry and chunk.
                final byte[] buf = new byte[1024 * 256];
                try {
                    zrf = new ZipResourceFile(SaveFileName);
                    ZipResourceFile.ZipEntryRO[] entries = zrf.getAllEntries();
                    // The sum of the uncompressed lengths is used as the 100% mark in progress
                    // reports, since the check reads and counts each entry's uncompressed bytes.
                    long totalUncompressedLength = 0;
                    for (ZipResourceFile.ZipEntryRO entry : entries) {
                        totalUncompressedLength += entry.mUncompressedLength;
                    }
                    float averageVerifySpeed = 0;
                    long totalBytesRemaining = totalUncompressedLength;
                    long timeRemaining;
                    for (ZipResourceFile.ZipEntryRO entry : entries) {
                        // Entries whose stored CRC is -1 are skipped, and their bytes are never
                        // deducted from totalBytesRemaining.
                        if (-1 != entry.mCRC32) {
                            long length = entry.mUncompressedLength;
                            CRC32 crc = new CRC32();
                            DataInputStream dis = null;
                            try {
                                dis = new DataInputStream(zrf.getInputStream(entry.mFileName));
                                long startTime = SystemClock.uptimeMillis();
                                while (length > 0) {
                                    // Reads at most one buffer at a time; a 600,000-byte entry is
                                    // read as 262144, 262144 and 75712 bytes.
                                    int chunkLength = (int) (length > buf.length ? buf.length : length);
                                    // readFully throws an IOException if the stream ends early,
                                    // which makes the whole check return false.
                                    dis.readFully(buf, 0, chunkLength);
                                    crc.update(buf, 0, chunkLength);
                                    length -= chunkLength;
                                    long currentTime = SystemClock.uptimeMillis();
                                    long timePassed = currentTime - startTime;
                                    totalBytesRemaining -= chunkLength;
                                    // A chunk finished in under one millisecond gives no speed
                                    // sample and no progress report, which avoids dividing by
                                    // zero.
                                    if (timePassed > 0) {

                                        // Speed is in bytes per millisecond for this chunk only.
                                        float currentSpeedSample = (float) chunkLength / (float) timePassed;
                                        if (0 != averageVerifySpeed) {
                                            // Exponential moving average: an average of 100 and a
                                            // sample of 300 give 0.005*300 + 0.995*100 = 101.
                                            averageVerifySpeed = SMOOTHING_FACTOR * currentSpeedSample + (1 - SMOOTHING_FACTOR) * averageVerifySpeed;
                                        } else {
                                            averageVerifySpeed = currentSpeedSample;
                                        }
                                        // Remaining time in milliseconds: 1,000,000 bytes left at
                                        // 200 bytes/ms gives 5000 ms.
                                        timeRemaining = (long) (totalBytesRemaining / averageVerifySpeed);
                                        publishProgress(new DownloadProgressInfo(totalUncompressedLength,
                                                totalUncompressedLength - totalBytesRemaining, timeRemaining, averageVerifySpeed));
                                    }
                                    // Resetting the start time means the next sample measures only
                                    // the next chunk.
                                    startTime = currentTime;
                                    if (mCancelValidation) {
                                        return true;
                                    }
                                }
                                // The first entry whose computed CRC differs from the stored value
                                // fails the whole check; later entries are not read.
                                if (crc.getValue() != entry.mCRC32) {
                                    Logs.i("info", LOG_TAG + " 不相同的文件名 " + entry.mFileName);
                                    Logs.i("info", LOG_TAG + "  zip 文件名 " + entry.getZipFileName());
                                    return false;
                                }
                            } finally {
                                // The finally block closes the stream on every exit from the
                                // entry, including the early returns.
                                if (null != dis) {
                                    dis.close();
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onProgressUpdate(DownloadProgressInfo... values) {
                super.onProgressUpdate(values);
                // The speed is zeroed before forwarding, so validation progress reports byte
                // counts and time remaining but no speed.
                values[0].mCurrentSpeed = 0;
                // Routed through onDownloadProgress, so it passes the same overall-versus-total
                // check as service progress.
                onDownloadProgress(values[0]);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (mBrasaria_Downloader_Progress != null) {
                    // Receives true when every checked entry matched or the check was cancelled,
                    // and false on a missing file, a CRC mismatch or an IOException.
                    mBrasaria_Downloader_Progress.onDownload(result);
                }
                if (validationTask != null && validationTask.getStatus() != Status.FINISHED) {
                    validationTask.cancel(true);
                    validationTask = null;
                }
            }
        };
        validationTask.execute(new Object());
    }

    /**************************************
     * 下载进度的 接口方法
     **************************************/
    public void onDownloadProgress(DownloadProgressInfo progress) {
        Logs.i("info", LOG_TAG + " onDownloadProgress ");
        // 判断当前下载量 是否小于 真实大小
        if (progress.mOverallProgress <= progress.mOverallTotal) {
            if (mBrasaria_Downloader_Progress != null) {
                mBrasaria_Downloader_Progress.onDownloadProgress(progress);
            }
        } else {
            mRemoteService.requestPauseDownload();
            mRemoteService.requestContinueDownload();
        }
    }

    /**************************************
     * 回传下载状态以及下载进度的接口
     **************************************/
    public interface Downloader_Progress {
        public abstract void onDownloadStateChanged(int newState);

        public abstract void onDownloadProgress(DownloadProgressInfo progress);

        public abstract void onDownload(Boolean filesValid);

    }

    /**
     * Disconnects the stub, then pauses and aborts the service download, so a later download
     * starts over rather than resuming. Also cancels any unfinished validation.
     */
    public void onStop() {
        Logs.i("info", LOG_TAG + " onStop ");
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(mActivity);
        }
        if (null != mRemoteService) {
            mRemoteService.requestPauseDownload();
            mRemoteService.requestAbortDownload();
        }
        if (validationTask != null && validationTask.getStatus() != AsyncTask.Status.FINISHED) {
            validationTask.cancel(true);
            validationTask = null;
        }
    }

    /**
     * Reconnects the client stub, if one was created, so the service can deliver updates again.
     */
    public void onStart() {
        Logs.i("info", LOG_TAG + " onStart ");
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(mActivity);
        }
    }

    /**
     * Shares onStop's cleanup, so destroying the Activity also aborts the download.
     */
    public void onDestroy() {
        onStop();
    }
}
