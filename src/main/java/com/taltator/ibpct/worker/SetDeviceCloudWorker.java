/*
 * Builds one request that assigns cloud service to one list of devices and unbinds another, sends
 * it synchronously, and maps the reply to a WorkManager result. Input is three strings: an order
 * id and two JSON arrays of device objects. Each array is parsed in its own try, so a bad or
 * missing array leaves its list empty while the other list is still sent. A server code of 0 is
 * success. Any other code returns failure with the server message under "ret_key", and an HTTP
 * error or exception returns failure with no output.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvApiService;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.DeviceCloudInfo;
import com.taltator.ibpct.model.remote.own.api.btv.SetDeviceCloud;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SetDeviceCloudWorker extends Worker {

    public static final String ORDER_ID_KEY = "order_k";
    /**
     * Each element is an object read for "device_id", "channel" and "life_cycle"; elements under
     * REMOVE_DEVICE_LIST_KEY need only the first two.
     */
    public static final String DEVICE_LIST_KEY = "dev_arr_k";
    public static final String REMOVE_DEVICE_LIST_KEY = "rm_dev_arr_k";

    public SetDeviceCloudWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Data data = getInputData();
        String orderId = data.getString(ORDER_ID_KEY);
        String deviceArrayStr = data.getString(DEVICE_LIST_KEY);
        String removeDeviceArrayStr = data.getString(REMOVE_DEVICE_LIST_KEY);
        BtvApiService apiService = BtvRetrofit.getInstance().getBtvWebApi();
        SetDeviceCloud deviceCloud = new SetDeviceCloud();
        deviceCloud.id = orderId;
        //设置时间为第二天零点
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar is lenient by default, so on the last day of a month DATE+1 rolls over to the
        // first of the next month. Milliseconds are not cleared, but dividing by 1000 drops them,
        // so setTime is whole seconds at the next local midnight.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        deviceCloud.setTime = (int) (calendar.getTimeInMillis() / 1000);
        try {
            deviceCloud.deviceList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(deviceArrayStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                // optString and optInt give "" and 0 for absent fields. A non-object element gives
                // null, so the next line throws and ends the loop; entries already added are kept.
                JSONObject validDeviceJo = jsonArray.optJSONObject(i);
                DeviceCloudInfo deviceCloudInfo = new DeviceCloudInfo();
                deviceCloudInfo.deviceId = validDeviceJo.optString("device_id");
                deviceCloudInfo.channel = validDeviceJo.optInt("channel");
                deviceCloudInfo.days = validDeviceJo.optString("life_cycle");
                deviceCloud.deviceList.add(deviceCloudInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            deviceCloud.removeDeviceList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(removeDeviceArrayStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject removeDeviceJo = jsonArray.optJSONObject(i);
                DeviceCloudInfo deviceCloudInfo = new DeviceCloudInfo();
                deviceCloudInfo.deviceId = removeDeviceJo.optString("device_id");
                deviceCloudInfo.channel = removeDeviceJo.optInt("channel");
                //解绑的，过期时间都为空
                deviceCloudInfo.days = "";
                deviceCloud.removeDeviceList.add(deviceCloudInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request is sent even when both lists ended up empty.
        Call<MyResult<String>> call = apiService.setCloud2Device(deviceCloud);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
