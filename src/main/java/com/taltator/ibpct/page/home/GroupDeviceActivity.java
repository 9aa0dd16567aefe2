/*
 * Manages one device group on the cloud, with the group id and name taken from the starting
 * Intent. Each action runs a blocking Retrofit call on a new thread through change(). change()
 * shows a spinner and turns the reply into either an error message or success. On success it
 * queues workers that reload groups and devices, then runs the caller's follow-up. The device list
 * follows a Room LiveData of the current user's devices, so it is redrawn whenever the stored list
 * changes rather than on the tap itself.
 */
package com.taltator.ibpct.page.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.EditValueDialogFragment;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.worker.RefreshDeviceListWork;
import com.taltator.ibpct.worker.RefreshGroupWork;

import java.util.List;

import retrofit2.Response;

/**
 * One device group: rename it (changeGroupName), delete it (deleteGroup), and move the account's
 * devices into or out of it (moveDeviceGroup; out means no group, cate_id 0). Each change reloads
 * groups and devices.
 */
public class GroupDeviceActivity extends BaseActivity {
    /**
     * These extra keys are shared by start() and onCreate().
     */
    private static final String GROUP_ID_KEY = "group_id_k";
    private static final String GROUP_NAME_KEY = "group_name_k";
    private long groupId;
    private String groupName;
    private LinearLayout deviceListLayout;
    private EditValueDialogFragment renameDialog;

    public static void start(Activity activity, long groupId, String groupName) {
        Intent intent = new Intent(activity, GroupDeviceActivity.class);
        intent.putExtra(GROUP_ID_KEY, groupId);
        intent.putExtra(GROUP_NAME_KEY, groupName);
        activity.startActivity(intent);
    }

    /** Runs a cloud call; null on success, else the message to show. */
    static String call(CloudCall cloudCall) {
        // Only a body whose code is 0 counts as success; any other code returns the cloud's own
        // message. An exception, a non-2xx reply or an empty body all fall through to the generic
        // operateFaile text.
        try {
            Response<? extends MyResult<?>> response = cloudCall.execute();
            if (response.isSuccessful() && response.body() != null) {
                return response.body().getCode() == 0 ? null : response.body().getMsg();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The method is static and may run off the main thread, so it takes its context from the
        // Repository.
        return Repository.getInstance().getContext().getString(R.string.operateFaile);
    }

    /**
     * Wraps a blocking execute() call so that change() can run it on a worker thread; anything it
     * throws is caught in call().
     */
    interface CloudCall {
        Response<? extends MyResult<?>> execute() throws Exception;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_hs_activity_group_device);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        // If the extra is absent, the group id reads as 0.
        groupId = getIntent().getLongExtra(GROUP_ID_KEY, 0);
        groupName = getIntent().getStringExtra(GROUP_NAME_KEY);
        getCustomTitleView().setTitleContent(groupName == null ? "" : groupName);
        deviceListLayout = findViewById(R.id.group_device_list);
        // The dialog is built once and reused. Its listener reads groupId and the typed value on
        // each confirm.
        findViewById(R.id.rename_group).setOnClickListener(v -> {
            if (renameDialog == null) {
                renameDialog = new EditValueDialogFragment();
                renameDialog.setTitle(getString(R.string.rename_group));
                renameDialog.setEditTextHint(getString(R.string.please_input_group_name));
                renameDialog.setListener(value -> {
                    // An empty name only shows a hint and returns false; no cloud call is made.
                    if (TextUtils.isEmpty(value)) {
                        showMessage(R.string.please_input_group_name);
                        return false;
                    }
                    change(() -> BtvRetrofit.getInstance().getBtvWebApi().changeGroupName(String.valueOf(groupId), value).execute(), () -> {
                        // The local name and the title change only after the cloud reports
                        // success.
                        groupName = value;
                        getCustomTitleView().setTitleContent(value);
                    });
                    return true;
                });
            }
            // The default text is reset on every open, so after a rename the dialog shows the
            // current name.
            renameDialog.setDefaultEditName(groupName);
            renameDialog.show(getSupportFragmentManager(), "rename_group");
        });
        // After a successful delete the page finishes, because its group no longer exists.
        findViewById(R.id.delete_group).setOnClickListener(v ->
                change(() -> BtvRetrofit.getInstance().getBtvWebApi().deleteGroup(String.valueOf(groupId)).execute(), this::finish));
        // Reads the devices of the user who is logged in now, observed for as long as this
        // activity's lifecycle lasts.
        AppDatabaseIml.getInstance().getAppDatabase().deviceDao().liveDataDeviceList(Repository.getInstance().getCurrentLoginUserId())
                .observe(this, this::showDevices);
    }

    /** Each bound device (not shared ones, group 1) with a tap that moves it into or out of this group. */
    private void showDevices(List<DeviceInfo> devices) {
        // The list is rebuilt from scratch on each emission, so each row's inGroup flag is a
        // snapshot of that list.
        deviceListLayout.removeAllViews();
        if (devices == null) {
            return;
        }
        for (DeviceInfo device : devices) {
            if (device.getCateId() == 1) {
                continue;
            }
            View item = View.inflate(this, R.layout.myls_group_device_item, null);
            // The row is inflated without a parent, which drops its root layout params, so full
            // width is set here.
            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) item.findViewById(R.id.device_name)).setText(device.getDeviceName());
            boolean inGroup = device.getCateId() == groupId;
            TextView status = item.findViewById(R.id.group_status);
            status.setText(inGroup ? R.string.remove_from_group : R.string.add_to_group);
            item.setOnClickListener(v -> {
                // Example with groupId 12: a device in group 12 is sent 0 (no group), and a device
                // in group 0 or any other group is sent 12.
                long target = inGroup ? 0 : groupId;
                // There is no follow-up here; the row's label changes only when the stored device
                // list emits again.
                change(() -> BtvRetrofit.getInstance().getBtvWebApi().moveDeviceGroup(device.getDeviceId(), target).execute(), null);
            });
            deviceListLayout.addView(item);
        }
    }

    /**
     * Must be called on the main thread, because showLoading and the result handling touch views.
     * The new thread performs only the network call, and everything after it is posted back with
     * runOnUiThread.
     */
    private void change(CloudCall cloudCall, Runnable onSuccess) {
        showLoading();
        new Thread(() -> {
            String error = call(cloudCall);
            runOnUiThread(() -> {
                dismissLoading();
                if (error != null) {
                    showMessage(error);
                    return;
                }
                // The two refresh workers are queued independently, with no order between them.
                WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(RefreshGroupWork.class).build());
                WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(RefreshDeviceListWork.class).build());
                showMessage(R.string.action_success);
                if (onSuccess != null) {
                    onSuccess.run();
                }
            });
        }).start();
    }
}
