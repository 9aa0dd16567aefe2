/*
 * Checks an IP, port and login typed by the user, then works on the repository's executor. There
 * it looks in Room for a duplicate id, tries a login through the camera SDK, and stores the device
 * only if that succeeds. save() reads the fields on the UI thread and builds the id. The worker
 * reports one string resource id back to the UI thread, where success also closes the screen.
 * number() turns unparsable fields into -1 so the range checks reject them.
 */
package com.taltator.ibpct.page.local;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.mellaza.player.protocol.LSPrivateProtocolIml;
import com.taltator.ibpct.R;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.IpDirectDevice;
import com.taltator.ibpct.page.base.BaseActivity;

/**
 * Adds a device by IP address and port with its user and password, kept in Room as an
 * IpDirectDevice (source 2) whose id is "ip:port". The device must accept the login first.
 */
public class AddLocalDeviceActivity extends BaseActivity {
    /**
     * Looked up once in onCreate and read by save() on every tap of the save button.
     */
    private EditText nameEditText, ipEditText, portEditText, userEditText, passwordEditText, channelsEditText;

    public static void start(Context context) {
        Intent intent = new Intent(context, AddLocalDeviceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.white), getColorIntByRes(R.color.hintText));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_add_local_device);
        getCustomTitleView().setTitleContent(R.string.ip_address);
        nameEditText = findViewById(R.id.local_device_name);
        ipEditText = findViewById(R.id.local_device_ip);
        portEditText = findViewById(R.id.local_device_port);
        userEditText = findViewById(R.id.local_device_user);
        passwordEditText = findViewById(R.id.local_device_password);
        channelsEditText = findViewById(R.id.local_device_channels);
        findViewById(R.id.local_device_save).setOnClickListener(v -> save());
    }

    /**
     * Returns -1 for empty or non-numeric text. For example, "80a" gives -1, which fails the port
     * check and turns into 1 channel.
     */
    private static int number(EditText editText) {
        try {
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void save() {
        String ip = ipEditText.getText().toString().trim();
        int port = number(portEditText);
        String user = userEditText.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are kept and sent as typed.
        String password = passwordEditText.getText().toString();
        String name = nameEditText.getText().toString().trim();
        // At least one channel: blank, zero or negative input gives 1, and "4" gives 4.
        int channels = Math.max(1, number(channelsEditText));
        // Patterns.IP_ADDRESS checks the dotted form. A port outside 1..65535, including the -1
        // from bad input, is rejected here.
        if (!Patterns.IP_ADDRESS.matcher(ip).matches() || port < 1 || port > 65535) {
            showMessage(R.string.ip_error);
            return;
        }
        if (TextUtils.isEmpty(user)) {
            userEditText.requestFocus();
            showMessage(R.string.content_null);
            return;
        }
        String deviceId = ip + ":" + port;
        showLoading();
        Repository.getInstance().getExecutorService().execute(() -> {
            AppDatabase database = AppDatabaseIml.getInstance().getAppDatabase();
            // 0 means success; otherwise it holds the string resource to show.
            int message = 0;
            if (database.deviceDao().queryIpDevice(deviceId) != null) {
                message = R.string.device_exists;
            } else if (LSPrivateProtocolIml.hsPlayerLogin("", 0, deviceId, user, password, 0) != 0) {
                message = R.string.device_login_failed;
            } else {
                // The session opened by the test login is deleted before the record is written.
                LSPrivateProtocolIml.hsPlayerDeleteSession(deviceId);
                IpDirectDevice device = new IpDirectDevice();
                device.setDeviceId(deviceId);
                // An empty name falls back to the IP address.
                device.setDeviceName(TextUtils.isEmpty(name) ? ip : name);
                device.setIp(ip);
                device.setPort(port);
                device.setAccount(user);
                device.setPassword(password);
                device.setChannelNum(channels);
                device.setCreateTime(System.currentTimeMillis());
                database.deviceDao().insertIpDevice(device);
            }
            // Effectively final copy for the UI lambda.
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
