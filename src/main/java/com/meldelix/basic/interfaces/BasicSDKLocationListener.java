/*
 * Callback contract handing a location result to callers as a JSONObject.
 */
package com.meldelix.basic.interfaces;

import org.json.JSONObject;

public interface BasicSDKLocationListener {
    void locationFinish(JSONObject jsonObject);
}
