package com.taltator.ibpct.page.common.qrcode;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The scan result shared by QrcodeActivity and its scanner fragment, and the request to restart
 * the scan.
 */
public class QrcodeViewModel extends ViewModel {
    private final MutableLiveData<String> qrcodeResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> resetScan = new MutableLiveData<>();

    public MutableLiveData<String> getQrcodeResult() {
        return qrcodeResult;
    }

    /** Called from scanner threads, so the value is posted; null means nothing was read. */
    public void setQrcodeResult(String result) {
        qrcodeResult.postValue(result);
    }

    public void setResetScan() {
        resetScan.postValue(Boolean.TRUE);
    }

    public LiveData<Boolean> getResetScan() {
        return resetScan;
    }
}
