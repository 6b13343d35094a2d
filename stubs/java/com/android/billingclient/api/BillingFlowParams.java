// Stand-in for Play Billing's BillingFlowParams.
package com.android.billingclient.api;

public class BillingFlowParams {
    final SkuDetails skuDetails;
    final String obfuscatedProfileId;

    private BillingFlowParams(SkuDetails skuDetails, String obfuscatedProfileId) {
        this.skuDetails = skuDetails;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private String obfuscatedProfileId;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            this.obfuscatedProfileId = obfuscatedProfileId;
            return this;
        }

        /**
         * Builds even when no SkuDetails was set, where the library's builder throws instead.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails, obfuscatedProfileId);
        }
    }
}
