/*
 * Fetches from the server the days of one month that have cloud video for a device channel, stores
 * that result locally through selfCloudDao, and returns its date string. The month comes from a
 * begin time in seconds, moved to day 1 of its month, and is sent with a zone offset in seconds
 * and a 1/0 flag read from Repository. Code 0 with data saves the row and succeeds with dateString
 * under "ret_key". A nonzero code fails with the server message. Code 0 with null data, an HTTP
 * error or an exception fails without data.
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
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.CloudVideoDateInMonth;

import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class QueryCloudVideoDateInMonthWork extends Worker {

    public static final String DEVICE_ID_KEY = "dev_id_k";
    public static final String CHANNEL_ID_KEY = "ch_k";
    public static final String BEGIN_TIME_KEY = "time_k";
    public static final String ZONE_KEY = "zone_k";

    public QueryCloudVideoDateInMonthWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String deviceId = getInputData().getString(DEVICE_ID_KEY);
        int channel = getInputData().getInt(CHANNEL_ID_KEY,1);
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        //时区偏移时间（单位s），需要计算获取
        int defaultZone = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET))/1000;
        // When BEGIN_TIME_KEY is absent, the default is the current time in whole seconds since
        // 1970, cast to int.
        int time = getInputData().getInt(BEGIN_TIME_KEY,(int) (System.currentTimeMillis()/1000L));
        int zone = getInputData().getInt(ZONE_KEY,defaultZone);
        //获取时间秒数（把日期设为所在月份的第一天，在1970年后秒数）
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(time*1000L);
        // Only the day field changes, so the time of day is kept: a begin time on the 15th at
        // 14:30 local becomes the 1st at 14:30 local, not midnight.
        cal.set(Calendar.DAY_OF_MONTH,1);
        int tb = (int) (cal.getTimeInMillis()/1000);
        Call<MyResult<CloudVideoDateInMonth>> call =  BtvRetrofit.getInstance().getBtvWebApi().queryCloudVideoDateInMonth(deviceId,channel, Repository.getInstance().isUnbindDeviceCloudVideo?1:0,tb,zone);
        try {
            Response<MyResult<CloudVideoDateInMonth>> response = call.execute();
            if(response.isSuccessful()){
                MyResult<CloudVideoDateInMonth> result = response.body();
                if(result.getCode() == 0){
                    CloudVideoDateInMonth videoDateInMonth = result.getData();
                    if(videoDateInMonth != null){
                        // The device id and channel come from this request's input, and are set on
                        // the entity before insert so the stored row records which device channel
                        // it belongs to.
                        videoDateInMonth.deviceId = deviceId;
                        videoDateInMonth.channel = channel;
                        AppDatabaseIml.getInstance().getAppDatabase().selfCloudDao().insert(videoDateInMonth);
                        Data data = new Data.Builder().putString("ret_key",videoDateInMonth.dateString).build();
                        return Result.success(data);
                    }

                }else{
                    Data data = new Data.Builder().putString("ret_key",result.getMsg()).build();
                    return Result.failure(data);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return Result.failure();
    }
}
