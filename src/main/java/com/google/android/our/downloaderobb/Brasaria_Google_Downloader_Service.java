package com.google.android.our.downloaderobb;

import com.google.android.our.vending.expansion.downloader.impl.DownloaderService;

/**
 * The expansion file download service. The download starts only after the Google Play licence
 * check, which verifies the licence answer with this app's public key.
 */
public class Brasaria_Google_Downloader_Service extends DownloaderService {
    // The app's base64 Google Play licensing key, a setting from the Play Console; left empty here.
    private static final String BASE64_PUBLIC_KEY = "";

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }
}
