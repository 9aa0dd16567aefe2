// Stand-in for the WeChat QR code detector (native, not served): init only.
package com.king.wechat.qrcode;

import android.content.Context;

public class WeChatQRCodeDetector {
    public static void init(Context context) {
        // nothing native to load here
    }
}
