/*
 * Refreshes the local cache of the current user's effective cloud-service orders. It fetches the
 * orders, clears the device and channel tables, and fills each order, device and channel with join
 * keys and collapsed display state. Channels are inserted per device and devices per order. Then
 * the order table is cleared and the whole list is inserted. The tables are touched only after a
 * successful response with code 0.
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
import com.taltator.ibpct.model.room.entity.EffectiveOrder;
import com.taltator.ibpct.model.room.entity.EffectiveOrderDevice;
import com.taltator.ibpct.model.room.entity.EffectiveOrderDeviceChannel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GetMyCloudServiceInfoWork extends Worker {

    public GetMyCloudServiceInfoWork(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Call<MyResult<List<EffectiveOrder>>> effectiveOrderList = BtvRetrofit.getInstance().getBtvWebApi().getEffectiveOrderList(1);
        try {
            Response<MyResult<List<EffectiveOrder>>> response = effectiveOrderList.execute();
            if (response.isSuccessful()) {
                MyResult<List<EffectiveOrder>> body = response.body();
                if (body.getCode() == 0) {
                    //先删除原来的数据
                    AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                    // Device and channel rows are cleared before the loop, but orders are cleared
                    // only after all child rows are inserted.
                    appDatabase.myCloudDao().deleteEffectiveOrderDevice();
                    appDatabase.myCloudDao().deleteEffectiveOrderDeviceChannel();
                    // A null list throws in the for loop; the outer catch turns that into failure.
                    List<EffectiveOrder> list = body.getData();
                    for (EffectiveOrder order : list) {
                        order.userId = Repository.getInstance().getCurrentLoginUserId();
                        //默认是没展开的
                        order.expandStatus = 0;
                        order.expandDeviceSize = 0;
                        if (order.deviceList == null) {
                            // An order with no devices counts zero used devices.
                            order.useDeviceSize = 0;
                        } else {
                            //使用数=设备数+每个设备的(通道数-1)
                            order.useDeviceSize = order.deviceList.size();
                            for (EffectiveOrderDevice device : order.deviceList) {
                                device.csoId = order.csoId;
                                //默认都是未展开的
                                device.expandStatus = 0;
                                //拼接字段
                                device.csoIdAndDeviceId = order.csoId + "_" + device.deviceId;
                                if (device.channels != null) {
                                    // For two devices where one has 4 channels and the other a
                                    // null list, the count is 2 + (4 - 1) = 5. A device with an
                                    // empty, non-null channel list subtracts 1.
                                    order.useDeviceSize = order.useDeviceSize + device.channels.size() - 1;
                                    for (EffectiveOrderDeviceChannel channel : device.channels) {
                                        //拼接字段：用于关联查询对应设备的信息
                                        channel.csoIdAndDeviceId = order.csoId + "_" + device.deviceId;
                                        //方便查询的附带属性
                                        channel.csoId = order.csoId;
                                        //方便查询的附带属性
                                        channel.deviceId = device.deviceId;
                                    }
                                    // Channels are inserted per device, after their keys are set.
                                    appDatabase.myCloudDao().insertEffectiveOrderDeviceChannel(device.channels);
                                }
                            }
                            // Devices are inserted per order, after their channels.
                            appDatabase.myCloudDao().insertEffectiveOrderDevice(order.deviceList);
                        }
                    }
                    appDatabase.myCloudDao().deleteAllEffectiveOrder();
                    // Orders are inserted last, carrying the computed useDeviceSize and the reset
                    // expand state.
                    appDatabase.myCloudDao().insertEffectiveOrder(list);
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
