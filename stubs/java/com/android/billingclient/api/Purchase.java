// Stand-in for Play Billing's Purchase: read from its JSON like the real one.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    private final String json;
    private final String signature;
    private final JSONObject parsed;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.parsed = new JSONObject(json);
    }

    /**
     * Reads only the single productId field, while the library also reads a productIds list.
     */
    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(parsed.optString("productId"));
        return skus;
    }

    public String getPurchaseToken() {
        return parsed.optString("purchaseToken");
    }

    public AccountIdentifiers getAccountIdentifiers() {
        String profile = parsed.optString("obfuscatedProfileId", null);
        return profile == null ? null : new AccountIdentifiers(profile);
    }

    public String getOriginalJson() {
        return json;
    }

    public String getSignature() {
        return signature;
    }
}
