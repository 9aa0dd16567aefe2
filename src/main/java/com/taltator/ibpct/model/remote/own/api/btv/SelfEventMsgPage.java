package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

import com.taltator.ibpct.model.room.entity.SelfCloudVideoItem;

import java.util.List;

/**
 * One page of the alarm message list, newest first.
 */
public class SelfEventMsgPage {
    @SerializedName("have_next_page")
    public int haveNextPage;
    @SerializedName("current_page")
    public int currentPage;
    @SerializedName("list")
    public List<SelfCloudVideoItem> list;
}
