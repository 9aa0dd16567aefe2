/*
 * Lists the devices that answer a LAN search made through the camera SDK, and adds a tapped one to
 * Room after a test login. search() runs the SDK call on the repository executor, parses its JSON
 * array, and posts the list to showResult(), which rebuilds one row per device. add() reads the
 * typed user and password. On the executor it rejects a device id that is already stored, tries
 * the login, drops the session and inserts the record. The outcome comes back as one string id,
 * and success closes the screen.
 */
package com.taltator.ibpct.page.local;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellaza.player.protocol.LSPrivateProtocolIml;
import com.taltator.ibpct.R;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.SNDeviceInfo;
import com.taltator.ibpct.page.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the LAN through the camera SDK and lists what answers; tapping a found device logs in
 * with the user and password typed below and keeps it in Room as an SNDeviceInfo (source 3),
 * played by its device id like a bound one.
 */
public class SearchLocalDeviceActivity extends BaseActivity {
    private TextView statusTextView;
    private LinearLayout resultLayout;
    /**
     * Shared by every row: the same user and password are tried for whichever device is tapped.
     */
    private EditText userEditText, passwordEditText;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchLocalDeviceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.white), getColorIntByRes(R.color.hintText));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_search_local_device);
        getCustomTitleView().setTitleContent(R.string.lan_search);
        statusTextView = findViewById(R.id.search_status);
        resultLayout = findViewById(R.id.search_result_list);
        userEditText = findViewById(R.id.search_device_user);
        passwordEditText = findViewById(R.id.search_device_password);
        findViewById(R.id.search_again).setOnClickListener(v -> search());
        // A search starts as soon as the screen opens; the button only repeats it.
        search();
    }

    private void search() {
        statusTextView.setText(R.string.search_doing);
        // Old rows are removed at once so an earlier search's results are not shown while this one
        // runs.
        resultLayout.removeAllViews();
        Repository.getInstance().getExecutorService().execute(() -> {
            List<JSONObject> found = new ArrayList<>();
            try {
                // A string that is not a JSON array, or any SDK failure, ends in the catch.
                // Objects parsed before a failure stay in the list and are still shown.
                JSONArray array = new JSONArray(LSPrivateProtocolIml.searchLocalDevice());
                for (int i = 0; i < array.length(); i++) {
                    found.add(array.getJSONObject(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> showResult(found));
        });
    }

    private void showResult(List<JSONObject> found) {
        // The search can finish after the screen is closing; no views are touched then.
        if (isFinishing()) {
            return;
        }
        // An empty list, which also results from a failed search, shows the none message.
        // Otherwise the status line is cleared.
        statusTextView.setText(found.isEmpty() ? getString(R.string.search_none) : "");
        resultLayout.removeAllViews();
        for (JSONObject device : found) {
            TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.myls_search_local_item, resultLayout, false);
            // optString gives an empty string for a missing key, so a row still appears with blank
            // parts.
            item.setText(device.optString("device_name") + "\n" + device.optString("device_id") + "  " + device.optString("ip"));
            // Each row captures its own JSON object, so a tap adds exactly that device.
            item.setOnClickListener(v -> add(device));
            resultLayout.addView(item);
        }
    }

    private void add(JSONObject found) {
        // Only the device id from the search result is used for the login; no address from it is
        // stored.
        String deviceId = found.optString("device_id");
        String user = userEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        if (TextUtils.isEmpty(user)) {
            userEditText.requestFocus();
            showMessage(R.string.content_null);
            return;
        }
        showLoading();
        Repository.getInstance().getExecutorService().execute(() -> {
            int message = 0;
            // Checked before the login so a device already stored is never logged in again.
            if (AppDatabaseIml.getInstance().getAppDatabase().deviceDao().querySNDevice(deviceId) != null) {
                message = R.string.device_exists;
            } else if (LSPrivateProtocolIml.hsPlayerLogin("", 0, deviceId, user, password, 0) != 0) {
                message = R.string.device_login_failed;
            } else {
                LSPrivateProtocolIml.hsPlayerDeleteSession(deviceId);
                SNDeviceInfo device = new SNDeviceInfo();
                device.setDeviceId(deviceId);
                // Falls back to the device id when the search gave no name.
                device.setDeviceName(TextUtils.isEmpty(found.optString("device_name")) ? deviceId : found.optString("device_name"));
                device.setAccount(user);
                device.setPassword(password);
                // A missing channel_num gives 1, and zero or negative values are raised to 1.
                device.setChannelSum(Math.max(1, found.optInt("channel_num", 1)));
                device.setSource(3);
                device.setCreateTime(System.currentTimeMillis());
                AppDatabaseIml.getInstance().getAppDatabase().deviceDao().insertSNDevice(device);
            }
            int error = message;
            runOnUiThread(() -> {
                dismissLoading();
                if (error != 0) {
                    showMessage(error);
                } else {
                    showMessage(R.string.action_success);
                    finish();
                }
            });
        });
    }
}
