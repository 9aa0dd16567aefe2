/*
 * Background WorkManager job that verifies a code the user typed, together with a token, against
 * the server. The account's form picks the endpoint: an e-mail address calls checkEmailCode,
 * anything else calls resetPasswordCheckPhoneCode. Only the code and token are sent, since the
 * account is used just for this choice. Success returns a new token under ret_key. Failure returns
 * the server code as an int under ret_key_2 and the message under ret_key.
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

public class CheckEmailCodeWork extends Worker {

    public static final String ACCOUNT_KEY = "account_k";
    /**
     * This key string is the same as CheckEmailAccountWork.EMAIL_KEY, but here it holds the
     * verification code.
     */
    public static final String EMAIL_CODE_KEY = "email_cdk";
    public static final String EMAIL_TOKEN_KEY = "token_cdk";

    public CheckEmailCodeWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String account = inputData.getString(ACCOUNT_KEY);
        String emailCode = inputData.getString(EMAIL_CODE_KEY);
        String token = inputData.getString(EMAIL_TOKEN_KEY);

        Call<MyResult<CheckAccountItem>> call;
        BtvApiService btvWebApi = BtvRetrofit.getInstance().getBtvWebApi();
        // The account string is needed only to choose between the two endpoints.
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(account);
        if (matcher.matches()) {
            call = btvWebApi.checkEmailCode(emailCode, token);
        } else {
            call = btvWebApi.resetPasswordCheckPhoneCode(emailCode, token);
        }
        try {
            Response<MyResult<CheckAccountItem>> response = call.execute();
            if (response.isSuccessful()) {
                MyResult<CheckAccountItem> result = response.body();
                if (result.getCode() == 0) {
                    // Unlike CheckEmailAccountWork, ret_key holds the token here, not the message.
                    return Result.success(new Data.Builder().putString("ret_key", result.getData().token).build());
                } else {
                    // The numeric code is passed out so callers can tell failure reasons apart by
                    // more than the message text.
                    return Result.failure(new Data.Builder().putInt("ret_key_2",result.getCode()).putString("ret_key", result.getMsg()).build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Result.failure();
    }
}
