/*
 * Chooses between two getPackageInfo overloads by whether a device id was supplied, runs the call
 * blocking and returns the data text unparsed. Code 0 succeeds, any other code fails with the
 * service message, and an error status, a null body or an exception fails with no output.
 */
package com.taltator.ibpct.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fetches one package by "package_id_key" (csp_id), for the device "dev_id_k" when given; success "ret_key" holds the package JSON (SelfCloudPackageMenuItem).
 */
public class GetPackageInfoWork extends Worker {
    public GetPackageInfoWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String packageId = getInputData().getString("package_id_key");
        String deviceId = getInputData().getString("dev_id_k");
        // Null and empty device ids both select the one-argument form, so passing "" is the same
        // as leaving the key out.
        Call<MyResult<String>> call = TextUtils.isEmpty(deviceId)
                ? BtvRetrofit.getInstance().getBtvWebApi().getPackageInfo(packageId)
                : BtvRetrofit.getInstance().getBtvWebApi().getPackageInfo(packageId, deviceId);
        try {
            Response<MyResult<String>> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                MyResult<String> myResult = response.body();
                if (myResult.getCode() == 0) {
                    // The data text is passed through as is, even when it is null.
                    return Result.success(new Data.Builder().putString("ret_key", myResult.getData()).build());
                }
                return Result.failure(new Data.Builder().putString("ret_key", myResult.getMsg()).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
