/*
 * Background WorkManager job, with no input, that asks the server for the feedback notification
 * state. On HTTP success with body code 0 it succeeds with the integer notify value under ret_key.
 * A non-zero code, an HTTP error or an IOException all fail with no output data.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.FeedbackStatusNotify;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class CheckFeedbackRedStatusWorker extends Worker {
    public CheckFeedbackRedStatusWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Call<MyResult<FeedbackStatusNotify>> call = BtvRetrofit.getInstance().getBtvWebApi().checkFeedbackStatus();
        try {
            Response<MyResult<FeedbackStatusNotify>> response = call.execute();
            if (response.isSuccessful()) {
                MyResult<FeedbackStatusNotify> body = response.body();
                // Unlike the other workers, a non-zero code fails without passing on the server
                // message.
                if (body.getCode() == 0) {
                    FeedbackStatusNotify data = body.getData();
                    return Result.success(new Data.Builder().putInt("ret_key", data.notify).build());
                }
            }
        } catch (IOException e) {
            // Only IOException is caught, so other exceptions, such as from a null body or data,
            // leave doWork.
            e.printStackTrace();
        }
        return Result.failure();
    }
}
