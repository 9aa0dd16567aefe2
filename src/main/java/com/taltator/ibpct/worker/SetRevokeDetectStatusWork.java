/*
 * Records a status for one device both in the local database and on the server. The local row is
 * looked up by the current login user and device id. It is updated before the network call runs
 * and whatever that call's outcome, so a failed call still leaves the local value changed. Code 0
 * is success; other codes return the server message under "ret_key"; HTTP errors and IOException
 * return plain failure.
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
import com.taltator.ibpct.model.room.entity.DeviceInfo;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class SetRevokeDetectStatusWork extends Worker {
    public static final String DEVICE_ID_KEY = "device_id_key";
    public static final String STATUS_KEY = "alarm_status_k";

    public SetRevokeDetectStatusWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = getInputData();
        String deviceId = data.getString(DEVICE_ID_KEY);
        // A missing status sends 0 to the server and also writes 0 locally.
        int alarmStatus = data.getInt(STATUS_KEY, 0);
        Call<MyResult<String>> call = BtvRetrofit.getInstance().getBtvWebApi().setRevokeDetectStatus(deviceId, alarmStatus);
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        // No row is found when the device is not bound to the current user; then only the server
        // call is made.
        DeviceInfo deviceInfo = appDatabase.deviceDao().queryBindDevice(Repository.getInstance().getCurrentLoginUserId(), deviceId);
        if (deviceInfo != null) {
            deviceInfo.setRevokeDetectStatus(alarmStatus);
            appDatabase.deviceDao().update(deviceInfo);
        }
        try {
            Response<MyResult<String>> response = call.execute();
            if (response.isSuccessful()) {
                MyResult<String> result = response.body();
                if (result.getCode() == 0) {
                    return Result.success();
                } else {
                    return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
