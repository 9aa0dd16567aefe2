package com.taltator.ibpct.model.room.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of get-cloud-replay-list: one page of a device channel's cloud clips.
 */
public class CloudVideoList {
    @SerializedName("list")
    public List<SelfCloudVideoItem> list;

    @SerializedName("total")
    public int total;
}
