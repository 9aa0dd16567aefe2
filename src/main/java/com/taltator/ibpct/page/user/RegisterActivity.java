/*
 * The sign-up page runs RegisterWork twice. getCode runs it with only the account; register runs
 * it with the account, password and code, chained with a LoginWork for the same account and
 * password. The registration work is observed only for failure and the login work for its outcome.
 * A successful login sets the "can_close_page_register" cache flag and a runtime login status of
 * 1, then closes the page.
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
import com.taltator.ibpct.worker.LoginWork;
import com.taltator.ibpct.worker.RegisterWork;

/**
 * Sign-up with an email address or phone number: get a code, then register with it and the
 * password. The new account is logged in at once; the flag "can_close_page_register" tells the
 * login page below that it may close.
 */
public class RegisterActivity extends BaseActivity {
    private EditText accountEditText;
    private EditText passwordEditText;
    private EditText codeEditText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.white), getColorIntByRes(R.color.hintText));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_register);
        getCustomTitleView().setTitleContent(R.string.register);
        accountEditText = findViewById(R.id.register_account);
        passwordEditText = findViewById(R.id.register_password);
        codeEditText = findViewById(R.id.register_code);
        findViewById(R.id.get_register_code).setOnClickListener(v -> getCode());
        findViewById(R.id.to_register_account).setOnClickListener(v -> register());
    }

    private void getCode() {
        String account = accountEditText.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showMessage(R.string.account_null);
            return;
        }
        OneTimeWorkRequest codeWork = new OneTimeWorkRequest.Builder(RegisterWork.class)
                .setInputData(new Data.Builder().putString(RegisterWork.ACCOUNT_KEY, account).build()).build();
        showLoading();
        WorkManager.getInstance(this).enqueue(codeWork);
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(codeWork.getId()).observe(this, workInfo -> {
            if (workInfo.getState().isFinished()) {
                dismissLoading();
                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    showMessage(R.string.verification_code_sent);
                } else {
                    showFailure(workInfo);
                }
            }
        });
    }

    private void register() {
        String account = accountEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        // All three fields are required, and any missing one gives the same message.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || TextUtils.isEmpty(code)) {
            showMessage(R.string.paw_null);
            return;
        }
        OneTimeWorkRequest registerWork = new OneTimeWorkRequest.Builder(RegisterWork.class)
                .setInputData(new Data.Builder().putString(RegisterWork.ACCOUNT_KEY, account)
                        .putString(RegisterWork.PASSWORD_KEY, password).putString(RegisterWork.CODE_KEY, code).build()).build();
        // MD5_KEY is true because the password was typed rather than taken from a saved account.
        // SAVE_PASSWORD_STATUS true keeps it for later logins.
        OneTimeWorkRequest loginWork = new OneTimeWorkRequest.Builder(LoginWork.class)
                .setInputData(new Data.Builder().putString(LoginWork.ACCOUNT_KEY, account).putString(LoginWork.PASSWORD_KEY, password)
                        .putBoolean(LoginWork.MD5_KEY, true).putBoolean(LoginWork.SAVE_PASSWORD_STATUS, true).build()).build();
        showLoading();
        // loginWork runs only after registerWork succeeds, so a rejected registration never
        // attempts a login.
        WorkManager.getInstance(this).beginWith(registerWork).then(loginWork).enqueue();
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(registerWork.getId()).observe(this, workInfo -> {
            // A failed registration also marks the chained loginWork FAILED without running it.
            // The login observer then fires too, but with no "ret_key" text of its own, so only
            // this message shows.
            if (workInfo.getState().isFinished() && workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                dismissLoading();
                showFailure(workInfo);
            }
        });
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(loginWork.getId()).observe(this, workInfo -> {
            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                dismissLoading();
                // The flag is set before finish, so the login page below can read it when it comes
                // back to the front.
                Repository.getInstance().putCacheData("can_close_page_register", true);
                // The login status is written directly as 1 here instead of through
                // LoginViewModel.updateLoginStatus.
                AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().setLoginStatus(1);
                finish();
            } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                dismissLoading();
                showFailure(workInfo);
            }
        });
    }

    /**
     * Shows the work's "ret_key" text, or nothing when it is null or empty.
     */
    private void showFailure(WorkInfo workInfo) {
        String msg = workInfo.getOutputData().getString("ret_key");
        if (!TextUtils.isEmpty(msg)) {
            showMessage(msg);
        }
    }
}
