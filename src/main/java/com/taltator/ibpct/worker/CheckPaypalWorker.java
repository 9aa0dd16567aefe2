/*
 * Asks the server, after a five-second pause, for the state of a PayPal order whose parameter
 * string comes in under ORDER_ID_KEY. A zero code gives success with the server's data string
 * under "ret_key", and a nonzero code gives failure with the server message under that key. An
 * HTTP error or an exception gives failure with no data.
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

public class CheckPaypalWorker extends Worker {
    /**
     * Holds the same string value as the order key of CheckStripeWork and CheckWechatWorker and
     * the CSP_ID_KEY of the order-creating workers.
     */
    public static final String ORDER_ID_KEY = "csp_id_k";

    public CheckPaypalWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String parameters = inputData.getString(ORDER_ID_KEY);

        try {
            // The worker thread blocks for 5 * 1000 ms before querying; if the sleep is
            // interrupted the trace is printed and the query still runs.
            Thread.sleep(5 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<MyResult<String>> call = BtvRetrofit.getInstance().getBtvWebApi().checkPaypalOrder(parameters);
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
