/*
 * Background WorkManager job that asks the server to cancel one order, whose id it reads from
 * input key cso_id, with a synchronous Retrofit call. It succeeds only when the HTTP call succeeds
 * and the body code is 0. A non-zero code fails with the server message under ret_key, while an
 * HTTP error or any exception fails with no output.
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

public class CancelOrderWorker extends Worker {

    public static final String ORDER_ID_PARAMS = "cso_id";

    public CancelOrderWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String orderId = inputData.getString(ORDER_ID_PARAMS);
        Call<MyResult<String>> call = BtvRetrofit.getInstance().getBtvWebApi().cancelOrder(orderId);
        try {
            // execute() blocks, which is acceptable because doWork runs on a background thread.
            Response<MyResult<String>> response = call.execute();
            if (response.isSuccessful()) {
                MyResult<String> result = response.body();
                if (result.getCode() == 0) {
                  return Result.success();
                }else {
                    return Result.failure(new Data.Builder().putString("ret_key",result.getMsg()).build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Result.failure();
    }

}
