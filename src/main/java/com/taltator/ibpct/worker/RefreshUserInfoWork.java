/*
 * Makes one blocking call and, on success, writes the returned user straight into the user table;
 * otherwise the worker fails, with the server message under "ret_key" when a body came back.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.UserInfo;

import retrofit2.Response;

/**
 * Reads the logged-in user's profile from the cloud into the UserInfo table.
 */
public class RefreshUserInfoWork extends Worker {

    public RefreshUserInfoWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Response<MyResult<UserInfo>> response = BtvRetrofit.getInstance().getBtvWebApi().refreshUserInfo().execute();
            MyResult<UserInfo> result = response.body();
            if (result != null) {
                // Code 0 with null data still counts as a failure and outputs the message.
                if (result.getCode() == 0 && result.getData() != null) {
                    AppDatabaseIml.getInstance().getAppDatabase().userDao().insert(result.getData());
                    return Result.success();
                }
                return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on an empty body or on any exception from the call or the insert; no message is
        // output.
        return Result.failure();
    }
}
