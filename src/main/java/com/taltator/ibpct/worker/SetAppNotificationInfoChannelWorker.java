/*
 * Toggles push notifications for one channel of one device on the server, based on the current
 * user's locally stored channel config. The stored pushSwitch is read and inverted, then sent in a
 * request holding one device item with one channel item. The local row is not written here. The
 * work fails without data when no local config exists, with the server message under "ret_key" on
 * a nonzero code, and without data on an HTTP error or exception.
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
import com.taltator.ibpct.model.remote.own.api.btv.SetAppNotificationChannelItem;
import com.taltator.ibpct.model.remote.own.api.btv.SetAppNotificationChannelParams;
import com.taltator.ibpct.model.remote.own.api.btv.SetAppNotificationDeviceItem2;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppNotificationChannelConfig;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class SetAppNotificationInfoChannelWorker extends Worker {
    /**
     * This key string is the same as the one SetAppNotificationInfoDeviceWorker uses for its
     * device id.
     */
    public static final String DEVICE_ID_KEY = "dev_id_kk";
    public static final String DEVICE_CHANNEL_KEY = "dev_ch_kk";

    public SetAppNotificationInfoChannelWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String deviceId = getInputData().getString(DEVICE_ID_KEY);
        // The channel defaults to 1 when the input omits it.
        int channel = getInputData().getInt(DEVICE_CHANNEL_KEY,1);
        SetAppNotificationChannelParams params = new SetAppNotificationChannelParams();
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        String userId =  Repository.getInstance().getCurrentLoginUserId();
        AppNotificationChannelConfig channelItem = appDatabase.appNotificationSettingDao().queryAppNotificationConfig(userId,deviceId,channel);
        // No request is sent when the current user has no stored config for this device and
        // channel.
        if(channelItem == null){
            return Result.failure();
        }
        params.setAppNotificationDeviceItem = new ArrayList<>();
        SetAppNotificationDeviceItem2 item = new SetAppNotificationDeviceItem2();
        item.deviceId = deviceId;
        item.channelConfigList = new ArrayList<>();
        // The device item is added before its channel list is filled; the later add on the same
        // list object is still part of params when it is sent.
        params.setAppNotificationDeviceItem.add(item);

        SetAppNotificationChannelItem deviceItem = new SetAppNotificationChannelItem();
        deviceItem.channel = channel;
        // Only a stored value of 1 maps to 0; for example, a stored 1 sends 0, and a stored 0 or 2
        // sends 1.
        deviceItem.pushSwitch = channelItem.pushSwitch == 1?0:1;
        item.channelConfigList.add(deviceItem);

        Call<MyResult<String>> call = BtvRetrofit.getInstance().getBtvWebApi().setSystemNotificationSettingInfoChannel(params);
        try {
            Response<MyResult<String>> response = call.execute();
            if(response.isSuccessful()){
                MyResult<String> result = response.body();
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
