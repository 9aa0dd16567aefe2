/*
 * User-level push request body; it sends an AppNotificationConfig, the same class Room stores as a
 * table row, under user_level_configs.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;
import com.taltator.ibpct.model.room.entity.AppNotificationConfig;

public class SetAppNotificationParams {
    @SerializedName("user_level_configs")
    public AppNotificationConfig userConfig;
}
