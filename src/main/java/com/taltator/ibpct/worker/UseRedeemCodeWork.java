/*
 * Redeems a code on the server, optionally for one device and channel, and returns the outcome as
 * a WorkManager result. Success and failure both use the "ret_key" output key: on code 0 it holds
 * the server's data field, and otherwise the server message. An HTTP error or exception gives
 * failure with no output.
 */
package com.taltator.ibpct.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvApiService;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;

import retrofit2.Call;
import retrofit2.Response;

public class UseRedeemCodeWork extends Worker {

    public static final String REDEEM_CODE_KEY = "redeem_code_k";
    public static final String REDEEM_CODE_DEVICE_ID_KEY = "redeem_code_dev_id_k";
    public static final String REDEEM_CODE_CHANNEL_KEY = "redeem_code_ch_k";


    public UseRedeemCodeWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = getInputData();
        String redeemCode = data.getString(REDEEM_CODE_KEY);
        String redeemDeviceId = data.getString(REDEEM_CODE_DEVICE_ID_KEY);
        // Channel defaults to 0 when absent and is used only when a device id is given.
        int redeemChannel = data.getInt(REDEEM_CODE_CHANNEL_KEY, 0);
        BtvApiService api = BtvRetrofit.getInstance().getBtvWebApi();
        Call<MyResult<String>> call;
        // With no device id the code-only call is chosen and channel is ignored; for example,
        // device "d1" with channel 2 selects the three-argument call.
        if (TextUtils.isEmpty(redeemDeviceId))
            call = api.useRedeemCode(redeemCode);
        else
            call = api.useRedeemCode(redeemCode, redeemDeviceId, redeemChannel);
        try {
            Response<MyResult<String>> response = call.execute();
            if (response.isSuccessful()) {
                MyResult<String> result = response.body();
                if (result.getCode() == 0) {
                    return Result.success(new Data.Builder().putString("ret_key", result.getData()).build());
                } else
                    return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
