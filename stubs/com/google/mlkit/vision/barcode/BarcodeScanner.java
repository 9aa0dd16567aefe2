// Stand-in for ML Kit's BarcodeScanner (Google Maven only, native model): decodes QR codes with zxing.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

public class BarcodeScanner {
    BarcodeScanner() {
    }

    /** Succeeds with the codes found (maybe none). */
    public Task<List<Barcode>> process(InputImage image) {
        try {
            return Tasks.forResult(BarcodeScanning.decode(image.getBitmapInternal()));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }
}
