/*
 * Fills one request body from three input strings and sends it in a blocking call. The channel
 * string is parsed by GetShareTokenWork's helper inside the try, so a parse error ends like a
 * network error, in a failure without output.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.ShareDeviceByAccount;

import retrofit2.Response;

/**
 * Shares device "device_id_k" (channels "user_id_arr_k", as GetShareTokenWork reads them) with the
 * account "user_acc_k". On failure "ret_key" holds the service's message.
 */
public class ShareDeviceToUserWork extends Worker {
    public ShareDeviceToUserWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        ShareDeviceByAccount body = new ShareDeviceByAccount();
        // Device id and account are copied as given; a missing key leaves that field null.
        body.deviceId = getInputData().getString("device_id_k");
        body.shareAccount = getInputData().getString("user_acc_k");
        try {
            body.channels = GetShareTokenWork.channels(getInputData().getString("user_id_arr_k"));
            Response<MyResult<String>> response = BtvRetrofit.getInstance().getBtvWebApi().shareDeviceToUser(body).execute();
            // An HTTP error or an empty body gives a plain failure; only a body with a non-zero
            // code brings a message.
            if (response.isSuccessful() && response.body() != null) {
                MyResult<String> result = response.body();
                if (result.getCode() == 0) {
                    return Result.success();
                }
                return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
