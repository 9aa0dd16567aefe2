/*
 * Sends the code given under REDEEM_CODE_KEY to the server for checking and turns the reply into a
 * work result. A zero code gives success with the server's data string under "ret_key", and a
 * nonzero code gives failure with the server message under the same key. An unsuccessful HTTP
 * response or an exception gives failure with no output data.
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

public class CheckRedeemCodeWork extends Worker {
    public static final String REDEEM_CODE_KEY = "redeem_code_k";

    public CheckRedeemCodeWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String parameters = inputData.getString(REDEEM_CODE_KEY);
        // The call runs synchronously on the worker thread; if the input key is absent, getString
        // yields null and that null is passed on as the code.
        Call<MyResult<String>> parametersCall = BtvRetrofit.getInstance().getBtvWebApi().checkRedeemCode(parameters);
        try {
            retrofit2.Response<MyResult<String>> response = parametersCall.execute();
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
