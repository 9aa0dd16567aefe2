// Placeholder from the cloud branch (issue 4) for the Room layer of issue 3; drop in favour of the Room branch at merge.
package com.taltator.ibpct.model.room.entity;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("cookie")
    private String cookie;
    @SerializedName("btv_host")
    private String btvHost;
    @SerializedName("ali_host")
    private String aliHost;

    public String getUserId() {
        return userId;
    }

    public String getCookie() {
        return cookie;
    }

    public String getBtvHost() {
        return btvHost;
    }

    public String getAliHost() {
        return aliHost;
    }
}
