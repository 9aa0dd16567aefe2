package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request body of the share calls: the device, the account it goes to (share to an account only)
 * and the shared channels (1-based; null for all).
 */
public class ShareDeviceByAccount {

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("share_account")
    public String shareAccount;

    @SerializedName("channels")
    public List<Integer> channels;
}
