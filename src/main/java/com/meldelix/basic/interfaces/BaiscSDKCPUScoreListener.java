/*
 * Callback contract whose single method receives a finishing result string.
 */
package com.meldelix.basic.interfaces;

public interface BaiscSDKCPUScoreListener {
    void finish(String result);
}
