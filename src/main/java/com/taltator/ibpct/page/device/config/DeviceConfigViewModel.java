package com.taltator.ibpct.page.device.config;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.taltator.ibpct.device.IDeviceConfig;

/**
 * The configuration of the device (or channel) whose settings are open, shared by every settings
 * screen. The config posts each reply of a refresh or a saved setting to configInfo (the reply JSON) and each result
 * of a setting to configSetting (bit 1 done, bit 4 refresh needed).
 */
public class DeviceConfigViewModel extends ViewModel {
    private String deviceId;
    private int channel;
    private IDeviceConfig deviceConfig;
    private final MutableLiveData<String> configInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> configSettingLiveData = new MutableLiveData<>();

    /**
     * Opens the settings of a device: the screens from here on read and write this config.
     */
    public void setDeviceConfig(String deviceId, int channel, IDeviceConfig deviceConfig) {
        this.deviceId = deviceId;
        this.channel = channel;
        this.deviceConfig = deviceConfig;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public IDeviceConfig getDeviceConfig() {
        return deviceConfig;
    }

    public LiveData<String> getConfigInfoLiveData() {
        return configInfoLiveData;
    }

    public LiveData<Integer> getConfigSettingLiveData() {
        return configSettingLiveData;
    }

    public void postConfigInfo(String reply) {
        configInfoLiveData.postValue(reply);
    }

    public void postConfigSetting(int result) {
        configSettingLiveData.postValue(result);
    }
}
