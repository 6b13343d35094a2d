// Stand-in for Play Billing's SkuDetails.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String json;
    private final JSONObject parsed;

    public SkuDetails(String json) throws JSONException {
        this.json = json;
        this.parsed = new JSONObject(json);
    }

    public String getSku() {
        return parsed.optString("productId");
    }

    public String getType() {
        return parsed.optString("type");
    }

    public String getOriginalJson() {
        return json;
    }
}
