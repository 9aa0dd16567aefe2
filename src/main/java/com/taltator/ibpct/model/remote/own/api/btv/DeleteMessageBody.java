package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Alarm message ids to delete or to mark read; for marking read, an empty list means all.
 */
public class DeleteMessageBody {
    @SerializedName("am_ids")
    public List<String> amIds;
}
