/*
 * Background WorkManager job that asks whether a device channel can get a free basic cloud
 * package. It takes the device id and a 1-based channel from its input and sends the channel
 * 0-based. Body code 0 succeeds with the returned data string under ret_key. A non-zero code fails
 * with the message under the same key, and an HTTP error or exception fails without data.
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

public class CheckFreeBasicPackageWork extends Worker {

    public static final String DEVICE_ID_KEY = "dev_id_k";
    public static final String DEVICE_CHANNEL_KEY = "dev_ch_k";

    public CheckFreeBasicPackageWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String did = inputData.getString(DEVICE_ID_KEY);
        // A missing channel defaults to 1. The channel comes 1-based and goes out 0-based, as
        // GetFreeBasicCloudPackageWork sends it for the claim.
        int ch = inputData.getInt(DEVICE_CHANNEL_KEY, 1);
        // Example: an input channel of 2 is sent as 1, and a missing channel is sent as 0.
        Call<MyResult<String>> call = BtvRetrofit.getInstance().getBtvWebApi().checkDeviceFreeCloudPackage(did, ch - 1);
        try {
            Response<MyResult<String>> response = call.execute();
            if (response.isSuccessful()) {
                MyResult<String> result = response.body();
                if (result.getCode() == 0) {
                    String data = result.getData();
                    // The data string is passed through unparsed, so the caller interprets it.
                    return Result.success(new Data.Builder().putString("ret_key", data).build());
                } else {
                    return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
