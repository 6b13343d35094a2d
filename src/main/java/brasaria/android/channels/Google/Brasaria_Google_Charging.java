package brasaria.android.channels.Google;

import android.content.Intent;
import android.net.Uri;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.ChargeInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Google Play Billing for the FB/Google channel. Pay buys the product of the platform order; a
 * bought item is verified by the platform (0102), consumed, then reported as PaymentSuccess;
 * anything else ends in PaymentFail. Also the pre-registration, redelivery, product-details and
 * promotion-page spreads.
 */
public class Brasaria_Google_Charging implements PurchasesUpdatedListener {
    /**
     * The code given to done and to PaymentSuccess when delivery succeeded; a platform error code
     * is passed on as it is.
     */
    public static final int PAY_SUCCESS = 0;

    private BillingClient mBillingClient;
    /**
     * The next Analysis_ChargrInfo call overwrites these three fields.
     */
    private String mOrderId;
    private String mProductId;
    private String mPropId;

    public void Init() {
        mBillingClient = BillingClient.newBuilder(Brasaria_Entry_Model.mActivity).setListener(this)
                .enablePendingPurchases().build();
        connect(null);
    }

    /** Runs then once the store is connected; when it can't connect, the store call itself fails. */
    private void connect(final Runnable then) {
        // A ready client runs then at once. Otherwise then waits for setup and runs even when
        // setup failed, so the store call itself reports the failure.
        if (mBillingClient.isReady()) {
            if (then != null) {
                then.run();
            }
            return;
        }
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Logs.i("info", "billing setup " + billingResult.getResponseCode());
                if (then != null) {
                    then.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** Keeps the order the platform made (0101 answer: orderId, data.productId). */
    public boolean Analysis_ChargrInfo(JSONObject order) {
        ChargeInfo info = Brasaria_Entry_Model.getInstance().chargeInfo;
        JSONObject data = order.optJSONObject("data");
        mOrderId = order.optString("orderId");
        // A missing data object or productId gives null, and the method then returns false.
        mProductId = data == null ? null : data.optString("productId", null);
        // Without charge info the prop id is empty.
        mPropId = info == null ? "" : info.getPropId();
        return !Brasaria_Statics.IsNull(mProductId);
    }

    public boolean Pay() {
        if (mBillingClient == null || Brasaria_Statics.IsNull(mProductId)) {
            return false;
        }
        // Copied so a later order that replaces the fields does not change which order a failure
        // is reported for.
        final String orderId = mOrderId;
        final String productId = mProductId;
        final String propId = mPropId;
        querySkus(BillingClient.SkuType.INAPP, Arrays.asList(productId), (result, list) -> {
            // An unknown product can come back as OK with an empty list; that still fails, with
            // code OK (0).
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null || list.isEmpty()) {
                payFail(result.getResponseCode(), orderId, propId);
                return;
            }
            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(list.get(0))
                    .setObfuscatedProfileId(orderId).build();
            BillingResult launched = mBillingClient.launchBillingFlow(Brasaria_Entry_Model.mActivity, params);
            // Only a failed launch is reported here; a launched flow, a user cancel included,
            // answers later through onPurchasesUpdated.
            if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                payFail(launched.getResponseCode(), orderId, propId);
            }
        });
        // True means the product lookup started, not that the payment did.
        return true;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // The prop id is read at update time, so it belongs to the latest order.
        final String propId = mPropId;
        // A cancel or error carries no purchase, so it is reported against the latest order id.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            payFail(result.getResponseCode(), mOrderId, propId);
            return;
        }
        // Each purchase is delivered on its own and reports success or failure under its own order
        // id.
        for (final Purchase purchase : purchases) {
            final String orderId = orderOf(purchase);
            deliver(purchase, orderId, null, code -> {
                if (code == PAY_SUCCESS) {
                    if (Brasaria_Statics.mPaymentCallBack != null) {
                        Brasaria_Statics.mPaymentCallBack.Brasaria_PaymentSuccess(PAY_SUCCESS, orderId, propId);
                    }
                } else {
                    payFail(code, orderId, propId);
                }
            });
        }
    }

    private static void payFail(int code, String orderId, String propId) {
        Logs.i("info", "Google pay failed " + code + " order " + orderId);
        if (Brasaria_Statics.mPaymentCallBack != null) {
            Brasaria_Statics.mPaymentCallBack.Brasaria_PaymentFail(code, orderId, propId);
        }
    }

    /** The platform order a purchase was bought for, or "" (pre-registration rewards have none). */
    private static String orderOf(Purchase purchase) {
        AccountIdentifiers ids = purchase.getAccountIdentifiers();
        return ids == null || ids.getObfuscatedProfileId() == null ? "" : ids.getObfuscatedProfileId();
    }

    /**
     * Has the platform verify the purchase (0102), then consumes it. done gets PAY_SUCCESS, or the
     * platform's error code (the item then stays owned, to be delivered again).
     */
    private void deliver(final Purchase purchase, String orderId, JSONObject extra, final Consumer<Integer> done) {
        JSONObject req = Brasaria_Statics.getBaseParams("0102");
        try {
            // Purchases without an order id are sent without that field.
            if (!Brasaria_Statics.IsNull(orderId)) {
                req.put("orderId", orderId);
            }
            // Only the first product of a purchase is sent.
            req.put("productId", purchase.getSkus().get(0));
            req.put("purchaseToken", purchase.getPurchaseToken());
            req.put("purchaseData", purchase.getOriginalJson());
            req.put("signature", purchase.getSignature());
            if (extra != null) {
                req.put("roleInfo", extra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Brasaria_Statics.postPlatform(Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url(), req, res -> {
            // A rejected verification leaves the item unconsumed.
            if (Brasaria_Statics.okAnswer(res) == null) {
                done.accept(Brasaria_Statics.resetCode(res));
                return;
            }
            // The consume result is only logged: once the platform has accepted, done gets
            // PAY_SUCCESS whatever consuming returns.
            mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    (result, token) -> {
                        Logs.i("info", "consumed " + token + ": " + result.getResponseCode());
                        done.accept(PAY_SUCCESS);
                    });
        });
    }

    private void querySkus(final String type, final List<String> skus, final SkuDetailsResponseListener listener) {
        // Routed through connect, so a dropped connection is restored before the query.
        connect(() -> mBillingClient.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build(), listener));
    }

    /** The owned one-time items, or null when the store could not answer. */
    private void queryOwned(final Consumer<List<Purchase>> then) {
        connect(() -> mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) ->
                then.accept(result.getResponseCode() == BillingClient.BillingResponseCode.OK ? purchases : null)));
    }

    private static Purchase find(List<Purchase> purchases, String productId) {
        for (Purchase p : purchases) {
            // The first purchase that lists the product is returned; null when none does.
            if (p.getSkus().contains(productId)) {
                return p;
            }
        }
        return null;
    }

    private static void report(String name, String result) {
        if (Brasaria_Statics.mSpreadsCallBack != null) {
            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(name, result);
        }
    }

    public String Channel_Spreads(final String... data) {
        // The command is trimmed; arg is null when only the command is given.
        final String name = data[0].trim();
        final String arg = data.length > 1 ? data[1] : null;
        if ("CheckGooglePreRegistrationCode".equals(name)) {
            // "1" owned, "0" not, "-1" the store could not answer.
            queryOwned(owned -> report(name, owned == null ? "-1" : find(owned, arg) != null ? "1" : "0"));
        } else if ("ConsumeGooglePreRegistrationCode".equals(name)) {
            // (goodId, roleId, roleName, serverId, addr, customParams): "1" delivered, "0" nothing
            // to deliver, else the error code.
            final JSONObject role = new JSONObject();
            try {
                // Missing role fields are sent as empty strings.
                role.put("roleId", data.length > 2 ? data[2] : "").put("roleName", data.length > 3 ? data[3] : "")
                        .put("serverId", data.length > 4 ? data[4] : "").put("addr", data.length > 5 ? data[5] : "")
                        .put("customParams", data.length > 6 ? data[6] : "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            queryOwned(owned -> {
                Purchase p = owned == null ? null : find(owned, arg);
                if (p == null) {
                    report(name, owned == null ? "-1" : "0");
                } else {
                    // The reward goes through the same verify-and-consume path as a purchase, with
                    // the role sent as roleInfo.
                    deliver(p, orderOf(p), role, code -> report(name, code == PAY_SUCCESS ? "1" : String.valueOf(code)));
                }
            });
        } else if ("QueryInventoryPurchase".equals(name)) {
            // Delivers again what was bought but not yet delivered; answers how many were.
            queryOwned(owned -> {
                if (owned == null || owned.isEmpty()) {
                    report(name, "0");
                    return;
                }
                // One-element arrays give the callbacks counters they can change, and the answer
                // goes out once, when the last item has answered; for example, with three owned
                // and one rejected, left goes from 3 to 0 and "2" is reported.
                final int[] left = {owned.size()};
                final int[] delivered = {0};
                for (Purchase p : owned) {
                    deliver(p, orderOf(p), null, code -> {
                        delivered[0] += code == PAY_SUCCESS ? 1 : 0;
                        if (--left[0] == 0) {
                            report(name, String.valueOf(delivered[0]));
                        }
                    });
                }
            });
        } else if ("SkuDetails".equals(name) || "SubsSkuDetails".equals(name) || "google_product_id".equals(name)) {
            // The product ids follow the command; the answer is a JSON array of their details.
            List<String> skus = new ArrayList<>(Arrays.asList(data).subList(1, data.length));
            // Only SubsSkuDetails asks for subscriptions; the other two names query one-time
            // products.
            String type = "SubsSkuDetails".equals(name) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
            querySkus(type, skus, (result, list) -> {
                JSONArray details = new JSONArray();
                // A null list gives "[]".
                for (SkuDetails d : list == null ? new ArrayList<SkuDetails>() : list) {
                    try {
                        details.put(new JSONObject(d.getOriginalJson()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                report(name, details.toString());
            });
        } else if ("CheckGooglePromotionCode".equals(name) || "CheckGooglePointsCode".equals(name)
                || "CheckGoogleEapCode".equals(name)) {
            // arg is opened as a link; a blank arg does nothing, and these commands report nothing
            // back.
            if (!Brasaria_Statics.IsNull(arg)) {
                try {
                    Brasaria_Entry_Model.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)));
                } catch (Exception e) {
                    // Catches the case where no app can open the link.
                    Logs.i("info", name + " could not open " + arg + ": " + e);
                }
            }
        }
        return "";
    }

    public void onStart() {
        // Connecting again when the activity starts or resumes restores a dropped connection
        // before the next store call.
        connect(null);
    }

    public void onResume() {
        connect(null);
    }

    public void Destroyed() {
        if (mBillingClient != null) {
            // Nothing happens when Init never ran.
            mBillingClient.endConnection();
        }
    }

    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
        // Play Billing answers through onPurchasesUpdated, not through activity results.
    }
}
