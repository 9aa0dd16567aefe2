/*
 * Asks the web API to give one device channel the free basic cloud package, and reports success or
 * the server's message under "ret_key". It makes one synchronous call and stores nothing locally.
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

public class GetFreeBasicCloudPackageWork extends Worker {

    public static final String DEVICE_ID_KEY = "dev_id_k";
    public static final String DEVICE_CHANNEL_KEY = "dev_ch_k";

    public GetFreeBasicCloudPackageWork(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        //设备的频道从1开始，BTV云需要从0开始
        String deviceId = getInputData().getString(DEVICE_ID_KEY);
        // The channel is read as an int, unlike the String read of the same key in
        // GetDeviceCloudStatusWork. It defaults to 1 when missing, so channel 0 is sent; channel 3
        // is sent as 2.
        int channel = getInputData().getInt(DEVICE_CHANNEL_KEY, 1);
        Call<MyResult<String>> deviceFreeCloudPackage = BtvRetrofit.getInstance().getBtvWebApi().getDeviceFreeCloudPackage(deviceId, channel - 1);
        try {
            Response<MyResult<String>> response = deviceFreeCloudPackage.execute();
            if (response.isSuccessful()) {
                MyResult<String> body = response.body();
                if (body.getCode() == 0) {
                    return Result.success();
                } else {
                    return Result.failure(new Data.Builder().putString("ret_key", body.getMsg()).build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-successful HTTP status or an exception gives failure with no message.
        return Result.failure();
    }
}
