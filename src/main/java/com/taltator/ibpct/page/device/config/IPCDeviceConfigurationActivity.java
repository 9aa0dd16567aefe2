/*
 * Builds the settings menu of one bound device. onCreate adds disabled menu rows, looks up the
 * device record on a worker thread and, back on the UI thread, builds an IDeviceConfig from the
 * stored user and password. It hands that config to the shared DeviceConfigViewModel before
 * calling initViewModel. Once the reply at deviceConfigUrl is loaded, showContent enables each row
 * whose option list holds at least one option the device reports as showable. Subclasses swap the
 * rows and the config type through addMenuRows and createDeviceConfig.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltator.ibpct.R;
import com.taltator.ibpct.device.BVNewConfigInfo;
import com.taltator.ibpct.device.DeviceConfigUrl;
import com.taltator.ibpct.device.IDeviceConfig;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A bound IPC's settings: opens its configuration (user and password from the device list) for the
 * settings screens and leads to the general alarms, smart alarms, linkage and revoke detection.
 * The device's capability reply decides which rows can be opened.
 */
public class IPCDeviceConfigurationActivity extends BaseConfigRowsActivity {
    protected static final String DEVICE_ID_KEY = "device_id";
    protected static final String CHANNEL_KEY = "channel";
    protected String deviceId;
    /**
     * Parallel to menuOptions: index i in both lists refers to the same row, so addMenuRow always
     * appends to the two lists together.
     */
    protected final List<View> menuRows = new ArrayList<>();
    protected final List<int[]> menuOptions = new ArrayList<>();
    /** The options the general-alarm and smart-alarm screens hold: a row opens when one of its screen's options is enabled. */
    protected static final int[] GENERAL_ALARM = {-2147483648 + 65, -2147483648 + 71, -2147483648 + 77, -2147483648 + 182, -2147483648 + 186, -2147483648 + 177};
    protected static final int[] SMART_ALARM = {-2147483648 + 80, -2147483648 + 84, -2147483648 + 88, -2147483648 + 92, -2147483648 + 96,
            -2147483648 + 144, -2147483648 + 148, -2147483648 + 167, -2147483648 + 152, -2147483648 + 159, -2147483648 + 189,
            -2147483648 + 196, -2147483648 + 210, -2147483648 + 203};

    public static void start(Context context, String deviceId) {
        Intent intent = new Intent(context, IPCDeviceConfigurationActivity.class);
        intent.putExtra(DEVICE_ID_KEY, deviceId);
        context.startActivity(intent);
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.device_settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra(DEVICE_ID_KEY);
        // Rows are added before any config exists, so they start disabled and only showContent can
        // enable them.
        addMenuRows();
        showLoading();
        new Thread(() -> {
            // The database query runs off the main thread; its result is handed to the UI thread
            // below.
            DeviceInfo deviceInfo = AppDatabaseIml.getInstance().getAppDatabase().deviceDao().queryBindDevice2(deviceId);
            runOnUiThread(() -> {
                // The screen may have closed while the query ran; in that case no view or view
                // model is touched.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                // No bound device matches this id, so there is nothing to configure and the screen
                // closes.
                if (deviceInfo == null) {
                    finish();
                    return;
                }
                IDeviceConfig config = createDeviceConfig(deviceInfo);
                DeviceConfigViewModel viewModel = com.taltator.ibpct.model.CustomViewModelFactory.getDeviceConfigViewModel();
                // The channel defaults to 0 when the intent has no channel extra, which is the
                // case for start(Context, String).
                viewModel.setDeviceConfig(deviceId, getIntent().getIntExtra(CHANNEL_KEY, 0), config);
                // Deferred to this point so that it runs only after the view model holds this
                // device's config.
                initViewModel();
            });
        }).start();
    }

    /**
     * Builds the IPC config from the stored local user and password; NewChannelConfigActivity
     * overrides this to build a per-channel config instead.
     */
    protected IDeviceConfig createDeviceConfig(DeviceInfo deviceInfo) {
        return new BVNewConfigInfo(deviceId, 0, deviceInfo.getLocalUser(), deviceInfo.getPassword(), "", 0, true);
    }

    /**
     * Each row is given the option codes that make it openable; the order of these calls is the
     * order the rows appear in.
     */
    protected void addMenuRows() {
        addMenuRow(R.string.general_alarm, GENERAL_ALARM, v -> DeviceGeneralAlarmActivity.start(requireActivity()));
        addMenuRow(R.string.smart_alarm, SMART_ALARM, v -> DeviceSmartAlarmActivity.start(requireActivity()));
        addMenuRow(R.string.linkage_configuration, new int[]{-2147483648 + 113, -2147483648 + 114, -2147483648 + 120}, v -> DeviceLinkageConfigurationActivity.start(requireActivity()));
        addMenuRow(R.string.revoke_detect, new int[]{-2147483648 + 117}, v -> RevokeDetectSettingActivity.start(requireActivity()));
    }

    /**
     * A row that opens a settings screen once one of its options is enabled.
     */
    protected void addMenuRow(int label, int[] options, View.OnClickListener listener) {
        // addTextRow returns a view inside the row, so its parent is taken as the whole row to
        // disable now and enable later.
        View row = (View) addTextRow(getString(label), listener).getParent();
        row.setEnabled(false);
        menuRows.add(row);
        menuOptions.add(options);
    }

    @Override
    public void showContent() {
        // Nothing can be enabled before onCreate's UI callback has created the config.
        if (deviceConfig == null) {
            return;
        }
        for (int i = 0; i < menuRows.size(); i++) {
            boolean enabled = false;
            // The row's options are ORed, so one showable option is enough to enable it; for
            // example, the revoke-detect row follows its single code alone, and an empty array
            // would leave a row disabled.
            for (int option : menuOptions.get(i)) {
                enabled |= isCanShow(deviceConfig.isSubMenuEnable(option));
            }
            menuRows.get(i).setEnabled(enabled);
        }
    }

    @Override
    public String deviceConfigUrl() {
        // The reply from this capability URL is the one showContent consults to decide which rows
        // open.
        return DeviceConfigUrl.GET_CAPABILITY;
    }
}
