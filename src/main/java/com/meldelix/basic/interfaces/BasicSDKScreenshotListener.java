/*
 * Callback contract whose single method receives an image path string.
 */
package com.meldelix.basic.interfaces;

public interface BasicSDKScreenshotListener {
    void onShot(final String imagePath);
}
