/*
 * Robolectric tests of Brasaria_Google_Downloader_obb, which checks an expansion file already in
 * the OBB folder or, when it is missing, goes to the downloader service. Each test writes
 * main.1.<package>.obb, calls setDownload and collects what the Downloader_Progress listener
 * hears. State changes and the final Boolean go into heard in arrival order, and progress reports
 * go into progressed. A present file gives the completed state followed by the CRC verdict; a
 * missing one goes to the bound service and ends in the failed state.
 */
package com.google.android.our.downloaderobb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.SystemClock;

import com.google.android.our.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.our.vending.expansion.downloader.Helpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lua.GameHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class Brasaria_Google_Downloader_obbTest {
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Copy-on-write lists, so the listener can add from another thread while GameHarness.await
     * polls them.
     */
    private final List<Object> heard = new CopyOnWriteArrayList<Object>();
    private final List<DownloadProgressInfo> progressed = new CopyOnWriteArrayList<DownloadProgressInfo>();
    private final Brasaria_Google_Downloader_obb obb = new Brasaria_Google_Downloader_obb(act,
            new Brasaria_Google_Downloader_obb.Downloader_Progress() {
                public void onDownloadStateChanged(int newState) { heard.add(newState); }
                public void onDownloadProgress(DownloadProgressInfo progress) { progressed.add(progress); }
                public void onDownload(Boolean ok) { heard.add(ok); }
            });

    /** Puts main.1.<package>.obb in the OBB folder: one stored entry, a byte of it flipped if corrupt. */
    private long putObb(boolean corrupt) throws Exception {
        byte[] data = "level data of the expansion file".getBytes("UTF-8");
        CRC32 crc = new CRC32();
        crc.update(data);
        ZipEntry e = new ZipEntry("levels/1.dat");
        e.setMethod(ZipEntry.STORED);
        e.setSize(data.length);
        e.setCrc(crc.getValue());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(e);
            zip.write(data);
        }
        byte[] file = bytes.toByteArray();
        if (corrupt) {
            // Decoding as ISO-8859-1 maps each byte to one char, so the index is a byte offset;
            // flipping that byte's low bit leaves the stored CRC no longer matching the data.
            file[new String(file, "ISO-8859-1").indexOf("level data")] ^= 1;
        }
        // Main file, version 1: the same name setDownload(true, 1, …) looks for.
        File obbFile = new File(Helpers.generateSaveFileName(act, Helpers.getExpansionAPKFileName(act, true, 1)));
        obbFile.getParentFile().mkdirs();
        Files.write(obbFile.toPath(), file);
        // Returned because setDownload is given the expected file size.
        return file.length;
    }

    private Object check(boolean corrupt) throws Exception {
        obb.setDownload(true, 1, putObb(corrupt), false);
        // Two events are awaited: the completed state, then the Boolean verdict.
        GameHarness.await(() -> heard.size() == 2);
        assertEquals(Brasaria_Google_Downloader_obb.Downloader_State_Completed, heard.get(0));
        return heard.get(1);
    }

    @Test
    public void anObbWhoseCrcsMatchIsReportedGood() throws Exception {
        assertEquals(true, check(false));
    }

    @Test
    public void aCorruptedObbIsReportedBad() throws Exception {
        assertEquals(false, check(true));
    }

    @Test
    public void checkingCompressedEntriesReportsProgressWithinTheUncompressedTotal() throws Exception {
        File obbFile = new File(Helpers.generateSaveFileName(act, Helpers.getExpansionAPKFileName(act, true, 1)));
        obbFile.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obbFile))) {
            zip.putNextEntry(new ZipEntry("levels/all.dat")); // 32 MiB of zeros deflate to some 32 KB
            for (int i = 0; i < 128; i++) {
                // 128 writes of 256 KiB make 32 MiB, the uncompressed total every progress report
                // must carry.
                zip.write(new byte[256 * 1024]);
            }
        }
        // Passes the compressed size on disk, while progress is measured against the uncompressed
        // 32 MiB.
        obb.setDownload(true, 1, obbFile.length(), false);
        // The clock moves on while the check reads, so its chunks give speed samples and progress.
        GameHarness.await(() -> { SystemClock.sleep(1); return heard.size() == 2; });

        assertEquals(true, heard.get(1));
        assertFalse(progressed.isEmpty());
        for (DownloadProgressInfo p : progressed) {
            assertEquals(32 << 20, p.mOverallTotal);
            // Progress must never pass the total, and the estimated time remaining must never go
            // negative.
            assertTrue(p.mOverallProgress <= p.mOverallTotal && p.mTimeRemaining >= 0);
        }
    }

    @Test
    public void aMissingObbAsksTheDownloaderWhichFailsTheLicenceCheck() throws Exception {
        // The service is created here and its binder registered, so the bind that setDownload
        // makes reaches this instance.
        ServiceController<Brasaria_Google_Downloader_Service> service =
                Robolectric.buildService(Brasaria_Google_Downloader_Service.class).create();
        shadowOf(act.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(act, Brasaria_Google_Downloader_Service.class), service.get().onBind(null));

        // Size 1000 with no file in place sends setDownload to the downloader service.
        obb.setDownload(true, 1, 1000, false);
        // Robolectric only records started services, so the start intent is handed to the service
        // by hand.
        service.withIntent(shadowOf(act.getApplication()).getNextStartedService()).startCommand(0, 1);
        GameHarness.await(() -> heard.contains(Brasaria_Google_Downloader_obb.Downloader_State_Failed));

        // Failed has to be the last state heard, not just one of them.
        assertEquals(Brasaria_Google_Downloader_obb.Downloader_State_Failed, heard.get(heard.size() - 1));
    }
}
