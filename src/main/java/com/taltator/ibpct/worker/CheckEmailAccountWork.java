/*
 * Background WorkManager job that checks an account entered by the user, picking the endpoint from
 * its form. An input that matches Android's e-mail pattern goes to checkAccount. Anything else
 * goes to resetPasswordSendPhoneCode. Body code 0 succeeds with the message under ret_key and the
 * returned token under ret_key_2. A non-zero code fails with the message, and other outcomes fail
 * without data.
 */
package com.taltator.ibpct.worker;

import android.content.Context;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvApiService;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.entity.CheckAccountItem;

import java.util.regex.Matcher;

import retrofit2.Call;
import retrofit2.Response;

public class CheckEmailAccountWork extends Worker {

    public static final String EMAIL_KEY = "email_cdk";

    public CheckEmailAccountWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String account = inputData.getString(EMAIL_KEY);

        Call<MyResult<CheckAccountItem>> call;
        BtvApiService btvWebApi = BtvRetrofit.getInstance().getBtvWebApi();
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(account);
        if (matcher.matches()) {
            call = btvWebApi.checkAccount(account);
        } else {
            call = btvWebApi.resetPasswordSendPhoneCode(account);
        }
        try {
            Response<MyResult<CheckAccountItem>> response = call.execute();
            if (response.isSuccessful()) {
                MyResult<CheckAccountItem> result = response.body();
                if (result.getCode() == 0) {
                    // Success also needs getData() to be non-null, because its token is read here;
                    // a thrown exception is caught below and gives a plain failure.
                    return Result.success(new Data.Builder().putString("ret_key", result.getMsg()).putString("ret_key_2", result.getData().token).build());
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
