/*
 * One page of system messages: the SystemInfoItem list, the current page, and a have_next_page
 * flag held as an int.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SystemMsgResponse {
    @SerializedName("have_next_page")
    public int haveNextPage;
    @SerializedName("current_page")
    public int currentPage;
    @SerializedName("list")
    public List<SystemInfoItem> systemInfoItemList;
}
