/*
 * Confirms account deletion with a warning dialog, then runs DeleteAccountWork followed by
 * LogoutWork as one WorkManager chain and watches both. The loading indicator stays until the
 * delete fails or the logout succeeds. On success the activity finishes; on failure a message from
 * the delete work's output may be shown.
 */
package com.taltator.ibpct.page.home.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.worker.DeleteAccountWork;
import com.taltator.ibpct.worker.LogoutWork;

/**
 * Deletes the logged-in account after a confirmation, then logs out.
 */
public class DeleteAccountActivity extends BaseActivity {
    /**
     * Created on the first tap and reused for later taps.
     */
    private WarningDialogFragment warningDialogFragment;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DeleteAccountActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.white), getColorIntByRes(R.color.hintText));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_delete_account);
        getCustomTitleView().setTitleContent(R.string.delete_account);
        findViewById(R.id.del_account_confirm).setOnClickListener(v -> {
            if (warningDialogFragment == null) {
                warningDialogFragment = new WarningDialogFragment("", getString(R.string.delete_account_tips));
                warningDialogFragment.setWarningDialogListener(this::deleteAccount);
            }
            warningDialogFragment.show(getSupportFragmentManager(), "delete_account");
        });
    }

    private void deleteAccount() {
        OneTimeWorkRequest deleteWork = new OneTimeWorkRequest.Builder(DeleteAccountWork.class).build();
        OneTimeWorkRequest logoutWork = new OneTimeWorkRequest.Builder(LogoutWork.class).build();
        showLoading();
        // LogoutWork runs only after DeleteAccountWork succeeds. If the delete fails or is
        // cancelled, the chain stops there, so only the first observer acts.
        WorkManager.getInstance(this).beginWith(deleteWork).then(logoutWork).enqueue();
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(deleteWork.getId()).observe(this, workInfo -> {
            // Failed and cancelled both count as finished without success; the message, if any, is
            // read from the ret_key output key.
            if (workInfo.getState().isFinished() && workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                dismissLoading();
                String msg = workInfo.getOutputData().getString("ret_key");
                if (!TextUtils.isEmpty(msg)) {
                    showMessage(msg);
                }
            }
        });
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(logoutWork.getId()).observe(this, workInfo -> {
            // Success of the last step means the whole chain has succeeded.
            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                dismissLoading();
                finish();
            }
        });
    }
}
