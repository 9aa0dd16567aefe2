/*
 * Waits on the Firebase token task on the worker thread, then sends the token with the install's
 * id to the cloud. The AppId row is written only when the answer has code 0.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppId;

import java.util.UUID;

import retrofit2.Response;

/**
 * Registers this install for push with the logged-in account: the FCM token under the install's
 * uuid (made on first use), then AppId keeps the token and setFcmStatus 1.
 */
public class SetFcmWork extends Worker {

    public SetFcmWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        try {
            // Tasks.await blocks until the token task ends and throws if the task fails, which
            // lands in the catch below.
            String token = Tasks.await(FirebaseMessaging.getInstance().getToken());
            AppId appId = appDatabase.appConfigDao().queryAppId();
            if (appId == null) {
                appId = new AppId();
                appId.setFcmUUID(UUID.randomUUID().toString());
            }
            Response<MyResult<String>> response = BtvRetrofit.getInstance().getBtvWebApi().setFcmToken(appId.getFcmUUID(), token).execute();
            MyResult<String> result = response.body();
            if (result != null && result.getCode() == 0) {
                appId.setFcmToken(token);
                appId.setSetFcmStatus(1);
                // The id and the token are kept in the same row, so later runs reuse the id.
                appDatabase.appConfigDao().insert(appId);
                return Result.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
