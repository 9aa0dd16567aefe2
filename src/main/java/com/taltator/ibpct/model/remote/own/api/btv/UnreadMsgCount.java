/*
 * Two unread counts, for system notices and for alarm messages, each read from its own JSON key as
 * a long.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

public class UnreadMsgCount {
    @SerializedName("unread_system_notice_count")
    public long unreadSystemMsgCount;
    @SerializedName("unread_alarm_message_count")
    public long unreadAlarmMsgCount;
}
