package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of self-dev-storage/get-legacy-devices: the devices whose cloud videos outlive their
 * binding.
 */
public class ApiCloudDeviceList {
    @SerializedName("device_list")
    public List<MyCloudDevice> myCloudDeviceList;
}
