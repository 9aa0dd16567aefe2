// Stand-in for Jenly's camera-scan library (com.king.camera.scan, not served): no camera here; frames are pictures handed to analyzeFrame.
package com.king.camera.scan;

import android.graphics.Bitmap;

public class CameraScan<T> {

    /** Reads one frame; null when the frame holds nothing. */
    public interface Analyzer<T> {
        T analyze(Bitmap frame);
    }

    /** Gets the answer for each analysed frame. */
    public interface OnScanResultCallback<T> {
        void onScanResultCallback(AnalyzeResult<T> result);

        void onScanResultFailure();
    }

    private final Analyzer<T> analyzer;
    private final OnScanResultCallback<T> callback;
    private boolean released;
    private boolean torch;

    public CameraScan(Analyzer<T> analyzer, OnScanResultCallback<T> callback) {
        this.analyzer = analyzer;
        this.callback = callback;
    }

    /** One camera frame: analysed and answered through the callback, until released. */
    public void analyzeFrame(Bitmap frame) {
        if (released) {
            return;
        }
        T result = analyzer.analyze(frame);
        if (result == null) {
            callback.onScanResultFailure();
        } else {
            callback.onScanResultCallback(new AnalyzeResult<>(frame, result));
        }
    }

    public void enableTorch(boolean torch) {
        this.torch = torch;
    }

    public boolean isTorchEnabled() {
        return torch;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
