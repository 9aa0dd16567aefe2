/*
 * Deletes cloud video messages on the server and, once the server accepts, removes the same ids
 * from the local database. doWork builds the request body from the AM_TYPE_KEY value, a JSON array
 * of message ids under DELETE_MESSAGE_KEY and the repository's unbind flag. It then runs the
 * delete call synchronously. Local rows are touched only after a zero server code, so a failed
 * request leaves them in place.
 */
package com.taltator.ibpct.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.DeleteCloudVideoBody;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;

import java.util.ArrayList;

import org.json.JSONArray;

import retrofit2.Call;

public class DeleteSelfCloudWork extends Worker {
    public static final String DELETE_MESSAGE_KEY = "del_msg_key";
    public static final String AM_TYPE_KEY = "am_type_mark";

    public DeleteSelfCloudWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        int amType = getInputData().getInt(AM_TYPE_KEY, 0);
        String messageJson = getInputData().getString(DELETE_MESSAGE_KEY);
        DeleteCloudVideoBody deleteCloudVideoBody = new DeleteCloudVideoBody();
        deleteCloudVideoBody.type = amType;
        deleteCloudVideoBody.messageIdList = new ArrayList<>();
        // The history flag is read from the repository when the job runs, not when it is queued,
        // and is sent as 1 or 0.
        deleteCloudVideoBody.isHistoryMode = Repository.getInstance().isUnbindDeviceCloudVideo ? 1 : 0;
        // A null or empty id string fails the job before any network call, with no output data.
        if (TextUtils.isEmpty(messageJson)) {
            return Result.failure();
        }
        try {
            JSONArray jsonArray = new JSONArray(messageJson);
            // Example: the text ["a","b"] fills messageIdList with "a" and "b". Each element is
            // read with optString, so non-string elements are taken in their string form.
            for (int i = 0; i < jsonArray.length(); i++) {
                String jsonObject = jsonArray.optString(i);
                deleteCloudVideoBody.messageIdList.add(jsonObject);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Call<MyResult<String>> call = BtvRetrofit.getInstance().getBtvWebApi().deleteCloudVideo(deleteCloudVideoBody);
        try {
            retrofit2.Response<MyResult<String>> response = call.execute();
            if (response.isSuccessful()) {
                MyResult<String> myResult = response.body();
                if (myResult.getCode() == 0) {
                    AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                    // Each id sent in the request is cleared locally, with one DAO call per id.
                    for (String id : deleteCloudVideoBody.messageIdList) {
                        appDatabase.selfCloudDao().clearCloudVideoById(id);
                    }
                    return Result.success();
                } else {
                    return Result.failure(new Data.Builder().putString("ret_key", myResult.getMsg()).build());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Result.failure();
    }
}
