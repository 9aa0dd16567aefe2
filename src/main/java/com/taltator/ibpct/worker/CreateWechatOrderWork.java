/*
 * Creates a WeChat payment order on the server and hands back the server's reply. doWork reads a
 * device id, a channel number and two ids from the input. It calls the two-argument
 * createWechatOrder when no device id is given and the four-argument one otherwise, running the
 * call on the worker thread. A zero code gives success with the data string under "ret_key", a
 * nonzero code gives failure with the message under that key, and an HTTP error or exception gives
 * failure without data.
 */
package com.taltator.ibpct.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvApiService;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;

import retrofit2.Call;

public class CreateWechatOrderWork extends Worker {
    public static final String DEVICE_ID_KEY = "dev_id_k";
    public static final String CHANNEL_ID_KEY = "ch_k";
    public static final String CSP_ID_KEY = "csp_id_k";
    public static final String CSO_ID_KEY = "cso_id_k";

    public CreateWechatOrderWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String deviceId = getInputData().getString(DEVICE_ID_KEY);
        // Defaults to 0 when the channel entry is absent, and is sent only together with a
        // non-empty device id.
        int channelNumber = getInputData().getInt(CHANNEL_ID_KEY, 0);
        String payrollId = getInputData().getString(CSP_ID_KEY);
        String orderId = getInputData().getString(CSO_ID_KEY);
        Call<MyResult<String>> parametersCall;
        BtvApiService btvWebApi = BtvRetrofit.getInstance().getBtvWebApi();
        if (TextUtils.isEmpty(deviceId)) {
            parametersCall = btvWebApi.createWechatOrder(payrollId, orderId);
        } else {
            parametersCall = btvWebApi.createWechatOrder(payrollId, orderId, deviceId, channelNumber);
        }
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
