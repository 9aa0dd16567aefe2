/*
 * Binds one device id, passed in the intent, to the logged-in account. Groups not shared with the
 * account are loaded on the repository executor and applied on the UI thread; until then, and for
 * any id not among them, the label reads no group. bind checks the user field and sends a blocking
 * bindDevice call on the executor. Back on the UI thread it hides loading and either queues
 * RefreshDeviceListWork and closes the page, or shows the server message.
 */
package com.taltator.ibpct.page.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.ListDialog;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.DeviceGroup;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.worker.RefreshDeviceListWork;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Binds a scanned or typed device to the account: name, the device's local user and password, and
 * a group (the one the home list shows when it is a real group, else none). On success the device
 * list is refreshed, so the device shows there, and the page closes.
 */
public class BindDeviceActivity extends BaseActivity {
    private String deviceId;
    /** 0: no group. */
    private long groupId;
    private EditText nameEditText, userEditText, passwordEditText;
    private TextView groupTextView;
    private final List<DeviceGroup> groups = new ArrayList<>();

    /**
     * groupId is the group to preselect; once the groups load, onCreate resets it to 0 if no
     * loaded group has that id.
     */
    public static void start(Context context, String deviceId, long groupId) {
        Intent intent = new Intent(context, BindDeviceActivity.class);
        intent.putExtra("device_id_k", deviceId);
        intent.putExtra("group_id_k", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.white), getColorIntByRes(R.color.hintText));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_bind_device);
        getCustomTitleView().setTitleContent(R.string.bind_device);
        deviceId = getIntent().getStringExtra("device_id_k");
        groupId = getIntent().getLongExtra("group_id_k", 0);
        ((TextView) findViewById(R.id.bind_device_id)).setText(getString(R.string.device_id) + ": " + deviceId);
        nameEditText = findViewById(R.id.bind_device_name);
        userEditText = findViewById(R.id.bind_device_user);
        passwordEditText = findViewById(R.id.bind_device_password);
        groupTextView = findViewById(R.id.bind_device_group);
        groupTextView.setOnClickListener(v -> chooseGroup());
        findViewById(R.id.bind_ipc).setOnClickListener(v -> bind());
        // Read on the UI thread, so the background query uses the id that was current when the
        // page opened.
        String userId = Repository.getInstance().getCurrentLoginUserId();
        Repository.getInstance().getExecutorService().execute(() -> {
            List<DeviceGroup> list = AppDatabaseIml.getInstance().getAppDatabase().deviceGroupDao().queryNoShare(userId);
            runOnUiThread(() -> {
                groups.clear();
                groups.addAll(list);
                // "All devices" (Long.MAX_VALUE), the share group or a vanished group bind without a group.
                if (findGroup(groupId) == null) {
                    groupId = 0;
                }
                showGroup();
            });
        });
        // Runs while the list is still empty, so the label shows no group until the query returns.
        showGroup();
    }

    /**
     * Linear search by id; returns null when groups is empty or lacks the id.
     */
    private DeviceGroup findGroup(long id) {
        for (DeviceGroup group : groups) {
            if (group.getGroupId() == id) {
                return group;
            }
        }
        return null;
    }

    private void showGroup() {
        DeviceGroup group = findGroup(groupId);
        groupTextView.setText(getString(R.string.bind_device_group) + ": " + (group == null ? getString(R.string.no_group) : group.getGroupName()));
    }

    /** The account's groups in order, the default group 0 among them. */
    private void chooseGroup() {
        List<String> names = new ArrayList<>();
        for (DeviceGroup group : groups) {
            names.add(group.getGroupName());
        }
        ListDialog dialog = new ListDialog();
        dialog.setOptionsList(names);
        dialog.setListener((option, requestCode) -> {
            // option indexes groups directly, because names was built from groups in the same
            // order.
            groupId = groups.get(option).getGroupId();
            showGroup();
        });
        dialog.show(getSupportFragmentManager(), "bind_group");
    }

    private void bind() {
        String name = nameEditText.getText().toString().trim();
        String user = userEditText.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are sent as typed; the name
        // is trimmed and may be empty.
        String password = passwordEditText.getText().toString();
        // Only the device user is required; the name and password may be blank.
        if (TextUtils.isEmpty(user)) {
            userEditText.requestFocus();
            showMessage(R.string.content_null);
            return;
        }
        showLoading();
        // Copied so that a group picked while the request runs does not change what is sent.
        long cateId = groupId;
        Repository.getInstance().getExecutorService().execute(() -> {
            // The default text, used when the call throws or returns no body.
            String error = getString(R.string.operateFaile);
            boolean bound = false;
            try {
                Response<MyResult<String>> response = BtvRetrofit.getInstance().getBtvWebApi()
                        .bindDevice(deviceId, user, password, "", cateId, name, 0).execute();
                if (response.isSuccessful() && response.body() != null) {
                    bound = response.body().getCode() == 0;
                    // When there is a body, its msg replaces the default even on success; an empty
                    // msg on failure means no toast is shown.
                    error = response.body().getMsg();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Final copies for the UI-thread lambda, since bound and error are reassigned above.
            boolean success = bound;
            String message = error;
            runOnUiThread(() -> {
                dismissLoading();
                if (success) {
                    // The refresh is queued before finish, so the new device reaches the list
                    // after this page closes.
                    WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(RefreshDeviceListWork.class).build());
                    showMessage(R.string.action_success);
                    finish();
                } else if (!TextUtils.isEmpty(message)) {
                    showMessage(message);
                }
            });
        });
    }
}
