package com.android.billingclient.api;

/** Test code only: switches the Play Billing stand-in between unpaid (its default) and paid. */
public final class BillingForTests {
    private BillingForTests() {
    }

    public static void setPaid(boolean paid) {
        BillingClient.paidForTests = paid;
    }
}
