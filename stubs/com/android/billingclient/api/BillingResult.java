// Stand-in for Google Play Billing (no Play store here): the service answers unavailable, so nothing is ever bought.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
