/*
 * Toggles push notifications for a whole device on the server. The current user's locally stored
 * device config is looked up by device id, its pushSwitch is inverted, and that value is sent as
 * the only item in the request list. The local row is not updated. Failure without data follows
 * when no config is stored, an HTTP error occurs or an exception is thrown. A nonzero code fails
 * with the server message under "ret_key".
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
import com.taltator.ibpct.model.remote.own.api.btv.SetAppNotificationDeviceItem;
import com.taltator.ibpct.model.remote.own.api.btv.SetAppNotificationDeviceParams;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppNotificationDeviceConfig;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class SetAppNotificationInfoDeviceWorker extends Worker {

    public static final String DEVICE_ID_KEY = "dev_id_kk";

    public SetAppNotificationInfoDeviceWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String deviceId = getInputData().getString(DEVICE_ID_KEY);
        SetAppNotificationDeviceParams params = new SetAppNotificationDeviceParams();
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        String userId =  Repository.getInstance().getCurrentLoginUserId();
        AppNotificationDeviceConfig channelItem = appDatabase.appNotificationSettingDao().queryAppNotificationConfig(userId,deviceId);
        // No request is made when nothing is stored for this user and device.
        if(channelItem == null){
            return Result.failure();
        }
        params.setAppNotificationDeviceItem = new ArrayList<>();

        SetAppNotificationDeviceItem deviceItem = new SetAppNotificationDeviceItem();
        deviceItem.deviceId = deviceId;
        // Only a stored 1 becomes 0; for example, stored 0 or 2 both send 1.
        deviceItem.pushSwitch = channelItem.pushSwitch == 1?0:1;
        params.setAppNotificationDeviceItem.add(deviceItem);

        Call<MyResult<String>> call = BtvRetrofit.getInstance().getBtvWebApi().setSystemNotificationSettingInfoDevice(params);
        try {
            Response<MyResult<String>> response = call.execute();
            if(response.isSuccessful()){
                MyResult<String> result = response.body();
                if(result.getCode() == 0){
                    // The server accepting the new value is not mirrored into the local config row
                    // here.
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
