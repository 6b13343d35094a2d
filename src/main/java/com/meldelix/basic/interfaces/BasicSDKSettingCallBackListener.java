/*
 * Callback contract with separate methods for cancel and confirm outcomes.
 */
package com.meldelix.basic.interfaces;

public interface BasicSDKSettingCallBackListener {
    void onCancel();

    void onConfirm();
}
