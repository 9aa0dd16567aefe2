/*
 * Stores a new device password locally and, when the device is bound to the current user, also
 * sends it to the server. The three local tables are updated for the device id first, whichever of
 * them holds it. Then the logged-in user's bound-device rows are searched for the device to find
 * its local user name. Without one the work ends after the local update; with one, the server
 * reply decides the result.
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
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;

import retrofit2.Response;

/**
 * Keeps a device password the user typed after a login refusal: stored on the device's local rows
 * (bound, IP direct or SN), and for a bound device also sent to the cloud with its local user.
 */
public class ChangeDevicePasswordWork extends Worker {
    public static final String DEVICE_ID_KEY = "channel_device_id_nk";
    public static final String NEW_PASSWORD_KEY = "dev_password_newk";

    public ChangeDevicePasswordWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String deviceId = getInputData().getString(DEVICE_ID_KEY);
        String password = getInputData().getString(NEW_PASSWORD_KEY);
        // An empty device id or a missing password fails at once without touching the database; an
        // empty password still goes through.
        if (TextUtils.isEmpty(deviceId) || password == null) {
            return Result.failure();
        }
        AppDatabase database = AppDatabaseIml.getInstance().getAppDatabase();
        // The local update comes before and apart from the server call, so it stays even when the
        // server refuses the change.
        database.deviceDao().changeBindDevicePassword(deviceId, password);
        database.deviceDao().changeIPDevicePassword(deviceId, password);
        database.deviceDao().changeSNDevicePassword(deviceId, password);
        String localUser = null;
        // Rows without deviceInfo are skipped, and if several rows match, the last one's local
        // user is used.
        for (BindDeviceInfo info : database.deviceDao().queryBindDevice(Repository.getInstance().getCurrentLoginUserId())) {
            if (info.deviceInfo != null && TextUtils.equals(info.deviceInfo.getDeviceId(), deviceId)) {
                localUser = info.deviceInfo.getLocalUser();
            }
        }
        // Also returns success when the matching row's local user is null.
        if (localUser == null) {
            return Result.success();
        }
        try {
            // Blocking call on the worker thread; the server receives the local user along with
            // the password.
            Response<MyResult<String>> response = BtvRetrofit.getInstance().getBtvWebApi()
                    .changeDevicePassword(deviceId, localUser, password).execute();
            if (response.isSuccessful() && response.body() != null) {
                // Code 0 succeeds; any other code fails with the server message under ret_key.
                if (response.body().getCode() == 0) {
                    return Result.success();
                }
                return Result.failure(new Data.Builder().putString("ret_key", response.body().getMsg()).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // HTTP errors, an empty body and exceptions end in failure without data.
        return Result.failure();
    }
}
