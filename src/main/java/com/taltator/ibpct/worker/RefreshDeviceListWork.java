/*
 * Downloads the device list and rebuilds the local Room cache of devices, the current user's
 * channels, and device and channel capabilities from it. It also removes bound-device favorites
 * whose device is no longer listed. With code 0 and a non-empty list, the tables are cleared and
 * every device is reinserted inside one transaction. During that rebuild, plan fields are copied
 * from the nested cloud info, channels are counted and stamped with the device's user id, and the
 * newest cached cover image path is attached. Other codes fail with the server message, and HTTP
 * errors or exceptions fail without data.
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
import com.taltator.ibpct.model.room.entity.ChannelCapability;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.model.room.entity.FavoriteDeviceItem;
import com.taltator.ibpct.tools.FileManager;
import com.taltator.ibpct.tools.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RefreshDeviceListWork extends Worker {

    public RefreshDeviceListWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Call<MyResult<List<DeviceInfo>>> call = BtvRetrofit.getInstance().getBtvWebApi().getDeviceList();
        try {
            Response<MyResult<List<DeviceInfo>>> response = call.execute();
            if(response.isSuccessful()){
                MyResult<List<DeviceInfo>> result = response.body();
                if(result.getCode() == 0){
                    AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                    // With a null or empty list, the cached devices, the current user's channels
                    // and all capabilities are cleared without a transaction. Favorites of bound
                    // devices are deleted as well.
                    if(result.getData() == null || result.getData().isEmpty()){
                        // These are the current user's bound-device favorites; each is deleted
                        // with the same second argument 1 that the transaction branch uses.
                        List<FavoriteDeviceItem> staleList = appDatabase.favoriteDao().favoriteDeviceItemListForBindDevice(Repository.getInstance().getCurrentLoginUserId());
                        if(staleList != null){
                            for(FavoriteDeviceItem item:staleList){
                                appDatabase.favoriteDao().deleteFavoriteDeviceItem(item.getDeviceId(),1);
                            }
                        }
                        appDatabase.deviceDao().clearAll();
                        appDatabase.deviceDao().clearAllChannel(Repository.getInstance().getCurrentLoginUserId());
                        appDatabase.deviceDao().deleteAllDeviceCapability();
                        appDatabase.deviceDao().deleteAllChannelCapability();
                        return Result.success();
                    }else{
                        // Room runs the whole block as one transaction, so if anything inside
                        // throws, the clears and inserts roll back together. The exception then
                        // reaches the outer catch and the work fails.
                        appDatabase.runInTransaction(new Runnable() {
                            @Override
                            public void run() {
                                // This snapshot of favorite device ids is taken before the device
                                // tables are cleared, and is compared with the new list at the
                                // end.
                                List<FavoriteDeviceItem> onlineList = appDatabase.favoriteDao().favoriteDeviceItemListForBindDevice(Repository.getInstance().getCurrentLoginUserId());
                                List<String> onlineFavoriteDeviceIds = new ArrayList<>();
                                // checkIds collects the favorite ids that still appear in the
                                // server list. A device listed twice adds its id twice, which does
                                // not change the later contains check.
                                List<String> checkIds = new ArrayList<>();
                                if(onlineList != null){
                                    for(FavoriteDeviceItem item:onlineList){
                                        onlineFavoriteDeviceIds.add(item.getDeviceId());
                                    }
                                }
                                // Clearing before inserting makes devices missing from the
                                // response disappear from the cache. Only the channel clear is
                                // scoped to the current user id; the capability deletes are not
                                // scoped.
                                appDatabase.deviceDao().clearAll();
                                appDatabase.deviceDao().clearAllChannel(Repository.getInstance().getCurrentLoginUserId());
                                appDatabase.deviceDao().deleteAllDeviceCapability();
                                appDatabase.deviceDao().deleteAllChannelCapability();
                                //将设备中信息放到本地
                                for(DeviceInfo deviceInfo:result.getData()){
                                    if(deviceInfo.deviceCloudInfo != null){
                                        // The plan fields are flattened from the nested cloud info
                                        // onto the device so they are saved in the device row.
                                        // When the cloud info is null, the fields keep the values
                                        // parsed from the response.
                                        deviceInfo.planStatus = deviceInfo.deviceCloudInfo.planStatus;
                                        deviceInfo.freePlan = deviceInfo.deviceCloudInfo.freePlan;
                                        deviceInfo.daysUntilExpiration = deviceInfo.deviceCloudInfo.daysUntilExpiration;
                                        deviceInfo.daysSinceExpired = deviceInfo.deviceCloudInfo.daysSinceExpired;
                                    }
                                    if(onlineFavoriteDeviceIds.contains(deviceInfo.getDeviceId())){
                                        checkIds.add(deviceInfo.getDeviceId());
                                    }
                                    //通道数据
                                    List<ChannelInfo> channelInfoList = deviceInfo.getChannelInfoList();
                                    if(channelInfoList != null){
                                        // The count is the list size, so null entries still count:
                                        // a list of 4 that includes one null gives a channel
                                        // number of 4.
                                        deviceInfo.setChannelNum(deviceInfo.getChannelInfoList().size());
                                        for(ChannelInfo item:deviceInfo.getChannelInfoList()){
                                            if(item!= null){
                                                //通道所属用户
                                                item.setUserId(deviceInfo.getUserId());
                                                //缓存路径
                                                if(!deviceInfo.isIPC()){
                                                    try {
                                                        File realFile = null;
                                                        String filePath = FileManager.getCacheFileDir();
                                                        // Covers are looked up as
                                                        // "<deviceId>_<channel>_1.jpeg" and "_2.jpeg" in
                                                        // FileManager's cache directory; for example, device
                                                        // abc channel 3 checks abc_3_1.jpeg and
                                                        // abc_3_2.jpeg.
                                                        String tempPath01 = deviceInfo.getDeviceId()+"_"+item.getChannel();
                                                        String file01 = tempPath01+"_1";
                                                        String file02 = tempPath01+"_2";
                                                        File cacheFile01 = new File(filePath,file01+".jpeg");
                                                        File cacheFile02 = new File(filePath,file02+".jpeg");
                                                        // 查找离当前时间较近的封面
                                                        if(cacheFile01.exists() && cacheFile02.exists()){
                                                            // When both files exist, the one modified later
                                                            // wins; with equal timestamps the second file is
                                                            // chosen.
                                                            realFile = cacheFile01.lastModified() > cacheFile02.lastModified()?cacheFile01:cacheFile02;
                                                        }else if(cacheFile01.exists()){
                                                            realFile = cacheFile01;
                                                        }else if(cacheFile02.exists()){
                                                            realFile = cacheFile02;
                                                        }else{
                                                            realFile = null;
                                                        }
                                                        // With no cached file, the channel's alarm picture
                                                        // path is left as parsed from the response.
                                                        if(realFile != null){
                                                            item.setLocalDeviceAlarmPic(realFile.getAbsolutePath());
                                                        }
                                                    } catch (Exception e) {
                                                        // A file error is swallowed here, so one unreadable
                                                        // cover does not throw out of the transaction and
                                                        // roll back the whole rebuild.
                                                        e.printStackTrace();
                                                    }
                                                }

                                            }
                                        }
                                    }
                                    // Unlike other devices, which get a cover per channel above,
                                    // these devices get one cover on the device itself, always
                                    // looked up under channel 1.
                                    if(deviceInfo.isIPC()){
                                        try {
                                            File realFile = null;
                                            String filePath = FileManager.getCacheFileDir();
                                            String tempPath01 = deviceInfo.getDeviceId()+"_"+1;
                                            String file01 = tempPath01+"_1";
                                            String file02 = tempPath01+"_2";
                                            File cacheFile01 = new File(filePath,file01+".jpeg");
                                            File cacheFile02 = new File(filePath,file02+".jpeg");
                                            // 查找离当前时间较近的封面
                                            if(cacheFile01.exists() && cacheFile02.exists()){
                                                realFile = cacheFile01.lastModified() > cacheFile02.lastModified()?cacheFile01:cacheFile02;
                                            }else if(cacheFile01.exists()){
                                                realFile = cacheFile01;
                                            }else if(cacheFile02.exists()){
                                                realFile = cacheFile02;
                                            }else{
                                                realFile = null;
                                            }
                                            if(realFile != null){
                                                deviceInfo.setLocalDeviceAlarmPic(realFile.getAbsolutePath());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The insert comes after the plan fields and cover paths are
                                    // set, so those values are written into the stored rows.
                                    appDatabase.deviceDao().insert(deviceInfo);
                                    appDatabase.deviceDao().insertAllChannel(deviceInfo.getChannelInfoList());
                                    //设备能力
                                    if(deviceInfo.getDeviceCapability() != null){
                                        // The device id is copied onto the capability, and onto
                                        // each channel capability below, so that the stored
                                        // capability rows carry this device's id.
                                        deviceInfo.getDeviceCapability().setDeviceId(deviceInfo.getDeviceId());
                                        appDatabase.deviceDao().insertDeviceCapability(deviceInfo.getDeviceCapability());
                                        //通道能力
                                        if(deviceInfo.getDeviceCapability().getChannelCapabilityList() != null){
                                            for(ChannelCapability channelCapability:deviceInfo.getDeviceCapability().getChannelCapabilityList()){
                                                channelCapability.setDeviceId(deviceInfo.getDeviceId());
                                                appDatabase.deviceDao().insertChannelCapability(channelCapability);
                                            }
                                        }
                                    }

                                }
                                //移除已删除的设备订阅
                                for(String tid:onlineFavoriteDeviceIds){
                                    // Any favorite whose id did not appear in the new list is
                                    // deleted; for example, favorites {A,B} with server list {A,C}
                                    // give checkIds {A}, so B is removed.
                                    if(!checkIds.contains(tid)){
                                        KLog.d("debug refresh device list delete favorite device deviceId = "+tid);
                                        appDatabase.favoriteDao().deleteFavoriteDeviceItem(tid,1);
                                    }
                                }
                            }
                        });
                        // Both the empty-list branch and the transaction branch succeed without
                        // output data.
                        return Result.success();
                    }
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
