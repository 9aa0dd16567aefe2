package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;
import com.taltator.ibpct.model.room.entity.DeviceCloudInfo;

/**
 * Answer of self-dev-storage/get-plan-status: the same plan object DeviceInfo reads from
 * "cloud_storage_info".
 */
public class ApiDeviceCloudInfo {
    @SerializedName("cloud_storage_info")
    public DeviceCloudInfo deviceCloudInfo;
}
