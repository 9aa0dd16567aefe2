/*
 * Picks one endpoint from the input number, runs it once on the worker thread and maps the service
 * answer to success or failure, in the same output shape as the other single-call workers here.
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

/**
 * Fetches the address of an agreement page by "protocol_ty_k": 0 service agreement, 1 cloud storage agreement, 2 privacy policy; success "ret_key" holds the URL.
 */
public class ProtocolUrlWork extends Worker {
    public ProtocolUrlWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing key or any number other than 1 or 2 falls through to the service agreement;
        // for example, 5 makes the same call as 0.
        int type = getInputData().getInt("protocol_ty_k", 0);
        Call<MyResult<String>> call = type == 1 ? BtvRetrofit.getInstance().getBtvWebApi().getCloudStorage()
                : type == 2 ? BtvRetrofit.getInstance().getBtvWebApi().getPrivacyPolicy()
                : BtvRetrofit.getInstance().getBtvWebApi().getUserServiceAgreement();
        try {
            Response<MyResult<String>> response = call.execute();
            // An HTTP error or an empty body ends in a failure with no output, unlike a refused
            // request, which carries its message.
            if (response.isSuccessful() && response.body() != null) {
                MyResult<String> myResult = response.body();
                if (myResult.getCode() == 0) {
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
