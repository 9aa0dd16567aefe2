/*
 * Gson payload for cloud video deletion; type lacks an annotation, so its field name is the key.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteCloudVideoBody {
    @SerializedName("is_history_mode")
    public int isHistoryMode;

    @SerializedName("am_ids")
    public List<String> messageIdList;//需要删除消息的数组ID

    public int type;
}
