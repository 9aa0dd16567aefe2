/*
 * Hashes the password, picks the endpoint from the form of the account, runs it blocking and maps
 * the answer to success, or to failure with the server message under "ret_key".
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

import retrofit2.Call;
import retrofit2.Response;

/**
 * Last step of a password reset: the new password (typed, sent as md5) for the account, with the
 * token CheckEmailCodeWork hands on under its "ret_key". Email accounts and phone numbers use
 * their own endpoints, as in the earlier steps.
 */
public class ResetPasswordWork extends Worker {

    public static final String ACCOUNT_KEY = "account_k";
    public static final String PASSWORD_KEY = "password_k";
    /**
     * Because this key matches the earlier step's output key, that output can be merged into this
     * input without renaming.
     */
    public static final String TOKEN_KEY = "ret_key";

    public ResetPasswordWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String account = inputData.getString(ACCOUNT_KEY);
        // The hash is made before the endpoint is chosen, so both endpoints receive the same
        // value.
        String password = LoginWork.toMD5Encode(inputData.getString(PASSWORD_KEY));
        String token = inputData.getString(TOKEN_KEY);
        BtvApiService btvWebApi = BtvRetrofit.getInstance().getBtvWebApi();
        Call<MyResult<String>> call;
        // An account matching Android's email pattern takes the email endpoint, which also
        // receives the account; anything else, such as a phone number, takes the phone endpoint,
        // which sends only the password and the token.
        if (Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
            call = btvWebApi.resetAccountPassword(account, password, token);
        } else {
            call = btvWebApi.resetPasswordByPhone(password, token);
        }
        try {
            Response<MyResult<String>> response = call.execute();
            MyResult<String> result = response.body();
            // A null body gives a failure with no message.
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
