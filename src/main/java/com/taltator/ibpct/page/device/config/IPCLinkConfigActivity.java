/*
 * Shows one switch per linkage action of an event and keeps the switches in step with the device.
 * onCreate builds five switch rows tagged with their JSON keys. Each toggle sends a setting
 * request holding only that key under linkageActionInfo, plus the event url when one is given.
 * showContent reads the event with querySubAttr, hides the rows whose key the reply lacks and
 * checks the rest by their boolean value. Because options and url come from the starting intent,
 * subclasses change only how the screen is started.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltator.ibpct.R;
import com.taltator.ibpct.view.MySwitchView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The linkage of an IPC event (its "linkageActionInfo": mail, FTP, cloud, alarm output, alarm
 * server), read with querySubAttr(option, url) and switched with setting(option, {url,
 * linkageActionInfo:{key}}).
 */
public class IPCLinkConfigActivity extends BaseConfigRowsActivity {
    protected static final String OPTIONS_KEY = "options";
    protected static final String URL_KEY = "url";
    /**
     * KEYS and LABELS are parallel: index i pairs a JSON key with the label of its row.
     */
    private static final String[] KEYS = {"smtpAlarm", "ftpAlarm", "cloudAlarm", "ioAlarm", "serverAlarm"};
    private static final int[] LABELS = {R.string.link_email, R.string.link_ftp, R.string.link_cloud, R.string.alarm_output, R.string.alarm_server};
    private final List<MySwitchView> switches = new ArrayList<>();
    protected int options;
    protected String url;

    public static void start(Context context, int option) {
        Intent intent = new Intent(context, IPCLinkConfigActivity.class);
        intent.putExtra(OPTIONS_KEY, option);
        context.startActivity(intent);
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.linkage_configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an options extra, the code falls back to the same value that
        // IPCLinkConfigAllActivity passes.
        options = getIntent().getIntExtra(OPTIONS_KEY, -2147483648 + 187);
        url = getIntent().getStringExtra(URL_KEY);
        for (int i = 0; i < KEYS.length; i++) {
            MySwitchView switchView = addSwitchRow(getString(LABELS[i]), KEYS[i]);
            switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                try {
                    // The switch's tag holds its JSON key, and showContent reads it the same way,
                    // so one listener body serves every row; for example, turning mail on sends
                    // {"linkageActionInfo":{"smtpAlarm":true}} plus the url.
                    JSONObject linkage = new JSONObject().put((String) buttonView.getTag(), isChecked);
                    JSONObject value = new JSONObject().put("linkageActionInfo", linkage);
                    if (!TextUtils.isEmpty(url)) {
                        value.put("url", url);
                    }
                    showLoading();
                    isWaitSettingBack = true;
                    deviceConfig.setting(options, value.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            switches.add(switchView);
        }
        initViewModel();
    }

    @Override
    public void showContent() {
        if (deviceConfig == null) {
            return;
        }
        // When no url was given, an empty string is passed instead of null.
        String value = deviceConfig.querySubAttr(options, TextUtils.isEmpty(url) ? "" : url);
        JSONObject linkage = null;
        try {
            // An empty or unparsable reply leaves linkage null, which hides and unchecks every
            // row.
            linkage = TextUtils.isEmpty(value) ? null : new JSONObject(value).optJSONObject("linkageActionInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (MySwitchView switchView : switches) {
            String key = (String) switchView.getTag();
            ((android.view.View) switchView.getParent()).setVisibility(linkage != null && linkage.has(key) ? android.view.View.VISIBLE : android.view.View.GONE);
            switchView.setCheckedStatus(linkage != null && linkage.optBoolean(key));
        }
    }

    @Override
    public String deviceConfigUrl() {
        // The event url is what this screen loads; it is null when the intent carries no url
        // extra.
        return url;
    }
}
