/*
 * Parses the id list first and fails at once when the list is missing or malformed. It then sends
 * one cloud request and, when asked, updates each local row by its numeric id. Parsing and the
 * network call sit in separate try blocks, so a bad list fails before any request is made.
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
 * Marks alarm messages read on the cloud: "set_rad_msg_key" is a JSON array of am ids, "[]" for
 * all. With "sh_up_key" (default true) the local rows are marked read too; the unread-only list
 * passes false so an opened row stays in it until the next load.
 */
public class SetMessageReadStatusWork extends Worker {
    public static final String MESSAGE_IDS_KEY = "set_rad_msg_key";
    public static final String SHOULD_UPDATE_KEY = "sh_up_key";

    public SetMessageReadStatusWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String idsJson = getInputData().getString(MESSAGE_IDS_KEY);
        boolean shouldUpdate = getInputData().getBoolean(SHOULD_UPDATE_KEY, true);
        // A null or empty string fails without output; "[]" passes this check.
        if (TextUtils.isEmpty(idsJson)) {
            return Result.failure();
        }
        DeleteMessageBody body = new DeleteMessageBody();
        body.amIds = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(idsJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                // optString turns each element into text, so numbers and strings both work; for
                // example, [12,"34"] gives "12" and "34".
                body.amIds.add(jsonArray.optString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure();
        }
        try {
            Response<MyResult<String>> response = BtvRetrofit.getInstance().getBtvWebApi().setMessageReadStatus(body).execute();
            if (response.isSuccessful()) {
                MyResult<String> result = response.body();
                if (result.getCode() == 0) {
                    // An empty list skips the local update, so a request for all messages changes
                    // only the cloud.
                    if (shouldUpdate && !body.amIds.isEmpty()) {
                        for (String amId : body.amIds) {
                            // Each id is parsed with Long.parseLong, so local rows are matched by
                            // the numeric form of the ids that were sent.
                            AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().setSelfCloudVideoItemReadStatus(Long.parseLong(amId));
                        }
                    }
                    return Result.success();
                }
                // A refused request leaves the local rows as they are and outputs the message.
                return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
