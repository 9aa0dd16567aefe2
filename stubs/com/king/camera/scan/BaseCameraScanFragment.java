// Stand-in for Jenly's camera-scan library (com.king.camera.scan, not served): a fragment with the layout getLayoutId() names and a CameraScan fed with pictures.
package com.king.camera.scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Inflates the layout and builds a CameraScan that only analyses pictures handed to it; unlike the
 * library, initUI opens no camera and binds no preview.
 */
public abstract class BaseCameraScanFragment<T> extends Fragment implements CameraScan.OnScanResultCallback<T> {

    private CameraScan<T> cameraScan;

    public abstract int getLayoutId();

    /** How a frame is read. */
    public abstract CameraScan.Analyzer<T> createAnalyzer();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    /** Starts a new scan. */
    public void initUI() {
        cameraScan = new CameraScan<>(createAnalyzer(), this);
    }

    public CameraScan<T> getCameraScan() {
        return cameraScan;
    }

    public void toggleTorchState() {
        if (cameraScan != null) {
            cameraScan.enableTorch(!cameraScan.isTorchEnabled());
        }
    }

    @Override
    public void onScanResultFailure() {
    }

    @Override
    public void onDestroyView() {
        if (cameraScan != null) {
            cameraScan.release();
        }
        super.onDestroyView();
    }
}
