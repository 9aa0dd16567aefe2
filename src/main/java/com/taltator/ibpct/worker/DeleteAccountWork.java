/*
 * Reads the stored app id row for its FCM UUID, sends that UUID with the delete request, and on
 * code 0 removes the current user's row from the saved login accounts. The remote delete comes
 * first, so a rejected or failed call leaves the saved account in place. A non-zero code returns
 * the service message under ret_key.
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
import com.taltator.ibpct.model.room.entity.AppId;
import com.taltator.ibpct.model.room.entity.LoginAccount;

import retrofit2.Response;

/**
 * Deletes the logged-in account at the cloud (no verification code) and forgets it among the
 * saved accounts. LogoutWork, run after it, ends the local session.
 */
public class DeleteAccountWork extends Worker {

    public DeleteAccountWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        AppId appId = appDatabase.appConfigDao().queryAppId();
        // With no app id row stored, an empty UUID is sent instead of null.
        String uuid = appId == null ? "" : appId.getFcmUUID();
        try {
            Response<MyResult<String>> response = BtvRetrofit.getInstance().getBtvWebApi().deleteAccount(0, null, uuid).execute();
            MyResult<String> result = response.body();
            if (result != null) {
                // Returning here keeps the local account whenever the service refuses the delete.
                if (result.getCode() != 0) {
                    return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
                }
                LoginAccount loginAccount = appDatabase.loginAccountDao().query(Repository.getInstance().getCurrentLoginUserId());
                // A missing saved row is not an error, because the cloud account is already gone
                // at this point.
                if (loginAccount != null) {
                    appDatabase.loginAccountDao().delete(loginAccount);
                }
                return Result.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for a null body or a caught exception, with no message attached.
        return Result.failure();
    }
}
