/*
 * Shows and edits a device kept only in the local Room database, chosen by the id and source
 * passed to start(). The source decides which table is observed and written: the IP-device table
 * or the SN-device table. The latest row emitted is cached in ipDevice or snDevice for the rename
 * dialog. Database writes run on the Repository executor, and the observed LiveData redraws the
 * info text after a rename. The password change is handed to a WorkManager job.
 */
package com.taltator.ibpct.page.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.EditValueDialogFragment;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.IpDirectDevice;
import com.taltator.ibpct.model.room.entity.SNDeviceInfo;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.worker.ChangeDevicePasswordWork;

/**
 * Settings of a local device: one added by IP address (source 2) or found on the LAN (source 3).
 * Renaming and the password change its Room row; deleting removes it.
 */
public class LocalDeviceInfoActivity extends BaseActivity {
    /**
     * These are the values of the source extra. Any value other than SOURCE_IP is handled like
     * SOURCE_SN.
     */
    public static final int SOURCE_IP = 2;
    public static final int SOURCE_SN = 3;
    private String deviceId;
    private int source;
    private IpDirectDevice ipDevice;
    private SNDeviceInfo snDevice;
    private TextView infoTextView;

    public static void start(Activity context, String deviceId, int source) {
        Intent intent = new Intent(context, LocalDeviceInfoActivity.class);
        intent.putExtra("device_id_k", deviceId);
        intent.putExtra("device_source_k", source);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.white), getColorIntByRes(R.color.hintText));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_hs_activity_device_info);
        getCustomTitleView().setTitleContent(R.string.device_info_title);
        deviceId = getIntent().getStringExtra("device_id_k");
        // A missing source extra defaults to an IP device.
        source = getIntent().getIntExtra("device_source_k", SOURCE_IP);
        infoTextView = findViewById(R.id.device_info);
        AppDatabase database = AppDatabaseIml.getInstance().getAppDatabase();
        if (source == SOURCE_IP) {
            database.deviceDao().liveDataIpDevice(deviceId).observe(this, device -> {
                // The cache takes every emission. A null one, as after deletion, clears it and
                // leaves the text unchanged.
                ipDevice = device;
                if (device != null) {
                    infoTextView.setText(device.getDeviceName() + "\n" + getString(R.string.ip_address) + ": " + device.getIp()
                            + "\n" + getString(R.string.device_port) + ": " + device.getPort()
                            + "\n" + getString(R.string.device_channel_count) + ": " + device.getChannelNum());
                }
            });
        } else {
            database.deviceDao().liveDataSNDevice(deviceId).observe(this, device -> {
                snDevice = device;
                if (device != null) {
                    infoTextView.setText(device.getDeviceName() + "\n" + getString(R.string.device_id) + ": " + device.getDeviceId()
                            + "\n" + getString(R.string.device_channel_count) + ": " + device.getChannelSum());
                }
            });
        }
        // Sharing and the cloud belong to bound devices only.
        findViewById(R.id.device_info_share).setVisibility(android.view.View.GONE);
        findViewById(R.id.device_info_config).setVisibility(android.view.View.GONE);
        ((TextView) findViewById(R.id.device_info_delete)).setText(R.string.delete_local_device);
        findViewById(R.id.device_info_rename).setOnClickListener(v -> rename());
        findViewById(R.id.device_info_password).setOnClickListener(v -> changePassword());
        findViewById(R.id.device_info_delete).setOnClickListener(v -> {
            WarningDialogFragment dialog = new WarningDialogFragment("", getString(R.string.whether_delete_local_device));
            // Deletion runs only from the warning dialog's confirm listener.
            dialog.setWarningDialogListener(this::delete);
            dialog.show(getSupportFragmentManager(), "delete_device");
        });
    }

    private void rename() {
        EditValueDialogFragment dialog = new EditValueDialogFragment();
        dialog.setTitle(getString(R.string.device_name));
        dialog.setEditTextHint(getString(R.string.set_device_name_tips));
        // The prefill is the cached IP device's name, otherwise the SN device's name, otherwise
        // empty.
        dialog.setDefaultEditName(ipDevice != null ? ipDevice.getDeviceName() : snDevice != null ? snDevice.getDeviceName() : "");
        dialog.setListener(value -> {
            if (TextUtils.isEmpty(value)) {
                showMessage(R.string.set_device_name_tips);
                return false;
            }
            // Local copies are taken here, so the background task writes the rows cached at
            // confirm time even if a later emission replaces the fields.
            IpDirectDevice ip = ipDevice;
            SNDeviceInfo sn = snDevice;
            Repository.getInstance().getExecutorService().execute(() -> {
                AppDatabase database = AppDatabaseIml.getInstance().getAppDatabase();
                // The cached row is stored again through the insert call with only its name
                // changed. If no row has been cached yet, nothing is written.
                if (source == SOURCE_IP && ip != null) {
                    ip.setDeviceName(value);
                    database.deviceDao().insertIpDevice(ip);
                } else if (sn != null) {
                    sn.setDeviceName(value);
                    database.deviceDao().insertSNDevice(sn);
                }
            });
            return true;
        });
        dialog.show(getSupportFragmentManager(), "rename_device");
    }

    private void changePassword() {
        EditValueDialogFragment dialog = new EditValueDialogFragment();
        dialog.setTitle(getString(R.string.change_device_password));
        dialog.setEditTextHint(getString(R.string.hint_device_pwd));
        dialog.setDefaultEditName("");
        dialog.setListener(value -> {
            // Unlike rename, this passes on any value, including an empty one. The worker receives
            // the device id and the new password as input data.
            WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(ChangeDevicePasswordWork.class)
                    .setInputData(new Data.Builder().putString(ChangeDevicePasswordWork.DEVICE_ID_KEY, deviceId).putString(ChangeDevicePasswordWork.NEW_PASSWORD_KEY, value).build()).build());
            return true;
        });
        dialog.show(getSupportFragmentManager(), "device_password");
    }

    private void delete() {
        // The row is deleted on the background executor, and the page is finished on the main
        // thread afterwards, so it closes only after the delete call has returned.
        Repository.getInstance().getExecutorService().execute(() -> {
            AppDatabase database = AppDatabaseIml.getInstance().getAppDatabase();
            if (source == SOURCE_IP) {
                database.deviceDao().deleteIpDevice(deviceId);
            } else {
                database.deviceDao().deleteSNDevice(deviceId);
            }
            runOnUiThread(this::finish);
        });
    }
}
