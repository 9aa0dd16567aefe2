/*
 * Shows one switch for a single linkage flag of the event picked by the alarm type. onCreate reads
 * the alarm type, adds the switch tagged with key(), lets subclasses add rows and then calls
 * initViewModel. showContent reads the event for options() at url() and checks the switch from
 * key(). Subclasses override options(), key() and the title to reuse the screen for other flags.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltator.ibpct.R;
import com.taltator.ibpct.device.SdkDeviceConfig;
import com.taltator.ibpct.view.MySwitchView;

import org.json.JSONObject;

/**
 * The alarm-output linkage of one IPC alarm type: a switch over the event's "alarmOut", set with
 * setting(ALARM_OUT_PUT_LINK, {url, alarmOut}).
 */
public class LinkageConfigurationAlarmOutputActivity extends BaseConfigRowsActivity {
    protected static final String ALARM_TYPE_KEY = "alarm_type";
    protected int alarmType;
    protected MySwitchView switchView;

    public static void start(Context context, int alarmType) {
        Intent intent = new Intent(context, LinkageConfigurationAlarmOutputActivity.class);
        intent.putExtra(ALARM_TYPE_KEY, alarmType);
        context.startActivity(intent);
    }

    /**
     * The light and sound linkage screens override this together with key() and getShowTitle().
     */
    protected int options() {
        return -2147483648 + 113;
    }

    protected String key() {
        return "alarmOut";
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.alarm_output);
    }

    protected String url() {
        // alarmType indexes SdkDeviceConfig.ALARM_TYPE_URL directly, so it must lie within that
        // array.
        return SdkDeviceConfig.ALARM_TYPE_URL[alarmType];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be read before any url() call; it defaults to index 0.
        alarmType = getIntent().getIntExtra(ALARM_TYPE_KEY, 0);
        switchView = addSwitchRow(getShowTitle(), key());
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            try {
                showLoading();
                isWaitSettingBack = true;
                // Sends the event url and the single flag; for example, switching on here sends
                // {"url":<event url>,"alarmOut":true}.
                deviceConfig.setting(options(), new JSONObject().put("url", url()).put(key(), isChecked).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // A hook for extra rows placed below the switch; it does nothing here.
        addRows();
        initViewModel();
    }

    protected void addRows() {
    }

    @Override
    public void showContent() {
        if (deviceConfig == null) {
            return;
        }
        String value = deviceConfig.querySubAttr(options(), url());
        try {
            // An empty reply or a missing key shows the switch as off.
            switchView.setCheckedStatus(!TextUtils.isEmpty(value) && new JSONObject(value).optBoolean(key()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String deviceConfigUrl() {
        return url();
    }
}
