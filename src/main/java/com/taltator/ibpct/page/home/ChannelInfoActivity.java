/*
 * Shows one recorder channel's details from the launching extras, lets a service-bound channel be
 * renamed and opens its configuration. The name starts as the passed device name and is replaced
 * after a successful rename; showInfo redraws the text from it and from the other extras. Renaming
 * runs on the repository's executor. On success it queues RefreshDeviceListWork so the device list
 * is reloaded.
 */
package com.taltator.ibpct.page.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.EditValueDialogFragment;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.device.config.NewChannelConfigActivity;
import com.taltator.ibpct.worker.RefreshDeviceListWork;

import retrofit2.Response;

/**
 * Settings of one recorder channel: its details, renaming (bound devices, through the service) and
 * its configuration.
 */
public class ChannelInfoActivity extends BaseActivity {
    /**
     * channelName is the only field that changes after onCreate; the others are read once from the
     * extras.
     */
    private String deviceId, channelName;
    private int channel, deviceSource;
    private TextView infoTextView;

    /**
     * The extras use fixed string keys that onCreate and showInfo read back, so a key renamed here
     * must be renamed there too.
     */
    public static void start(Activity activity, String deviceId, int channel, int deviceSource, String deviceName, String model, String kind) {
        Intent intent = new Intent(activity, ChannelInfoActivity.class);
        intent.putExtra("device_id_k", deviceId);
        intent.putExtra("channel_k", channel);
        intent.putExtra("device_source_k", deviceSource);
        intent.putExtra("device_name_k", deviceName);
        intent.putExtra("device_model_k", model);
        intent.putExtra("device_kind_k", kind);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.white), getColorIntByRes(R.color.hintText));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_hs_activity_channel_info);
        getCustomTitleView().setTitleContent(R.string.channel_info_title);
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("device_id_k");
        // Without extras, the channel and the source both default to 1, and a source of 1 shows
        // the rename entry.
        channel = intent.getIntExtra("channel_k", 1);
        deviceSource = intent.getIntExtra("device_source_k", 1);
        channelName = intent.getStringExtra("device_name_k");
        infoTextView = findViewById(R.id.channel_info_view);
        showInfo();
        View renameView = findViewById(R.id.channel_info_rename);
        // Only the service keeps channel names, so local devices cannot rename a channel.
        renameView.setVisibility(deviceSource == 1 ? View.VISIBLE : View.GONE);
        renameView.setOnClickListener(v -> rename());
        // The configuration screen opens with the id and channel taken from the extras.
        findViewById(R.id.channel_info_config).setOnClickListener(v -> NewChannelConfigActivity.start(this, deviceId, channel));
    }

    private void showInfo() {
        Intent intent = getIntent();
        // Model and kind are read from the intent on every redraw; a missing extra is printed as
        // null by the string concatenation.
        infoTextView.setText(channelName + "\n" + getString(R.string.device_id) + ": " + deviceId
                + "\n" + getString(R.string.name_channel) + " " + channel
                + "\n" + intent.getStringExtra("device_model_k") + " " + intent.getStringExtra("device_kind_k"));
    }

    private void rename() {
        EditValueDialogFragment dialog = new EditValueDialogFragment();
        dialog.setTitle(getString(R.string.rename));
        dialog.setDefaultEditName(channelName);
        // An empty name shows a message and returns false without any request. Otherwise true is
        // returned at once, before the request finishes.
        dialog.setListener(value -> {
            if (TextUtils.isEmpty(value)) {
                showMessage(R.string.content_null);
                return false;
            }
            showLoading();
            Repository.getInstance().getExecutorService().execute(() -> {
                // error starts as the generic failure text. Whenever a body arrives it is replaced
                // by the service's message, even on success, and an exception keeps the generic
                // text.
                String error = getString(R.string.operateFaile);
                boolean done = false;
                try {
                    Response<MyResult<String>> response = BtvRetrofit.getInstance().getBtvWebApi()
                            .setDeviceNameChannelName(deviceId, String.valueOf(channel), value).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        done = response.body().getCode() == 0;
                        error = response.body().getMsg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into effectively final locals so the UI-thread lambda can capture them.
                boolean success = done;
                String message = error;
                runOnUiThread(() -> {
                    dismissLoading();
                    if (success) {
                        // The shown name changes only after the service accepts it, so a failure
                        // leaves the old name on screen.
                        channelName = value;
                        showInfo();
                        WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(RefreshDeviceListWork.class).build());
                        showMessage(R.string.action_success);
                    } else if (!TextUtils.isEmpty(message)) {
                        showMessage(message);
                    }
                });
            });
            return true;
        });
        dialog.show(getSupportFragmentManager(), "rename_channel");
    }
}
