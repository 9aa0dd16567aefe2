/*
 * Background WorkManager job, with no input, that queries the server's cloud free-package status
 * through a blocking Retrofit call. On body code 0 it succeeds with the returned data string under
 * ret_key. On a non-zero code it fails with the message under that same key. Any other outcome
 * fails without data.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;

import retrofit2.Call;
import retrofit2.Response;

public class CheckCloudFreePackageStatusWorker extends Worker {
    public CheckCloudFreePackageStatusWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Call<MyResult<String>> call = BtvRetrofit.getInstance().getBtvWebApi().checkCloudPackageFreeStatus();
        try {
            Response<MyResult<String>> response = call.execute();
            if (response.isSuccessful()) {
                MyResult<String> result = response.body();
                if (result.getCode() == 0) {
                    // ret_key carries the data on success and the message on failure, so readers
                    // must check the work state before interpreting it.
                    return Result.success(new Data.Builder().putString("ret_key", result.getData()).build());
                } else {
                    return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
