package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Query of the alarm message list: event types, day starts (seconds), devices with their channels
 * and the read filter (-1 all, 0 unread only), one page of pageCount rows (page from 1).
 */
public class SelfMessageRequestBody {
    @SerializedName("alarm_types")
    public List<Integer> eventTypes;
    @SerializedName("days")
    public List<Integer> days;
    @SerializedName("devices")
    public List<SelfDeviceParams> devices;
    @SerializedName("is_read")
    public int isRead;
    public int page;
    @SerializedName("page_count")
    public int pageCount;
}
