/*
 * Callback contract with separate success and failure methods, each receiving a code and a
 * message.
 */
package com.meldelix.basic.interfaces;

public interface BasicSDKReportListener {
    void onSuccess(int code, String message);

    void onFail(int code, String message);
}
