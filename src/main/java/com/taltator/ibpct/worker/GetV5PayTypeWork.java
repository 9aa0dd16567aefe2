/*
 * Runs one blocking call on the worker's thread and turns the answer into a WorkManager result,
 * which callers read from the output Data under "ret_key".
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

/**
 * Fetches the V5 pay products; success "ret_key" holds their JSON array, failure the server message.
 */
public class GetV5PayTypeWork extends Worker {
    public GetV5PayTypeWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Call<MyResult<String>> call = BtvRetrofit.getInstance().getBtvWebApi().getV5PayProductType();
        try {
            Response<MyResult<String>> response = call.execute();
            // An HTTP error status or an empty body skips both branches and ends in a failure with
            // no output data, so the caller then finds no "ret_key".
            if (response.isSuccessful() && response.body() != null) {
                MyResult<String> myResult = response.body();
                // Code 0 marks success for the service; any other code passes its message on as
                // output.
                if (myResult.getCode() == 0) {
                    return Result.success(new Data.Builder().putString("ret_key", myResult.getData()).build());
                }
                return Result.failure(new Data.Builder().putString("ret_key", myResult.getMsg()).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
