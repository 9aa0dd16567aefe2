// Stand-in for the WeChat QR code detector (native, not served): init is a no-op; detectAndDecode reads QR codes with zxing.
package com.king.wechat.qrcode;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class WeChatQRCodeDetector {
    public static void init(Context context) {
        // nothing native to load here
    }

    /** The texts of the QR codes found in the bitmap: one at most here, empty when none (or no bitmap). */
    public static List<String> detectAndDecode(Bitmap bitmap) {
        List<String> list = new ArrayList<>();
        if (bitmap == null) {
            return list;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            list.add(result.getText());
        } catch (Exception e) {
            // no readable code in this picture
        }
        return list;
    }
}
