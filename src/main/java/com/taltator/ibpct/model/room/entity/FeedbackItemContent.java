package com.taltator.ibpct.model.room.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One message of a feedback thread: the user's or the service's, with its time.
 */
public class FeedbackItemContent {
    public String text;
    @SerializedName("is_reply")
    public int isReply;
    @SerializedName("create_time")
    public long createTime;
}
