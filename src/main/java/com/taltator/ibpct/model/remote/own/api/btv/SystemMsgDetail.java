/*
 * Wraps the one SystemInfoItem read from the notification_detail key.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

public class SystemMsgDetail {
    @SerializedName("notification_detail")
    public SystemInfoItem systemInfoItem;
}
