/*
 * The forgotten-password flow has two steps. getCode runs CheckEmailAccountWork for the account
 * and on success stores the token it returns under "ret_key_2". reset refuses to run until such a
 * token is held. It then chains CheckEmailCodeWork (account, code, token) and ResetPasswordWork
 * (account, new password). The two works are observed separately: the code check only for failure,
 * the reset for its outcome, which closes the page on success.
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
import com.taltator.ibpct.worker.CheckEmailAccountWork;
import com.taltator.ibpct.worker.CheckEmailCodeWork;
import com.taltator.ibpct.worker.ResetPasswordWork;

/**
 * Forgotten password: the account (email or phone) gets a code (CheckEmailAccountWork hands back
 * a token), then the code is checked (CheckEmailCodeWork, a new token) and the new password set
 * with it (ResetPasswordWork).
 */
public class ForgetPasswordCheckEmailActivity extends BaseActivity {
    /**
     * Intent extra used by start to prefill the account field.
     */
    private static final String ACCOUNT_KEY = "forget_account_k";

    private EditText accountEditText;
    private EditText codeEditText;
    private EditText passwordEditText;
    /**
     * The field starts empty and is filled only by a successful getCode; reset checks it before
     * anything else.
     */
    private String token = "";

    public static void start(Context context, String account) {
        Intent intent = new Intent(context, ForgetPasswordCheckEmailActivity.class);
        intent.putExtra(ACCOUNT_KEY, account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.white), getColorIntByRes(R.color.hintText));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_forget_password);
        getCustomTitleView().setTitleContent(R.string.forget_password);
        accountEditText = findViewById(R.id.forget_account);
        codeEditText = findViewById(R.id.forget_code);
        passwordEditText = findViewById(R.id.forget_new_password);
        String account = getIntent().getStringExtra(ACCOUNT_KEY);
        // The account is prefilled only when the extra is present and non-empty; otherwise the
        // field stays as the layout left it.
        if (!TextUtils.isEmpty(account)) {
            accountEditText.setText(account);
        }
        findViewById(R.id.forget_get_code).setOnClickListener(v -> getCode());
        findViewById(R.id.forget_reset).setOnClickListener(v -> reset());
    }

    private void getCode() {
        String account = accountEditText.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showMessage(R.string.account_null);
            return;
        }
        OneTimeWorkRequest checkAccountWork = new OneTimeWorkRequest.Builder(CheckEmailAccountWork.class)
                .setInputData(new Data.Builder().putString(CheckEmailAccountWork.EMAIL_KEY, account).build()).build();
        showLoading();
        WorkManager.getInstance(this).enqueue(checkAccountWork);
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(checkAccountWork.getId()).observe(this, workInfo -> {
            if (workInfo.getState().isFinished()) {
                dismissLoading();
                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    // getString returns null when the key is absent; TextUtils.isEmpty treats null
                    // as empty, so reset still refuses in that case.
                    token = workInfo.getOutputData().getString("ret_key_2");
                    showMessage(R.string.verification_code_sent);
                } else {
                    showFailure(workInfo);
                }
            }
        });
    }

    private void reset() {
        String account = accountEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        // The token test comes before the field test, so "get the code first" is shown even when
        // the other fields are also empty.
        if (TextUtils.isEmpty(token)) {
            showMessage(R.string.get_verification_code_first);
            return;
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            showMessage(R.string.paw_null);
            return;
        }
        OneTimeWorkRequest checkCodeWork = new OneTimeWorkRequest.Builder(CheckEmailCodeWork.class)
                .setInputData(new Data.Builder().putString(CheckEmailCodeWork.ACCOUNT_KEY, account)
                        .putString(CheckEmailCodeWork.EMAIL_CODE_KEY, code).putString(CheckEmailCodeWork.EMAIL_TOKEN_KEY, token).build()).build();
        // CheckEmailCodeWork's output (ret_key, the new token) joins this work's input.
        OneTimeWorkRequest resetWork = new OneTimeWorkRequest.Builder(ResetPasswordWork.class)
                .setInputData(new Data.Builder().putString(ResetPasswordWork.ACCOUNT_KEY, account)
                        .putString(ResetPasswordWork.PASSWORD_KEY, password).build()).build();
        showLoading();
        // resetWork starts only after checkCodeWork succeeds; this order is what lets the code
        // check's output reach the reset.
        WorkManager.getInstance(this).beginWith(checkCodeWork).then(resetWork).enqueue();
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(checkCodeWork.getId()).observe(this, workInfo -> {
            // Success is not handled here; the loading stays up for resetWork. When the check
            // fails, WorkManager also marks the chained resetWork FAILED without running it. That
            // fires the other observer too, but its output holds no "ret_key", so only this
            // message appears.
            if (workInfo.getState().isFinished() && workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                dismissLoading();
                showFailure(workInfo);
            }
        });
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(resetWork.getId()).observe(this, workInfo -> {
            // Only SUCCEEDED and FAILED end the wait here; BLOCKED, ENQUEUED and RUNNING updates
            // pass without effect.
            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                dismissLoading();
                showMessage(R.string.reset_password_success);
                finish();
            } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                dismissLoading();
                showFailure(workInfo);
            }
        });
    }

    /**
     * Shared by both steps: it shows the "ret_key" text from the work's output, and nothing when
     * the text is null or empty.
     */
    private void showFailure(WorkInfo workInfo) {
        String msg = workInfo.getOutputData().getString("ret_key");
        if (!TextUtils.isEmpty(msg)) {
            showMessage(msg);
        }
    }
}
