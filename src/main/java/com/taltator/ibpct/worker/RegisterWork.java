/*
 * Chooses between two calls by whether a code is in the input, runs the chosen call blocking, and
 * reports only success, or failure with the server message; the answer's data field is never read.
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

/**
 * Sign-up in two runs: without a code (register_code_k) it asks the cloud to send one to the
 * account; with the code it creates the account with the typed password (sent as md5).
 */
public class RegisterWork extends Worker {

    public static final String ACCOUNT_KEY = "register_account_k";
    public static final String PASSWORD_KEY = "register_password_k";
    public static final String CODE_KEY = "register_code_k";

    public RegisterWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String account = inputData.getString(ACCOUNT_KEY);
        String code = inputData.getString(CODE_KEY);
        BtvApiService btvWebApi = BtvRetrofit.getInstance().getBtvWebApi();
        Call<MyResult<String>> call;
        // TextUtils.isEmpty treats null and "" alike, so an empty code also makes the first run,
        // which sends only the account.
        if (TextUtils.isEmpty(code)) {
            call = btvWebApi.registerEmailCode(account);
        } else {
            // The password goes through LoginWork.toMD5Encode before it is sent; the code is
            // passed on as given.
            call = btvWebApi.register(account, LoginWork.toMD5Encode(inputData.getString(PASSWORD_KEY)), code);
        }
        try {
            Response<MyResult<String>> response = call.execute();
            MyResult<String> result = response.body();
            // A null body, from an HTTP error or an empty answer, gives a failure without a
            // message.
            if (result != null) {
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
