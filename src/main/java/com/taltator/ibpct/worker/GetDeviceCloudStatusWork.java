/*
 * Fetches one device's cloud-storage plan status from the web API inside a WorkManager Worker,
 * writes the four plan fields into the local Room row for that device, and returns the same fields
 * as a JSON string. The caller passes the device id and channel as String input data. For an IPC
 * device the fields go onto the bound device row; for any other device they go onto the matching
 * channel row. The database write happens before the result is returned. A failed HTTP call, an
 * exception, a non-zero server code or a missing plan object all end in Result.failure.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.ApiDeviceCloudInfo;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.DeviceCloudInfo;
import com.taltator.ibpct.model.room.entity.DeviceInfo;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class GetDeviceCloudStatusWork extends Worker {

    /**
     * Both keys must hold Strings, because doWork reads them with getString; the channel text is
     * parsed as an integer only for non-IPC devices.
     */
    public static final String DEVICE_ID_KEY = "dev_id_k";
    public static final String DEVICE_CHANNEL_KEY = "dev_ch_k";

    public GetDeviceCloudStatusWork(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String deviceId = getInputData().getString(DEVICE_ID_KEY);
        String channel = getInputData().getString(DEVICE_CHANNEL_KEY);
        // Only builds the call; execute() below sends it synchronously, which works because doWork
        // runs on a background thread.
        Call<MyResult<ApiDeviceCloudInfo>> deviceCloudStatus = BtvRetrofit.getInstance().getBtvWebApi().getDeviceCloudStatus(deviceId, channel);
        try {
            Response<MyResult<ApiDeviceCloudInfo>> execute = deviceCloudStatus.execute();
            if (execute.isSuccessful()) {
                MyResult<ApiDeviceCloudInfo> body = execute.body();
                // Code 0 means success; any other code returns failure with the server message. A
                // null body throws here and is caught below, which also ends in failure.
                if (body.getCode() == 0) {
                    DeviceCloudInfo deviceCloudInfo = body.getData().deviceCloudInfo;
                    // With no plan object there is nothing to store or return, so the work fails.
                    if (deviceCloudInfo == null) {
                        return Result.failure();
                    }
                    AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                    // The lookup is limited to the logged-in user's bound devices; if none
                    // matches, the table is left alone but the JSON is still returned.
                    DeviceInfo deviceInfo = appDatabase.deviceDao().queryBindDevice(Repository.getInstance().getCurrentLoginUserId(), deviceId);
                    if (deviceInfo != null) {
                        if (deviceInfo.isIPC()) {
                            deviceInfo.planStatus = deviceCloudInfo.planStatus;
                            deviceInfo.freePlan = deviceCloudInfo.freePlan;
                            deviceInfo.daysUntilExpiration = deviceCloudInfo.daysUntilExpiration;
                            deviceInfo.daysSinceExpired = deviceCloudInfo.daysSinceExpired;
                            // Writes the changed device row back through insert so the new plan
                            // fields are saved.
                            appDatabase.deviceDao().insert(deviceInfo);
                        } else {
                            try {
                                // Integer.valueOf throws on a null or non-numeric channel, and the
                                // inner catch swallows it. The work then still succeeds with JSON;
                                // for example, channel "2" selects channel row 2 of this device.
                                ChannelInfo channelInfo = appDatabase.deviceDao().queryDeviceChannelInfo(deviceId, Integer.valueOf(channel));
                                if (channelInfo != null) {
                                    channelInfo.planStatus = deviceCloudInfo.planStatus;
                                    channelInfo.freePlan = deviceCloudInfo.freePlan;
                                    channelInfo.daysUntilExpiration = deviceCloudInfo.daysUntilExpiration;
                                    channelInfo.daysSinceExpired = deviceCloudInfo.daysSinceExpired;
                                    appDatabase.deviceDao().insertChannel(channelInfo);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    //返回json格式
                    try {
                        JSONObject json = new JSONObject();
                        json.put("plan_status", deviceCloudInfo.planStatus);
                        json.put("is_free_plan", deviceCloudInfo.freePlan);
                        json.put("days_until_expiration", deviceCloudInfo.daysUntilExpiration);
                        json.put("days_since_expired", deviceCloudInfo.daysSinceExpired);
                        // Callers read "ret_key"; on success it holds the four plan fields as JSON
                        // text.
                        return Result.success(new Data.Builder().putString("ret_key", json.toString()).build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached only if building the JSON threw, giving success with no output data.
                    return Result.success();
                } else {
                    return Result.failure(new Data.Builder().putString("ret_key", body.getMsg()).build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the HTTP status is not successful or any exception escapes the block above.
        return Result.failure();
    }
}
