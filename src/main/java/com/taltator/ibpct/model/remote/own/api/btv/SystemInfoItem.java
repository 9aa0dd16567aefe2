/*
 * A system message that Gson reads from the server and Room stores as a row keyed by userId and
 * snId, so the same snId can exist once for each user.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.gson.annotations.SerializedName;

@Entity(primaryKeys = {"userId", "snId"})
public class SystemInfoItem {
    @NonNull
    public String userId;
    @SerializedName("usn_id")
    @NonNull
    public String snId;
    public int type;
    // Room ignores this nested attributes object, so it has no column; the flat fields below share
    // its JSON names, yet Gson fills them only from keys at the item's top level.
    @SerializedName("attributes")
    @Ignore
    public SystemInfoData systemInfoData;
    @SerializedName("is_read")
    public int status;
    @SerializedName("add_time")
    public long time;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("device_name")
    public String deviceName;
    public int channel;
    @SerializedName("cso_id")
    public String orderId;
    @SerializedName("days_until_expiration")
    public int days;
    @SerializedName("fo_no")
    public String fNo;
    @SerializedName("fo_type")
    public int fType;
    public int chooseStatus = 0;
    public int chooseModel = 0;
}
