// Stand-in for Jenly's ML Kit barcode scanning fragment (not served): frames are read with the ML Kit stand-in.
package com.king.mlkit.vision.barcode;

import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.king.camera.scan.BaseCameraScanFragment;
import com.king.camera.scan.CameraScan;

import java.util.List;

public abstract class BarcodeCameraScanFragment extends BaseCameraScanFragment<List<Barcode>> {

    @Override
    public CameraScan.Analyzer<List<Barcode>> createAnalyzer() {
        return frame -> {
            List<Barcode> list = BarcodeScanning.decode(frame);
            return list.isEmpty() ? null : list;
        };
    }
}
