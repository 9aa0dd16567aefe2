/*
 * Fetches the push-config device list and returns the raw data string under "ret_key". Unlike the
 * other workers, a non-zero server code gives a plain failure without the server message.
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

public class GetPushDeviceListWork extends Worker {

    public GetPushDeviceListWork(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Call<MyResult<String>> pushConfigDeviceList = BtvRetrofit.getInstance().getBtvWebApi().getPushConfigDeviceList();
        try {
            Response<MyResult<String>> response = pushConfigDeviceList.execute();
            if (response.isSuccessful()) {
                MyResult<String> body = response.body();
                if (body.getCode() == 0) {
                    // The string is passed on unparsed; the caller must decode it.
                    return Result.success(new Data.Builder().putString("ret_key", body.getData()).build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
