/*
 * Sends the name from the input Data to the service in one blocking call and maps the reply to a
 * WorkManager result. Code 0 is success with no output, another code is failure carrying the
 * message, and a null body or an exception is a bare failure. Nothing is stored locally.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;

import retrofit2.Response;

/**
 * Sets the logged-in user's nick name (user_nk); ret_key holds the service's message on failure.
 */
public class ChangeUserNameWork extends Worker {

    public static final String NAME_KEY = "user_nk";

    public ChangeUserNameWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Response<MyResult<String>> response = BtvRetrofit.getInstance().getBtvWebApi().setUserNickName(getInputData().getString(NAME_KEY)).execute();
            MyResult<String> result = response.body();
            if (result != null) {
                if (result.getCode() == 0) {
                    return Result.success();
                }
                return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null body, as for a non-2xx status, or a thrown exception lands here without output
        // data.
        return Result.failure();
    }
}
