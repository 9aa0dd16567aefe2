/*
 * Gson payload for a feedback item; type, contact, desc and content use their field names as keys,
 * the rest snake_case.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

public class FeedbackItemPost {

    public int type;

    public String contact;//手机号码或者邮箱

    public String desc;

    @SerializedName("device_id")
    public String deviceId;//设备ID

    @SerializedName("phone_model")
    public String phoneModel;//手机信息

    public FeedbackItemPostContent content;

}
