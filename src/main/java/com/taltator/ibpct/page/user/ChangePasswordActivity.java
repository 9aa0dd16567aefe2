/*
 * The page reads the old password and the new one twice, and rejects empty fields or a mismatch
 * locally. It then runs one ChangePasswordWork through WorkManager with the old and new passwords
 * as input. A loading indicator stays up until the work reaches a finished state. On success it
 * shows a message and closes. Otherwise it shows the text the work left under "ret_key", if there
 * is any.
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
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.worker.ChangePasswordWork;

/**
 * Changes the password: the old one, the new one twice.
 */
public class ChangePasswordActivity extends BaseActivity {
    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private EditText confirmPasswordEditText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChangePasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.white), getColorIntByRes(R.color.hintText));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_change_password);
        getCustomTitleView().setTitleContent(R.string.change_password);
        oldPasswordEditText = findViewById(R.id.old_password);
        newPasswordEditText = findViewById(R.id.new_password);
        confirmPasswordEditText = findViewById(R.id.confirm_password);
        findViewById(R.id.change_password_save).setOnClickListener(v -> save());
    }

    private void save() {
        // All three fields are trimmed, so outer spaces never reach the work, and a field of only
        // spaces counts as empty.
        String oldPassword = oldPasswordEditText.getText().toString().trim();
        String newPassword = newPasswordEditText.getText().toString().trim();
        String confirmPassword = confirmPasswordEditText.getText().toString().trim();
        // The confirmation is not tested here; an empty confirmation fails the equality check
        // below, because an empty new password has already been rejected.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            showMessage(R.string.paw_null);
            return;
        }
        // The comparison runs on trimmed text, so "abc " typed against "abc" counts as the same.
        if (!newPassword.equals(confirmPassword)) {
            showMessage(R.string.password_not_same);
            return;
        }
        OneTimeWorkRequest passwordWork = new OneTimeWorkRequest.Builder(ChangePasswordWork.class)
                .setInputData(new Data.Builder().putString(ChangePasswordWork.OLD_PASSWORD_KEY, oldPassword)
                        .putString(ChangePasswordWork.NEW_PASSWORD_KEY, newPassword).build()).build();
        showLoading();
        WorkManager.getInstance(this).enqueue(passwordWork);
        // The LiveData is backed by WorkManager's stored state and gives the current state on
        // observe, so a work that finishes between enqueue and observe is still seen.
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(passwordWork.getId()).observe(this, workInfo -> {
            // ENQUEUED and RUNNING updates are ignored; only SUCCEEDED, FAILED or CANCELLED end
            // the loading.
            if (workInfo.getState().isFinished()) {
                dismissLoading();
                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    showMessage(R.string.change_password_success);
                    finish();
                } else {
                    // A failure without a "ret_key" text closes the loading silently and leaves
                    // the page open for another try.
                    String msg = workInfo.getOutputData().getString("ret_key");
                    if (!TextUtils.isEmpty(msg)) {
                        showMessage(msg);
                    }
                }
            }
        });
    }
}
