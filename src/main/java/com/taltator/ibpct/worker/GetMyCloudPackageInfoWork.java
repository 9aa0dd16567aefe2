/*
 * Loads the cloud package page data, either for the account as a whole (cloud type 1) or for one
 * device. It caches the raw response string in the cloud DAO, one row per user and cloud type. The
 * request body is built from the input first, then changed before sending: cloud type 1 blanks
 * device and channel, and an IPC device blanks the channel. Success stores the data; a non-zero
 * server code returns the server message instead.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.BtvApiService;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.CloudPackageBody;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.CustomCloudPageItem;
import com.taltator.ibpct.model.room.entity.DeviceInfo;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class GetMyCloudPackageInfoWork extends Worker {
    public static final String CLOUD_TYPE_KEY = "cloud_type_k";
    public static final String DEVICE_ID_KEY = "device_id_k";
    public static final String DEVICE_CHANNEL_KEY = "device_ch_k";

    public GetMyCloudPackageInfoWork(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Defaults to 0 when missing, which takes the per-device path.
        int cloudType = getInputData().getInt(CLOUD_TYPE_KEY, 0);
        String deviceId = getInputData().getString(DEVICE_ID_KEY);
        String deviceChannel = getInputData().getString(DEVICE_CHANNEL_KEY);
        CloudPackageBody cloudPackageBody = new CloudPackageBody();
        //云类型为1时订单类型传2，否则传1
        cloudPackageBody.orderType = cloudType == 1 ? 2 : 1;
        cloudPackageBody.deviceId = deviceId;
        cloudPackageBody.channel = deviceChannel;
        // Extra response features requested from the server for the package page.
        cloudPackageBody.features = Arrays.asList("pay_types", "subscription");
        BtvApiService btvWebApi = BtvRetrofit.getInstance().getBtvWebApi();
        // Cloud type 1 sends empty device and channel, so the request is not tied to any device.
        if (cloudType == 1) {
            cloudPackageBody.deviceId = "";
            cloudPackageBody.channel = "";
        } else {
            //IPC不需要传通道
            DeviceInfo bindDevice = AppDatabaseIml.getInstance().getAppDatabase().deviceDao().queryBindDevice(Repository.getInstance().getCurrentLoginUserId(), deviceId);
            // A device not bound for the current user keeps the channel it was given.
            if (bindDevice != null) {
                if (bindDevice.isIPC()) {
                    cloudPackageBody.channel = "";
                }
            }
        }
        Call<MyResult<String>> myCloudPackage = btvWebApi.getMyCloudPackage(cloudPackageBody);
        try {
            Response<MyResult<String>> execute = myCloudPackage.execute();
            if (execute.isSuccessful()) {
                MyResult<String> body = execute.body();
                if (body.getCode() == 0) {
                    CustomCloudPageItem item = new CustomCloudPageItem();
                    item.cloudType = cloudType;
                    item.userId = Repository.getInstance().getCurrentLoginUserId();
                    // One row per user and cloudType, so the basic and senior pages stay apart.
                    item.id = (item.userId + ";" + cloudType).hashCode();
                    // The response string is cached unparsed; readers of CustomCloudPageItem parse
                    // it.
                    item.data = body.getData();
                    // Repeating the call for the same user and cloud type builds the same id, so
                    // the new data is written under that id again.
                    AppDatabaseIml.getInstance().getAppDatabase().cloudDao().insert(item);
                    return Result.success();
                } else {
                    return Result.failure(new Data.Builder().putString("ret_key", body.getMsg()).build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
