// Stand-in for ML Kit's BarcodeScanning (Google Maven only, native model): the client decodes QR codes with zxing.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.king.wechat.qrcode.WeChatQRCodeDetector;

import java.util.ArrayList;
import java.util.List;

public class BarcodeScanning {
    public static BarcodeScanner getClient() {
        return new BarcodeScanner();
    }

    /** The codes in the picture, read with zxing. */
    public static List<Barcode> decode(Bitmap bitmap) {
        List<Barcode> list = new ArrayList<>();
        for (String text : WeChatQRCodeDetector.detectAndDecode(bitmap)) {
            list.add(new Barcode(text));
        }
        return list;
    }
}
