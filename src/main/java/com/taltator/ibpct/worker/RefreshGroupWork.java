/*
 * Replaces the local device-group table with the cloud's list inside one Room transaction, so the
 * clear and the insert commit together. The user id is taken from Repository when the worker runs;
 * it is not passed in as input.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.DeviceGroup;

import java.util.List;

import retrofit2.Response;

/**
 * Reloads the account's device groups from the cloud into DeviceGroup, each stamped with the login
 * user id. A failure answer leaves the table as it is and outputs its message under "ret_key".
 */
public class RefreshGroupWork extends Worker {

    public RefreshGroupWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Response<MyResult<List<DeviceGroup>>> response = BtvRetrofit.getInstance().getBtvWebApi().getDeviceGroup().execute();
            // An HTTP error or an empty body falls through to the plain failure below and leaves
            // the table untouched.
            if (response.isSuccessful() && response.body() != null) {
                MyResult<List<DeviceGroup>> result = response.body();
                if (result.getCode() != 0) {
                    return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
                }
                List<DeviceGroup> groups = result.getData();
                // The id is read once, before the transaction, and is set on every group in this
                // answer.
                String userId = Repository.getInstance().getCurrentLoginUserId();
                AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                appDatabase.runInTransaction(() -> {
                    appDatabase.deviceGroupDao().clearAll();
                    // A null or empty list still clears the table; for example, a cloud answer of
                    // [] removes all local groups.
                    if (groups != null && !groups.isEmpty()) {
                        for (DeviceGroup group : groups) {
                            group.setUserId(userId);
                        }
                        appDatabase.deviceGroupDao().insertAll(groups);
                    }
                });
                return Result.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
