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
 * Asks the cloud for the clip URL of an alarm message ("dev_id_k", "amid_mark"). Success puts the
 * URL (empty when the event has no clip) under "ret_key"; failure puts the cloud's message there.
 */
public class GetMsgCloudVideoWork extends Worker {
    public static final String DEVICE_ID_KEY = "dev_id_k";
    public static final String AM_ID_KEY = "amid_mark";

    public GetMsgCloudVideoWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String deviceId = getInputData().getString(DEVICE_ID_KEY);
        String amId = getInputData().getString(AM_ID_KEY);
        try {
            Response<MyResult<String>> response = BtvRetrofit.getInstance().getBtvWebApi().getMsgCloudVideoUrl(deviceId, amId).execute();
            if (response.isSuccessful()) {
                MyResult<String> result = response.body();
                if (result.getCode() == 0) {
                    String url = result.getData() == null ? "" : result.getData();
                    return Result.success(new Data.Builder().putString("ret_key", url).build());
                }
                return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
