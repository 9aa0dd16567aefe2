/*
 * Queries the server for the state of a Stripe payment order whose parameter comes in under
 * ORDER_ID_KEY, with no delay before the call. A zero code gives success with the server's data
 * string under "ret_key", and a nonzero code gives failure with the server message under the same
 * key. An HTTP error or an exception gives failure without data.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;

import retrofit2.Call;

public class CheckStripeWork extends Worker {
    public static final String ORDER_ID_KEY = "csp_id_k";

    public CheckStripeWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String parameters = inputData.getString(ORDER_ID_KEY);

        // The fixed second argument 2 is sent with every check made by this worker; unlike the
        // PayPal and WeChat checks, no pause comes before the call.
        Call<MyResult<String>> call = BtvRetrofit.getInstance().getBtvWebApi().checkStripePayOrder(parameters, 2);
        try {
            retrofit2.Response<MyResult<String>> response = call.execute();
            if (response.isSuccessful()) {
                MyResult<String> myResult = response.body();
                if (myResult.getCode() == 0) {
                    return Result.success(new Data.Builder().putString("ret_key", myResult.getData()).build());
                } else {
                    return Result.failure(new Data.Builder().putString("ret_key", myResult.getMsg()).build());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ListenableWorker.Result.failure();
    }
}
