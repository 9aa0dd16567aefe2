/*
 * Runs as a WorkManager job that sends the share token from its input to the bind API and turns
 * the reply into a work result. A reply with code 0 succeeds and outputs the returned data as the
 * device id under ChangeDeviceNameWork's key, so a chained rename receives it as input.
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
 * Binds the device shared through a QR token ("share_code_k"). On success it outputs the bound
 * device id under ChangeDeviceNameWork.DEVICE_ID_KEY, so a chained rename gets it as input.
 */
public class BindShareDeviceWork extends Worker {
    public static final String SHARE_CODE_KEY = "share_code_k";

    public BindShareDeviceWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing key gives null, which is passed to the API call as it is.
        String token = getInputData().getString(SHARE_CODE_KEY);
        try {
            // execute() blocks until the reply arrives; doWork already runs on a background
            // thread.
            Response<MyResult<String>> response = BtvRetrofit.getInstance().getBtvWebApi().bindShareDeviceByToken(token).execute();
            if (response.isSuccessful() && response.body() != null) {
                MyResult<String> result = response.body();
                // Only code 0 counts as success; any other code fails with the server message
                // under ret_key.
                if (result.getCode() == 0) {
                    return Result.success(new Data.Builder().putString(ChangeDeviceNameWork.DEVICE_ID_KEY, result.getData()).build());
                }
                return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An HTTP error, an empty body or an exception ends in failure with no output data.
        return Result.failure();
    }
}
