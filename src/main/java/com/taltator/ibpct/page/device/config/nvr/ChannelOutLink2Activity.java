/*
 * Edits which alarm outputs an NVR event switches on. The event's reply carries the output count
 * alarmOutNum and a mask linkOutPutValue in which bit i stands for output A-(i+1). showContent
 * creates switch rows as needed up to that count and then checks each row from its bit. Each
 * toggle flips one bit of the stored mask and sends the whole mask back as a decimal string.
 */
package com.taltator.ibpct.page.device.config.nvr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.device.config.BaseConfigRowsActivity;
import com.taltator.ibpct.view.MySwitchView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm outputs an NVR event of url switches on, keyed by options: one switch per output
 * (A-1 ... A-alarmOutNum), kept as the bits of the decimal "linkOutPutValue".
 */
public class ChannelOutLink2Activity extends BaseConfigRowsActivity {
    private static final String CONFIG_URL_KEY = "url_k_con";
    private static final String CONFIG_OPTIONS_KEY = "opt_k_con";
    private final List<MySwitchView> switches = new ArrayList<>();
    private String configUrl;
    private int options;
    /**
     * Holds the last mask read or sent; the listeners update it in place, so successive toggles
     * combine.
     */
    private int value;

    public static void start(Context context, String url, int options) {
        Intent intent = new Intent(context, ChannelOutLink2Activity.class);
        intent.putExtra(CONFIG_URL_KEY, url);
        intent.putExtra(CONFIG_OPTIONS_KEY, options);
        context.startActivity(intent);
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.alarm_output_linkage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configUrl = getIntent().getStringExtra(CONFIG_URL_KEY);
        options = getIntent().getIntExtra(CONFIG_OPTIONS_KEY, 0);
        initViewModel();
    }

    @Override
    public void showContent() {
        if (deviceConfig == null) {
            return;
        }
        String result = deviceConfig.querySubAttr(options, configUrl);
        // An empty reply leaves the rows and the mask as they were.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            value = json.optInt("linkOutPutValue", 0);
            int count = json.optInt("alarmOutNum", 0);
            // Rows are added only while fewer exist than alarmOutNum, so later refreshes reuse the
            // rows already built.
            while (switches.size() < count) {
                // Each row's bit is fixed here and captured by that row's listener.
                int bit = switches.size();
                MySwitchView switchView = addSwitchRow("A-" + (bit + 1), "A-" + (bit + 1));
                switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // For example, mask 5 (A-1 and A-3) with A-2 switched on gives 5 | 2 = 7, and
                    // switching A-1 off then gives 7 & ~1 = 6.
                    value = isChecked ? value | (1 << bit) : value & ~(1 << bit);
                    try {
                        showLoading();
                        isWaitSettingBack = true;
                        // The mask is sent as a string, for example "6", together with the event
                        // url.
                        deviceConfig.setting(options, new JSONObject().put("url", configUrl).put("linkOutPutValue", "" + value).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                switches.add(switchView);
            }
            for (int i = 0; i < switches.size(); i++) {
                // A count of 0 or a missing alarmOutNum leaves no switches to check.
                switches.get(i).setCheckedStatus((value & (1 << i)) != 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String deviceConfigUrl() {
        return configUrl;
    }
}
