/*
 * Shows a bound device's details and runs its account actions. The device row is observed from the
 * local database for the current user, and deviceInfo holds the latest value. So share and
 * configure do nothing until the row arrives, and they follow its changes afterwards. Rename and
 * password changes go through WorkManager jobs whose outcome observe reports, and rename also
 * chains a device-list refresh. Unbinding calls the service directly on the repository executor
 * and, on success, queues a refresh and closes.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.EditValueDialogFragment;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.device.config.IPCDeviceConfigurationActivity;
import com.taltator.ibpct.worker.ChangeDeviceNameWork;
import com.taltator.ibpct.worker.ChangeDevicePasswordWork;
import com.taltator.ibpct.worker.RefreshDeviceListWork;

import retrofit2.Response;

/**
 * Settings of a device bound to the account: its details, renaming (ChangeDeviceNameWork), the
 * device password (ChangeDevicePasswordWork), sharing, its configuration and unbinding.
 */
public class DeviceInfoActivity extends BaseActivity {
    private String deviceId;
    /**
     * deviceInfo is null until the database row is delivered, and again if the row disappears; the
     * share and configure handlers check for that before use.
     */
    private DeviceInfo deviceInfo;
    private TextView infoTextView;

    public static void start(Context context, String deviceId) {
        Intent intent = new Intent(context, DeviceInfoActivity.class);
        intent.putExtra("device_id_k", deviceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.white), getColorIntByRes(R.color.hintText));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_hs_activity_device_info);
        getCustomTitleView().setTitleContent(R.string.device_info_title);
        deviceId = getIntent().getStringExtra("device_id_k");
        infoTextView = findViewById(R.id.device_info);
        // When the row disappears, the observer sets deviceInfo to null but leaves the text
        // showing its last content.
        AppDatabaseIml.getInstance().getAppDatabase().deviceDao().liveDataDeviceInfo(Repository.getInstance().getCurrentLoginUserId(), deviceId).observe(this, info -> {
            deviceInfo = info;
            if (info != null) {
                // A status of "1" shows online; any other value, including null, shows offline.
                infoTextView.setText(info.getDeviceName() + "\n" + getString(R.string.device_id) + ": " + info.getDeviceId()
                        + "\n" + info.getDeviceModel() + "\n" + getString("1".equals(info.getDeviceStatus()) ? R.string.on_line : R.string.off_line));
            }
        });
        findViewById(R.id.device_info_rename).setOnClickListener(v -> rename());
        findViewById(R.id.device_info_password).setOnClickListener(v -> changePassword());
        findViewById(R.id.device_info_share).setOnClickListener(v -> {
            if (deviceInfo == null) {
                return;
            }
            // A camera is shared as a whole, with the channel list "[1]"; a recorder first goes to
            // a channel choice.
            if (deviceInfo.isIPC()) {
                ShareMenuActivity.start(this, deviceId, "[1]");
            } else {
                ShareChooseChannelActivity.start(this, deviceId);
            }
        });
        findViewById(R.id.device_info_config).setOnClickListener(v -> {
            if (deviceInfo == null) {
                return;
            }
            // A recorder is configured per channel, from its channel list.
            if (deviceInfo.isIPC()) {
                IPCDeviceConfigurationActivity.start(this, deviceId);
            } else {
                ChannelListActivity.start(this, deviceId, 1);
            }
        });
        findViewById(R.id.device_info_delete).setOnClickListener(v -> {
            // Unbinding runs only after the user confirms the warning.
            WarningDialogFragment dialog = new WarningDialogFragment("", getString(R.string.unbinding_tips));
            dialog.setWarningDialogListener(this::unbind);
            dialog.show(getSupportFragmentManager(), "unbind_device");
        });
    }

    private void rename() {
        EditValueDialogFragment dialog = new EditValueDialogFragment();
        dialog.setTitle(getString(R.string.device_name));
        dialog.setEditTextHint(getString(R.string.set_device_name_tips));
        // If the row has not loaded yet, the box starts empty.
        dialog.setDefaultEditName(deviceInfo == null ? "" : deviceInfo.getDeviceName());
        dialog.setListener(value -> {
            if (TextUtils.isEmpty(value)) {
                showMessage(R.string.set_device_name_tips);
                return false;
            }
            OneTimeWorkRequest nameWork = new OneTimeWorkRequest.Builder(ChangeDeviceNameWork.class)
                    .setInputData(new Data.Builder().putString(ChangeDeviceNameWork.DEVICE_ID_KEY, deviceId).putString(ChangeDeviceNameWork.DEVICE_NAME_KEY, value).build()).build();
            OneTimeWorkRequest refreshWork = new OneTimeWorkRequest.Builder(RefreshDeviceListWork.class).build();
            // A chained WorkManager job starts only after the one before it succeeds, so the
            // refresh follows a successful rename. observe watches the rename job, not the
            // refresh.
            WorkManager.getInstance(this).beginWith(nameWork).then(refreshWork).enqueue();
            observe(nameWork);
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
            OneTimeWorkRequest passwordWork = new OneTimeWorkRequest.Builder(ChangeDevicePasswordWork.class)
                    .setInputData(new Data.Builder().putString(ChangeDevicePasswordWork.DEVICE_ID_KEY, deviceId).putString(ChangeDevicePasswordWork.NEW_PASSWORD_KEY, value).build()).build();
            WorkManager.getInstance(this).enqueue(passwordWork);
            observe(passwordWork);
            return true;
        });
        dialog.show(getSupportFragmentManager(), "device_password");
    }

    /**
     * Shows the loader and watches the job until it finishes. Success shows the success text;
     * failure or cancellation shows the worker's ret_key output, or the generic text when that is
     * empty.
     */
    private void observe(OneTimeWorkRequest request) {
        showLoading();
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(request.getId()).observe(this, workInfo -> {
            if (workInfo != null && workInfo.getState().isFinished()) {
                dismissLoading();
                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    showMessage(R.string.action_success);
                } else {
                    String msg = workInfo.getOutputData().getString("ret_key");
                    showMessage(TextUtils.isEmpty(msg) ? getString(R.string.operateFaile) : msg);
                }
            }
        });
    }

    /** Unbinds on the service, then the refreshed list drops the device and this page closes. */
    private void unbind() {
        showLoading();
        Repository.getInstance().getExecutorService().execute(() -> {
            // error starts as the generic failure text and is replaced by the service's message
            // whenever a body arrives. It is shown only when the code is not 0.
            String error = getString(R.string.operateFaile);
            boolean done = false;
            try {
                Response<MyResult<String>> response = BtvRetrofit.getInstance().getBtvWebApi().deleteBindDevice(deviceId).execute();
                if (response.isSuccessful() && response.body() != null) {
                    done = response.body().getCode() == 0;
                    error = response.body().getMsg();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean success = done;
            String message = error;
            runOnUiThread(() -> {
                dismissLoading();
                if (success) {
                    // The refresh is queued with WorkManager before finish, so it still runs after
                    // this page has closed.
                    WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(RefreshDeviceListWork.class).build());
                    finish();
                } else if (!TextUtils.isEmpty(message)) {
                    showMessage(message);
                }
            });
        });
    }
}
