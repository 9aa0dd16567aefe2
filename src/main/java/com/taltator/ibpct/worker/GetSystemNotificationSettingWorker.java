/*
 * Downloads the account's notification settings and replaces the locally stored device and channel
 * configurations with them. When the server returns code zero with data, all stored device configs
 * and channel configs are deleted first. The app-level config, each device config and each nested
 * channel config are then inserted, every row stamped with the current user id. Channel rows also
 * receive their parent device's id. Code zero with null data falls through to a plain failure. A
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
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppNotificationChannelConfig;
import com.taltator.ibpct.model.room.entity.AppNotificationDeviceConfig;
import com.taltator.ibpct.model.room.entity.AppNotificationSetting;

import retrofit2.Call;
import retrofit2.Response;

public class GetSystemNotificationSettingWorker extends Worker {
    public GetSystemNotificationSettingWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Call<MyResult<AppNotificationSetting>> call = BtvRetrofit.getInstance().getBtvWebApi().getSystemNotificationSettingInfo();
        try {
            Response<MyResult<AppNotificationSetting>> response = call.execute();
            if(response.isSuccessful()) {
                MyResult<AppNotificationSetting> result = response.body();
                if(result.getCode() == 0) {
                    AppNotificationSetting settingData = result.getData();
                    if(settingData!=null) {
                        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                        // Both tables are emptied before anything is inserted, so devices or
                        // channels the server no longer lists disappear. An exception during the
                        // inserts below is caught further down and returns failure, with whatever
                        // was inserted so far left in place.
                        appDatabase.appNotificationSettingDao().deleteAllAppNotificationDeviceConfig();
                        appDatabase.appNotificationSettingDao().deleteAllAppNotificationChannelConfig();
                        final String current_login_user_id = Repository.getInstance().getCurrentLoginUserId();
                        // The app-level config is not part of the deletes above; this insert is
                        // its only write.
                        if(settingData.appNotificationConfig != null) {
                            settingData.appNotificationConfig.userId = current_login_user_id;
                            appDatabase.appNotificationSettingDao().insert(settingData.appNotificationConfig);
                        }
                        if(settingData.appNotificationDeviceConfig != null) {
                            // Null entries in the device list or channel list are skipped rather
                            // than ending the work.
                            for(AppNotificationDeviceConfig appNotificationDeviceConfig : settingData.appNotificationDeviceConfig) {
                                if(appNotificationDeviceConfig != null) {
                                    appNotificationDeviceConfig.userId = current_login_user_id;
                                    appDatabase.appNotificationSettingDao().insert(appNotificationDeviceConfig);
                                    if(appNotificationDeviceConfig.channelConfigList != null) {
                                        for(AppNotificationChannelConfig appNotificationChannelConfig : appNotificationDeviceConfig.channelConfigList) {
                                            if(appNotificationChannelConfig != null) {
                                                appNotificationChannelConfig.userId = current_login_user_id;
                                                // The channel's only link to its device in the
                                                // response is the nesting. Copying deviceId keeps
                                                // that link in the stored row.
                                                appNotificationChannelConfig.deviceId = appNotificationDeviceConfig.deviceId;
                                                appDatabase.appNotificationSettingDao().insert(appNotificationChannelConfig);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Also reached when all three parts of the settings are null, which leaves
                        // both config tables empty.
                        return Result.success();
                    }
                } else {
                    return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on an HTTP error, on any caught exception, or on code zero with null data.
        return Result.failure();
    }
}
