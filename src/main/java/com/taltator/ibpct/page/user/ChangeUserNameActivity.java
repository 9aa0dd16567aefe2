/*
 * The page fills the name field from the local user row of the current login user. Save runs
 * ChangeUserNameWork and RefreshUserInfoWork as a chain in that order. Only the name work is
 * observed. The page therefore closes as soon as the name change succeeds, while the profile
 * refresh goes on in WorkManager after the page is gone.
 */
package com.taltator.ibpct.page.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.worker.ChangeUserNameWork;
import com.taltator.ibpct.worker.RefreshUserInfoWork;

/**
 * Changes the nick name; the profile is read again afterwards, so the pages that show it follow.
 */
public class ChangeUserNameActivity extends BaseActivity {
    private EditText nameEditText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChangeUserNameActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.white), getColorIntByRes(R.color.hintText));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_change_user_name);
        getCustomTitleView().setTitleContent(R.string.change_user_name);
        nameEditText = findViewById(R.id.user_name_edit);
        // This LiveData fires again whenever the user row changes, for example when the refresh
        // rewrites it. The empty check keeps typed text from being overwritten; a field the user
        // cleared is refilled on the next change.
        AppDatabaseIml.getInstance().getAppDatabase().userDao().loadUserById(Repository.getInstance().getCurrentLoginUserId()).observe(this, userInfo -> {
            if (userInfo != null && TextUtils.isEmpty(nameEditText.getText())) {
                nameEditText.setText(userInfo.getNickName());
            }
        });
        findViewById(R.id.change_name_save).setOnClickListener(v -> save());
    }

    private void save() {
        String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showMessage(R.string.user_name_null);
            return;
        }
        OneTimeWorkRequest nameWork = new OneTimeWorkRequest.Builder(ChangeUserNameWork.class)
                .setInputData(new Data.Builder().putString(ChangeUserNameWork.NAME_KEY, name).build()).build();
        OneTimeWorkRequest refreshWork = new OneTimeWorkRequest.Builder(RefreshUserInfoWork.class).build();
        showLoading();
        // With then(), refreshWork starts only after nameWork succeeds. If nameWork fails,
        // WorkManager marks the refresh failed as well and never runs it.
        WorkManager.getInstance(this).beginWith(nameWork).then(refreshWork).enqueue();
        // Success here closes the page without waiting for refreshWork.
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(nameWork.getId()).observe(this, workInfo -> {
            if (workInfo.getState().isFinished()) {
                dismissLoading();
                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    finish();
                } else {
                    // The failure text comes from "ret_key" in the name work's output; when it is
                    // missing nothing is shown and the page stays open.
                    String msg = workInfo.getOutputData().getString("ret_key");
                    if (!TextUtils.isEmpty(msg)) {
                        showMessage(msg);
                    }
                }
            }
        });
    }
}
