/*
 * Asks the server for an order's status, identified by the package type, device id and channel
 * given in the input data, and turns the reply into a WorkManager result. A code of 0 gives
 * success with the returned string under "ret_key". Any other code gives failure with the server
 * message under the same key. An unsuccessful HTTP response or any thrown exception gives failure
 * with no output data.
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

public class PrepayCheckOrderStatusWorker extends Worker {

    /**
     * Input-data keys: the package type and the channel default to 0 when absent, and the device
     * id reads as null when absent.
     */
    public static final String PACKAGE_TYPE_PARAMS = "packtp";
    public static final String DEVICE_ID_KEY = "device_id_k";
    public static final String DEVICE_CHANNEL_KEY = "device_ch_k";

    public PrepayCheckOrderStatusWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        int packType =getInputData().getInt(PACKAGE_TYPE_PARAMS,0);
        String deviceId = getInputData().getString(DEVICE_ID_KEY);
        int channel =getInputData().getInt(DEVICE_CHANNEL_KEY,0);
        Call<MyResult<String>> call =  BtvRetrofit.getInstance().getBtvWebApi().checkOrderStatus(packType,deviceId,channel);
        try {
            // execute() blocks until the reply arrives, which doWork allows because WorkManager
            // runs it off the main thread.
            Response<MyResult<String>> response = call.execute();
            if(response.isSuccessful()){
                MyResult<String> result = response.body();
                if(result.getCode() == 0){
                    Data data = new Data.Builder().putString("ret_key",result.getData()).build();
                    return Result.success(data);
                }else{
                    Data data = new Data.Builder().putString("ret_key",result.getMsg()).build();
                    return Result.failure(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
