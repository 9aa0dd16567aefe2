package com.taltator.ibpct.model.room.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One feedback order of the user: its number, type, first text, status (1 open, 2 closed), whether
 * an unread reply waits (is_notify 1) and its creation time in seconds.
 */
public class MyFeedbackItem {
    @SerializedName("fo_no")
    public String foNo;
    public int type;
    public String desc;
    public int status;
    @SerializedName("is_notify")
    public int isNotify;
    @SerializedName("create_time")
    public long createTime;
}
