/*
 * Background WorkManager job that cancels a subscription by the contract id read from input key
 * contract_id, using a blocking Retrofit call. Body code 0 gives success with no output, and a
 * non-zero code fails with the server message under ret_key. An HTTP error or a thrown exception
 * ends in a plain failure.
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

public class CancelSubscriptionWorker extends Worker {
    public static final String CONTRACT_ID_PARAMS = "contract_id";

    public CancelSubscriptionWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }
    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String contractId = inputData.getString(CONTRACT_ID_PARAMS);
        Call<MyResult<String>> call = BtvRetrofit.getInstance().getBtvWebApi().cancelSubscription(contractId);
        try {
            Response<MyResult<String>> response = call.execute();
            if (response.isSuccessful()) {
                // The body is read only after an HTTP 2xx, and the business result is judged by
                // its code, not by HTTP status.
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
