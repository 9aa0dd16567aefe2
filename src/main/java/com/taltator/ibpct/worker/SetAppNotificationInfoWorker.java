/*
 * Uploads the current user's whole notification config exactly as stored locally. The Room entity
 * is read by user id and placed into the request unchanged. Code 0 succeeds without data, and a
 * nonzero code fails with the server message under "ret_key". A missing config fails before any
 * request, and an HTTP error or exception fails without data.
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
import com.taltator.ibpct.model.remote.own.api.btv.SetAppNotificationParams;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppNotificationConfig;

import retrofit2.Call;
import retrofit2.Response;

public class SetAppNotificationInfoWorker extends Worker {

    public SetAppNotificationInfoWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        SetAppNotificationParams params = new SetAppNotificationParams();
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        String userId =  Repository.getInstance().getCurrentLoginUserId();
        AppNotificationConfig config = appDatabase.appNotificationSettingDao().queryAppNotificationConfig(userId);
        if(config == null){
            return Result.failure();
        }
        // Unlike the device and channel workers, nothing is inverted here; the server receives the
        // stored values as they are.
        params.userConfig = config;
        Call<MyResult<String>> call = BtvRetrofit.getInstance().getBtvWebApi().setSystemNotificationSettingInfo(params);
        try {
            Response<MyResult<String>> response = call.execute();
            if(response.isSuccessful()){
                MyResult<String> result = response.body();
                // Success depends on the response code; the local config is neither changed nor
                // read again afterwards.
                if(result.getCode() == 0){
                    return Result.success();
                }else{
                    Data data = new Data.Builder().putString("ret_key",result.getMsg()).build();
                    return Result.failure(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
