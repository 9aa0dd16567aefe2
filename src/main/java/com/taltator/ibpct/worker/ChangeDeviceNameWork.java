/*
 * Sends a new name for one device to the server as a WorkManager job and turns the reply into a
 * work result. Both values are read from input by key, so when the job is chained after
 * BindShareDeviceWork the device id comes from that work's output.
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
 * Renames a bound device (setDeviceName): name "device_nk", device id DEVICE_ID_KEY (given, or the
 * output of a BindShareDeviceWork before it).
 */
public class ChangeDeviceNameWork extends Worker {
    public static final String DEVICE_NAME_KEY = "device_nk";
    /**
     * Shared with BindShareDeviceWork, which writes its output under this key.
     */
    public static final String DEVICE_ID_KEY = "device_id_k";

    public ChangeDeviceNameWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Either key may be missing; null is then sent as it is.
        String deviceId = getInputData().getString(DEVICE_ID_KEY);
        String name = getInputData().getString(DEVICE_NAME_KEY);
        try {
            // Blocking call, made on the worker's background thread.
            Response<MyResult<String>> response = BtvRetrofit.getInstance().getBtvWebApi().setDeviceName(deviceId, name).execute();
            if (response.isSuccessful() && response.body() != null) {
                MyResult<String> result = response.body();
                // Code 0 succeeds with no output; other codes fail with the server message under
                // ret_key.
                if (result.getCode() == 0) {
                    return Result.success();
                }
                return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // HTTP errors, an empty body and exceptions fall through to a failure without data.
        return Result.failure();
    }
}
