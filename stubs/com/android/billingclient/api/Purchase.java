// Stand-in for Google Play Billing (no Play store here): the service answers unavailable, so nothing is ever bought.
package com.android.billingclient.api;

public class Purchase {
    public int getPurchaseState() {
        return PurchaseState.UNSPECIFIED_STATE;
    }

    public boolean isAcknowledged() {
        return false;
    }

    public String getPurchaseToken() {
        return "";
    }

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
