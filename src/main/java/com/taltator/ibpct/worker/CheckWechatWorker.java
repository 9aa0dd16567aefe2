/*
 * Waits five seconds and then asks the server for the state of a WeChat order whose parameter
 * arrives under ORDER_ID_KEY. A zero code gives success with the data string under "ret_key", and
 * a nonzero code gives failure with the message under that key. An HTTP error or an exception
 * gives failure without data.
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

public class CheckWechatWorker extends Worker {
    public static final String ORDER_ID_KEY = "csp_id_k";

    public CheckWechatWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String parameters = inputData.getString(ORDER_ID_KEY);
        try {
            // The pause blocks the worker thread for 5000 ms; an interrupted sleep is only logged,
            // and the check still runs through checkWechatOrder2.
            Thread.sleep(5 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<MyResult<String>> call = BtvRetrofit.getInstance().getBtvWebApi().checkWechatOrder2(parameters);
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
