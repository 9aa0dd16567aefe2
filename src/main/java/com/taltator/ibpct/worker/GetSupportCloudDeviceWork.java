/*
 * Fetches the devices in one blocking call, then builds every row in memory before touching the
 * database. Each device gets the current user id and a non-null model. Each device whose model
 * does not contain "ipc", in any case, gets one channel row per channel of each matching bound
 * device. The old rows are then replaced inside one Room transaction, so readers never see a
 * half-updated list. A non-zero code fails with the service message under ret_key. An error
 * status, a null body or an exception fails with no data and leaves the stored rows untouched.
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
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.SupportCloudDevice;
import com.taltator.ibpct.model.room.entity.SupportCloudDeviceChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Replaces the current user's devices that may buy the basic cloud. The service names the
 * devices; the channels of a non-IPC device are taken from its bound channels (stored 1-based,
 * kept here 0-based). Failure "ret_key" holds the server message.
 */
public class GetSupportCloudDeviceWork extends Worker {
    public GetSupportCloudDeviceWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Call<MyResult<List<SupportCloudDevice>>> call = BtvRetrofit.getInstance().getBtvWebApi().getSupportCloudDevice();
        try {
            Response<MyResult<List<SupportCloudDevice>>> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                MyResult<List<SupportCloudDevice>> myResult = response.body();
                if (myResult.getCode() != 0) {
                    return Result.failure(new Data.Builder().putString("ret_key", myResult.getMsg()).build());
                }
                String userId = Repository.getInstance().getCurrentLoginUserId();
                // Null data is treated as an empty list, so a code-0 reply without data clears
                // this user's stored device rows.
                List<SupportCloudDevice> devices = myResult.getData() == null ? new ArrayList<>() : myResult.getData();
                AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                // Bound devices are read once, outside the loop, and scanned for every device in
                // the reply.
                List<BindDeviceInfo> bindDevices = appDatabase.deviceDao().queryBindDevice(userId);
                List<SupportCloudDeviceChannel> channels = new ArrayList<>();
                for (SupportCloudDevice device : devices) {
                    device.userId = userId;
                    // The model is blanked so the lower-casing below cannot fail on a missing
                    // value, and the empty model is what gets stored.
                    if (device.deviceModel == null) {
                        device.deviceModel = "";
                    }
                    // For example, model "XYZ-IPC" lower-cases to "xyz-ipc" and is skipped here.
                    // It still gets a device row, just no channel rows.
                    if (device.deviceModel.toLowerCase(Locale.US).contains("ipc")) {
                        continue;
                    }
                    // Every bound entry with the same device id is scanned, not just the first
                    // one.
                    for (BindDeviceInfo bindDevice : bindDevices) {
                        if (bindDevice.deviceInfo != null && TextUtils.equals(bindDevice.deviceInfo.getDeviceId(), device.deviceId)
                                && bindDevice.channelInfoList != null) {
                            for (ChannelInfo channelInfo : bindDevice.channelInfoList) {
                                SupportCloudDeviceChannel channel = new SupportCloudDeviceChannel();
                                channel.deviceId = device.deviceId;
                                // For example, bound channel 3 is kept as channel 2.
                                channel.channel = channelInfo.channel - 1;
                                channel.channelName = channelInfo.channelName;
                                channels.add(channel);
                            }
                        }
                    }
                }
                // All deletes and inserts commit together, and an exception inside rolls them back
                // before reaching the catch below.
                appDatabase.runInTransaction(() -> {
                    for (SupportCloudDevice device : devices) {
                        // Channel rows are removed per device in the new list, not per user, so
                        // channels of a device missing from the reply are not removed here.
                        appDatabase.myCloudDao().deleteAllSupportCloudDeviceChannel(device.deviceId);
                    }
                    // Devices are deleted by user and reinserted as a whole list, so a device the
                    // service no longer names disappears for this user.
                    appDatabase.myCloudDao().deleteAllSupportCloudDevice(userId);
                    appDatabase.myCloudDao().insertSupportCloudDevice(devices);
                    appDatabase.myCloudDao().insertSupportCloudDeviceChannel(channels);
                });
                return Result.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
