package com.taltator.ibpct.page.device.config;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.taltator.ibpct.device.AlarmServer;

import java.util.List;

/**
 * The alarm-server screen's state: the device, its hosts and the host being edited (-1 a new one).
 */
public class AlarmServerViewModel extends ViewModel {
    private String deviceId;
    private String deviceAccount;
    private String devicePassword;
    private final MutableLiveData<Integer> currentIdLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<AlarmServer>> listLiveData = new MutableLiveData<>();

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceAccount(String deviceAccount) {
        this.deviceAccount = deviceAccount;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceAccount() {
        return deviceAccount;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public MutableLiveData<Integer> getCurrentIdLiveData() {
        return currentIdLiveData;
    }

    public MutableLiveData<List<AlarmServer>> getListLiveData() {
        return listLiveData;
    }
}
