package com.taltator.ibpct.page.device.config;

import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.device.IDeviceConfig;
import com.taltator.ibpct.model.CustomViewModelFactory;
import com.taltator.ibpct.page.base.BaseActivity;

import org.json.JSONObject;

/**
 * A settings screen of the open device: it takes the shared DeviceConfigViewModel's config, loads
 * deviceConfigUrl() from the device when it starts, shows it with showContent() on each reply, and
 * after a setting it sent (isWaitSettingBack) shows the result.
 */
public abstract class BaseDeviceConfigActivity extends BaseActivity {
    protected DeviceConfigViewModel deviceConfigViewModel;
    public IDeviceConfig deviceConfig;
    public boolean isWaitSettingBack;

    public abstract void showContent();

    /**
     * The /api/... url this screen loads; null or "" for none.
     */
    public abstract String deviceConfigUrl();

    public void initViewModel() {
        deviceConfigViewModel = new ViewModelProvider(this, CustomViewModelFactory.getInstanceViewModel()).get(DeviceConfigViewModel.class);
        deviceConfig = deviceConfigViewModel.getDeviceConfig();
        deviceConfigViewModel.getConfigInfoLiveData().observe(this, s -> {
            dismissLoading();
            if (!TextUtils.isEmpty(s) && deviceConfig != null) {
                deviceConfig.parse(s);
            }
            showContent();
        });
        deviceConfigViewModel.getConfigSettingLiveData().observe(this, result -> {
            if (result == null || !isWaitSettingBack) {
                return;
            }
            isWaitSettingBack = false;
            if ((result & 1) > 0 && (result & 4) > 0 && deviceConfig != null) {
                deviceConfig.refresh();
            } else {
                dismissLoading();
            }
            showContent();
        });
        String url = deviceConfigUrl();
        if (isFirstShouldRefresh() && deviceConfig != null && !TextUtils.isEmpty(url)) {
            showLoading();
            deviceConfig.refresh(url);
        } else {
            showContent();
        }
    }

    public boolean isFirstShouldRefresh() {
        return true;
    }

    /**
     * Whether the permission flags let the row show.
     */
    public boolean isCanShow(int flags) {
        return (flags & IDeviceConfig.CAN_SHOW) > 0;
    }

    /**
     * Reads a range {min, max, value} into out as [min, max, value]; false when it is not one.
     */
    public boolean getValue(String rangeJson, int[] out) {
        if (TextUtils.isEmpty(rangeJson)) {
            return false;
        }
        try {
            return getValue(new JSONObject(rangeJson), out);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean getValue(JSONObject range, int[] out) {
        if (range == null || !range.has("max")) {
            return false;
        }
        out[0] = range.optInt("min");
        out[1] = range.optInt("max");
        out[2] = range.optInt("value");
        return true;
    }
}
