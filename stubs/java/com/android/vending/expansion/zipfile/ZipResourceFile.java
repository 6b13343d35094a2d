// Stand-in for the APK expansion library's ZipResourceFile, read with java.util.zip: the entries
// of an expansion zip with their stored CRCs and sizes, and a stream of each entry's bytes.
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    private final ZipFile mZip;

    public static final class ZipEntryRO {
        public final String mZipFileName;
        public final String mFileName;
        public final long mCRC32;
        public final long mCompressedLength;
        public final long mUncompressedLength;

        ZipEntryRO(String zipFileName, ZipEntry e) {
            mZipFileName = zipFileName;
            mFileName = e.getName();
            mCRC32 = e.getCrc();
            mCompressedLength = e.getCompressedSize();
            mUncompressedLength = e.getSize();
        }

        public String getZipFileName() {
            return mZipFileName;
        }
    }

    public ZipResourceFile(String zipFileName) throws IOException {
        mZip = new ZipFile(zipFileName);
    }

    public ZipEntryRO[] getAllEntries() {
        List<ZipEntryRO> entries = new ArrayList<ZipEntryRO>();
        for (Enumeration<? extends ZipEntry> e = mZip.entries(); e.hasMoreElements();) {
            ZipEntry entry = e.nextElement();
            if (!entry.isDirectory()) {
                entries.add(new ZipEntryRO(mZip.getName(), entry));
            }
        }
        return entries.toArray(new ZipEntryRO[0]);
    }

    /**
     * A path with no entry throws IOException here, unlike the library, which returns null.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = mZip.getEntry(assetPath);
        if (entry == null) {
            throw new IOException("no entry " + assetPath);
        }
        return mZip.getInputStream(entry);
    }
}
