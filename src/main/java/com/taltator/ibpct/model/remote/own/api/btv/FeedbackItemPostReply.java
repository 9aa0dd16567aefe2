package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

/**
 * A reply of the user to a feedback order.
 */
public class FeedbackItemPostReply {
    @SerializedName("fo_no")
    public String foNo;
    public FeedbackItemPostContent content;
}
