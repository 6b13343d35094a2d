/*
 * Keeps string key-value pairs in a Properties file at a fixed path under external storage. Each
 * save loads the existing file into the shared Properties, sets the key and rewrites the whole
 * file. Each read reloads the file and returns the stored value, or an empty string.
 */
package com.meldelix.basic.model;

import android.os.Environment;

import com.meldelix.basic.core.BasicSDKLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 *  使用外部存储中的文件模拟 keychain
 */
public class SimulateKeychain {

	private final String STORE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.cody/" + "cat.png";

	/**
	 * Static, so each new instance replaces these for every instance.
	 */
	private static Properties props;
	private static File file;

	public SimulateKeychain() {
		BasicSDKLog.d("path = " + STORE);
		props = new Properties();
		file = new File(STORE);
	}

	public void saveData(String key, String data) {
		try {
			// On the first save the parent folder and an empty file are created, and nothing is
			// loaded.
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
                file.createNewFile();
            } else {
				// Stored keys are loaded first, so saving one key keeps the others.
				try (FileInputStream fis = new FileInputStream(file)) {
					props.load(fis);
				}
            }

			// store writes every entry held in props, replacing the file's previous contents.
			OutputStream fos = new FileOutputStream(STORE);
			props.setProperty(key, data);
			props.store(fos, null);
			fos.close();

        } catch (Exception e) {
			e.printStackTrace();
        }
    }

	public String getData(String key) {
		String result = "";
		try {
			if (file.exists()) {
				try (FileInputStream fis = new FileInputStream(file)) {
					props.load(fis);
				}
				// A missing key, a missing file or any read error all give "".
				result = props.getProperty(key, "");
			}

        } catch (Exception e) {
			e.printStackTrace();
        }
		return result;
    }
}
