/*
 * Marks a batch of system messages as read on the server and then, only after a server code of 0,
 * in the local message table. Input is a JSON array string of message ids. Each element is taken
 * with optString, so numbers become their text form; for example, [12,"a7"] gives ids "12" and
 * "a7". Empty or missing input fails at once with no output.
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

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Response;

public class SetSystemReadStatus2Worker extends Worker {
    public static final String MSG_ID_ARRAY_KEY = "msg_ids_k";

    public SetSystemReadStatus2Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = getInputData();
        String msgIdArrayStr = data.getString(MSG_ID_ARRAY_KEY);
        if (TextUtils.isEmpty(msgIdArrayStr))
            return Result.failure();
        DeleteSystemMsgRequestParams params = new DeleteSystemMsgRequestParams();
        params.ids = new ArrayList<>();
        try {
            // A parse error leaves ids empty or partly filled, and the request is still sent with
            // whatever was collected.
            JSONArray jsonArray = new JSONArray(msgIdArrayStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                String msgIdStr = jsonArray.optString(i);
                params.ids.add(msgIdStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<MyResult<String>> call = BtvRetrofit.getInstance().getBtvWebApi().setSystemMsgReadStatus(params);
        try {
            Response<MyResult<String>> response = call.execute();
            if (response.isSuccessful()) {
                MyResult<String> result = response.body();
                if (result.getCode() == 0) {
                    // Local rows are marked read only after the server returns code 0.
                    for (String msgId : params.ids) {
                        AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().setSystemInfoReadStatus(msgId, 1);
                    }
                    return Result.success();
                } else {
                    // A non-zero code leaves local rows unchanged and passes the server message
                    // out under "ret_key".
                    return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on an HTTP error or an exception; no local row is changed.
        return Result.failure();
    }
}
