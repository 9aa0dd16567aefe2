package com.taltator.ibpct.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.ShareDeviceByAccount;

import java.util.List;

import retrofit2.Response;

/**
 * Asks the service for a share token of device "device_id_k" and the channels "user_id_arr_k" (a
 * JSON array of 1-based channels, e.g. "[1,3]"; null for all). On success "ret_key" holds the token,
 * which ShareMenuActivity shows as a QR code; on failure it holds the service's message.
 */
public class GetShareTokenWork extends Worker {
    public GetShareTokenWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /** The channel array as the share calls send it; null or empty text gives null. */
    static List<Integer> channels(String channelArray) {
        if (TextUtils.isEmpty(channelArray)) {
            return null;
        }
        return new Gson().fromJson(channelArray, new TypeToken<List<Integer>>() {
        }.getType());
    }

    @NonNull
    @Override
    public Result doWork() {
        ShareDeviceByAccount body = new ShareDeviceByAccount();
        body.deviceId = getInputData().getString("device_id_k");
        try {
            body.channels = channels(getInputData().getString("user_id_arr_k"));
            Response<MyResult<String>> response = BtvRetrofit.getInstance().getBtvWebApi().getShareDeviceToken(body).execute();
            if (response.isSuccessful() && response.body() != null) {
                MyResult<String> result = response.body();
                if (result.getCode() == 0) {
                    return Result.success(new Data.Builder().putString("ret_key", result.getData()).build());
                }
                return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
