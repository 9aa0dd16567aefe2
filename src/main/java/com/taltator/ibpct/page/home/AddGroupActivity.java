/*
 * Creates a device group from a typed name. The save button trims the name and refuses an empty
 * one. It then calls createGroup on a plain thread through GroupDeviceActivity.call, whose result
 * is an error text or null. On success it queues RefreshGroupWork and closes; on failure the page
 * stays open and shows the message.
 */
package com.taltator.ibpct.page.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.worker.RefreshGroupWork;


/**
 * Creates a device group (createGroup), then reloads the groups and closes.
 */
public class AddGroupActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AddGroupActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_hs_activity_add_group);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.add_group);
        EditText nameEdit = findViewById(R.id.custom_group_name);
        findViewById(R.id.save_group).setOnClickListener(v -> {
            // Trimming first means a name made only of spaces counts as empty.
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showMessage(R.string.please_input_group_name);
                return;
            }
            showLoading();
            new Thread(() -> {
                // A non-null result is the error message to show; null means the group was
                // created.
                String error = GroupDeviceActivity.call(() -> BtvRetrofit.getInstance().getBtvWebApi().createGroup(name).execute());
                runOnUiThread(() -> {
                    dismissLoading();
                    if (error != null) {
                        showMessage(error);
                        return;
                    }
                    // The refresh job is queued with WorkManager before finish, so the groups are
                    // still reloaded after this page has closed.
                    WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(RefreshGroupWork.class).build());
                    showMessage(R.string.action_success);
                    finish();
                });
            }).start();
        });
    }
}
