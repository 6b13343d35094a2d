// Stand-in for Play Billing's BillingClient: a local store with no catalogue and no payment. It
// answers unpaid: every purchase flow ends USER_CANCELED. Only test code (BillingForTests) sets paidForTests, and
// then a flow buys the item; bought items stay owned (in memory) until consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** Package-private: only the tests' BillingForTests sets it; the store then takes payment. */
    static boolean paidForTests = false;

    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final Map<String, String> ownedType = new LinkedHashMap<>();
    private static int orders;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener l) {
        main.post(() -> {
            ready = true;
            l.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener l) {
        main.post(() -> {
            if (!ready) {
                l.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
                return;
            }
            List<SkuDetails> list = new ArrayList<>();
            try {
                for (String sku : params.skus) {
                    list.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.type)
                            .put("title", sku).toString()));
                }
            } catch (JSONException e) {
                l.onSkuDetailsResponse(result(BillingResponseCode.DEVELOPER_ERROR), null);
                return;
            }
            l.onSkuDetailsResponse(result(BillingResponseCode.OK), list);
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        if (params.skuDetails == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR);
        }
        String sku = params.skuDetails.getSku();
        for (Purchase p : owned.values()) {
            if (p.getSkus().contains(sku)) {
                return result(BillingResponseCode.ITEM_ALREADY_OWNED);
            }
        }
        if (!paidForTests) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
            return result(BillingResponseCode.OK);
        }
        try {
            JSONObject json = new JSONObject().put("orderId", "GPA.local-" + (++orders))
                    .put("packageName", context.getPackageName()).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString());
            if (params.obfuscatedProfileId != null) {
                json.put("obfuscatedProfileId", params.obfuscatedProfileId);
            }
            final Purchase purchase = new Purchase(json.toString(), "");
            owned.put(purchase.getPurchaseToken(), purchase);
            ownedType.put(purchase.getPurchaseToken(), params.skuDetails.getType());
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), list));
            return result(BillingResponseCode.OK);
        } catch (JSONException e) {
            return result(BillingResponseCode.DEVELOPER_ERROR);
        }
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        main.post(() -> {
            boolean was = ready && owned.remove(params.purchaseToken) != null;
            ownedType.remove(params.purchaseToken);
            l.onConsumeResponse(result(!ready ? BillingResponseCode.SERVICE_DISCONNECTED
                    : was ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
        });
    }

    public void queryPurchasesAsync(final String skuType, final PurchasesResponseListener l) {
        main.post(() -> {
            if (!ready) {
                l.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>());
                return;
            }
            List<Purchase> list = new ArrayList<>();
            for (Map.Entry<String, Purchase> e : owned.entrySet()) {
                if (skuType.equals(ownedType.get(e.getKey()))) {
                    list.add(e.getValue());
                }
            }
            l.onQueryPurchasesResponse(result(BillingResponseCode.OK), list);
        });
    }

    private static BillingResult result(int code) {
        return new BillingResult(code);
    }
}
