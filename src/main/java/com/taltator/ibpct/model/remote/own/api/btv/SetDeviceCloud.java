/*
 * Gson body with a cso_id, a refresh_time and two DeviceCloudInfo lists, one under set_device_list
 * and one under cancel_device_list.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetDeviceCloud {
    /**
     * Starts at 1, so keep_old_video is sent as 1 unless a caller changes it.
     */
    @SerializedName("keep_old_video")
    public int keepVideo = 1;
    @SerializedName("cso_id")
    public String id;
    @SerializedName("refresh_time")
    public int setTime;
    @SerializedName("set_device_list")
    public List<DeviceCloudInfo> deviceList;
    @SerializedName("cancel_device_list")
    public List<DeviceCloudInfo> removeDeviceList;
}
