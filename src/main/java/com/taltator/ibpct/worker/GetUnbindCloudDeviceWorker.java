/*
 * Replaces the locally stored list of unbound cloud devices and their channels with the server's
 * current list. On code zero it first deletes the previously stored unbound devices and channels.
 * It then builds one DeviceInfo per listed device and one ChannelInfo per cloud channel, each
 * tagged with the current user id and unbindDeviceCloud = 1. Only a device's id, model and name
 * and a channel's number and name come from the response. The other fields get fixed values. A
 * nonzero code fails with the server message under "ret_key".
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.ApiCloudDeviceList;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.MyCloudDevice;
import com.taltator.ibpct.model.remote.own.api.btv.MyDeviceCloudChannel;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.DeviceInfo;

import retrofit2.Call;
import retrofit2.Response;

public class GetUnbindCloudDeviceWorker extends Worker {
    public GetUnbindCloudDeviceWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        final Call<MyResult<ApiCloudDeviceList>> call = BtvRetrofit.getInstance().getBtvWebApi().getCloudDeviceListUnbind();
        try {
            Response<MyResult<ApiCloudDeviceList>> response = call.execute();
            if(response.isSuccessful()) {
                MyResult<ApiCloudDeviceList> result = response.body();
                if(result.getCode() == 0) {
                    final AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                    // The deletes happen before the data is checked. A code-zero reply with a null
                    // or missing list therefore clears the stored entries and still returns
                    // success.
                    appDatabase.deviceDao().deleteUnbindCloudDevice();
                    appDatabase.deviceDao().deleteUnbindCloudDeviceChannel();
                    ApiCloudDeviceList deviceList = result.getData();
                    if(deviceList != null && deviceList.myCloudDeviceList != null) {
                        final String current_login_user_id = Repository.getInstance().getCurrentLoginUserId();
                        for(MyCloudDevice myCloudDevice : deviceList.myCloudDeviceList) {
                            // Null entries are skipped so that one bad element does not abort the
                            // sync of the rest.
                            if(myCloudDevice == null)
                                continue;
                            final DeviceInfo deviceInfo = new DeviceInfo();
                            deviceInfo.setUserId(current_login_user_id);
                            deviceInfo.setDeviceId(myCloudDevice.deviceId);
                            deviceInfo.setDeviceModel(myCloudDevice.deviceModel);
                            deviceInfo.setDeviceName(myCloudDevice.deviceName);
                            // Status, bind state, cloud-storage flag, category and local login
                            // fields are constants set here, not values read from the response.
                            deviceInfo.setDeviceStatus("1");
                            deviceInfo.setBindStatus("1");
                            deviceInfo.setCanUseCloudStorage("0");
                            deviceInfo.setCateId((long)0);
                            deviceInfo.setLocalUser("admin");
                            deviceInfo.setPassword("admin");
                            // Marks the row as coming from this unbound-cloud sync. Channels below
                            // carry the same marker.
                            deviceInfo.unbindDeviceCloud = 1;
                            appDatabase.deviceDao().insert(deviceInfo);
                            if(myCloudDevice.cloudChannels != null) {
                                for(MyDeviceCloudChannel myDeviceCloudChannel : myCloudDevice.cloudChannels) {
                                    if(myDeviceCloudChannel==null)
                                        continue;
                                    final ChannelInfo channelInfo = new ChannelInfo();
                                    channelInfo.setUserId(current_login_user_id);
                                    // Channels take the id of the device they are nested under,
                                    // since the channel object itself is not read for a device id.
                                    channelInfo.setDeviceId(myCloudDevice.deviceId);
                                    channelInfo.setChannel(myDeviceCloudChannel.channel);
                                    channelInfo.setChannelName(myDeviceCloudChannel.channelName);
                                    channelInfo.setChannelStatus("1");
                                    channelInfo.unbindDeviceCloud = 1;
                                    appDatabase.deviceDao().insertChannel(channelInfo);
                                }
                            }
                        }
                    }
                    // Success covers both a filled list and an empty one.
                    return Result.success();
                } else {
                    return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a non-2xx HTTP status or on any exception from the call, the deletes or the
        // inserts.
        return Result.failure();
    }
}
