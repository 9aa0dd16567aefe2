/*
 * Runs one password change as a WorkManager job: both typed passwords from the input Data are
 * encoded, sent in one blocking Retrofit call, and only a reply with code 0 leads on to the local
 * database, where the current user's saved account row is rewritten. A non-zero code ends the job
 * with the service message under ret_key. A missing body or any thrown exception ends it with a
 * failure that carries no data.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.LoginAccount;

import retrofit2.Response;

/**
 * Changes the logged-in user's password (old_pk, new_pk, both typed). Passwords travel as md5, as
 * at login; the saved account takes the new one, since the auto-login and the account switch log
 * in with it.
 */
public class ChangePasswordWork extends Worker {

    public static final String OLD_PASSWORD_KEY = "old_pk";
    public static final String NEW_PASSWORD_KEY = "new_pk";

    public ChangePasswordWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Both values get the same encoding before the call, so the value stored after success
        // matches what later logins send.
        String oldPassword = LoginWork.toMD5Encode(getInputData().getString(OLD_PASSWORD_KEY));
        String newPassword = LoginWork.toMD5Encode(getInputData().getString(NEW_PASSWORD_KEY));
        try {
            // execute() blocks the worker thread, and network or parsing errors surface as
            // exceptions that fall to the catch below.
            Response<MyResult<String>> response = BtvRetrofit.getInstance().getBtvWebApi().changeUserPassword(oldPassword, newPassword).execute();
            MyResult<String> result = response.body();
            if (result != null) {
                // Any code other than 0 returns before the local account is touched, so the saved
                // password stays the old one.
                if (result.getCode() != 0) {
                    return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
                }
                AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                LoginAccount loginAccount = appDatabase.loginAccountDao().query(Repository.getInstance().getCurrentLoginUserId());
                // Only account-type logins hold a password to update. Another login type, or no
                // saved row for the current user, still counts as success because the server
                // change has already happened.
                if (loginAccount != null && loginAccount.loginType == LoginAccount.ACCOUNT) {
                    loginAccount.password = newPassword;
                    appDatabase.loginAccountDao().update(loginAccount);
                }
                return Result.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the body is null, as for an error status, or when an exception was caught.
        return Result.failure();
    }
}
