// Stand-in for the vendor's JPay (WeChat Pay launcher): no WeChat app here, so every payment answers unpaid (cancelled).
package com.fenlenia.lsplat.wechatpay;

import android.app.Activity;

public class JPay {
    /** Set by tests only: when true, toPay reports success (the order itself is marked paid on the cloud stand-in by the test). */
    public static volatile boolean testPaid = false;
    /** The last order JSON handed over, for tests. */
    public static volatile String lastPayJson;

    private final Activity activity;

    private JPay(Activity activity) {
        this.activity = activity;
    }

    public static JPay getIntance(Activity activity) {
        return new JPay(activity);
    }

    public void toPay(String payJson, JPayListener listener) {
        lastPayJson = payJson;
        if (listener == null) {
            return;
        }
        if (testPaid) {
            listener.onPaySuccess();
        } else {
            listener.onPayCancel();
        }
    }

    public interface JPayListener {
        void onPaySuccess();

        void onPayError(int code, String msg);

        void onPayCancel();
    }
}
