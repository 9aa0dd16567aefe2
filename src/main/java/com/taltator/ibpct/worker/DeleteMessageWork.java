/*
 * Parses the id list from the input and sends it in a DeleteMessageBody in one blocking call. Only
 * after the service answers code 0 does it delete each matching local row, using the id parsed as
 * a long. Empty input or unparsable JSON fails before any network call. A non-zero code returns
 * the service message under ret_key.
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
import com.taltator.ibpct.model.remote.own.api.btv.DeleteMessageBody;
import com.taltator.ibpct.model.room.AppDatabaseIml;

import org.json.JSONArray;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * Deletes alarm messages ("del_msg_key": JSON array of am ids) on the cloud, then the local rows.
 */
public class DeleteMessageWork extends Worker {
    public static final String DELETE_MESSAGE_KEY = "del_msg_key";

    public DeleteMessageWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String idsJson = getInputData().getString(DELETE_MESSAGE_KEY);
        if (TextUtils.isEmpty(idsJson)) {
            // A null or empty string fails at once with no output, so nothing is sent.
            return Result.failure();
        }
        DeleteMessageBody body = new DeleteMessageBody();
        body.amIds = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(idsJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                // optString turns each element into text, so a numeric id such as 12 becomes "12".
                // The same strings are parsed back to longs for the local delete.
                body.amIds.add(jsonArray.optString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON stops the job before any request is made.
            return Result.failure();
        }
        try {
            Response<MyResult<String>> response = BtvRetrofit.getInstance().getBtvWebApi().deleteMessage(body).execute();
            if (response.isSuccessful()) {
                MyResult<String> result = response.body();
                if (result.getCode() == 0) {
                    // Local rows are deleted only after the server accepted the whole batch. An id
                    // that does not parse as a long ends the loop in the catch below with failure,
                    // and ids before it stay deleted locally.
                    for (String amId : body.amIds) {
                        AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().deleteSelfCloudVideoItem(Long.parseLong(amId));
                    }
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
