/*
 * Marks one system message as read on the server, then sets its local read flag to 1 once the
 * server answers with code 0. Empty or missing input fails at once. Other codes return the server
 * message under "ret_key", and HTTP errors or exceptions return plain failure.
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
import com.taltator.ibpct.model.remote.own.api.btv.DeleteSystemMsgRequestParams;
import com.taltator.ibpct.model.room.AppDatabaseIml;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class SetSystemReadStatusWorker extends Worker {
    public static final String MSG_ID_ARRAY_KEY = "msg_ids_k";

    public SetSystemReadStatusWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = getInputData();
        // Despite the key name, the value is used as a single id and wrapped in a one-element
        // list; no JSON parsing is done.
        String msgIdStr = data.getString(MSG_ID_ARRAY_KEY);
        if (TextUtils.isEmpty(msgIdStr))
            return Result.failure();
        DeleteSystemMsgRequestParams params = new DeleteSystemMsgRequestParams();
        params.ids = new ArrayList<>();
        params.ids.add(msgIdStr);
        Call<MyResult<String>> call = BtvRetrofit.getInstance().getBtvWebApi().setSystemMsgReadStatus(params);
        try {
            Response<MyResult<String>> response = call.execute();
            if (response.isSuccessful()) {
                MyResult<String> result = response.body();
                if (result.getCode() == 0) {
                    // The local flag is written only after server success, so a failed call leaves
                    // the message unread locally.
                    AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().setSystemInfoReadStatus(msgIdStr, 1);
                    return Result.success();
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
