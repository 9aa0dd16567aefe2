/*
 * Paged system message query body: a list of supported type codes, page and page_count, and an
 * is_read value.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SystemMsgRequestParams {
    @SerializedName("supported_types")
    public List<Integer> typeList;
    public int page;
    @SerializedName("page_count")
    public int pageCount;
    @SerializedName("is_read")
    public int status;
}
