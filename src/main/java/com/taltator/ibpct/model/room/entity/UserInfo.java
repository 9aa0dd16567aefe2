// Placeholder from the cloud branch (issue 4) for the Room layer of issue 3; drop in favour of the Room branch at merge.
package com.taltator.ibpct.model.room.entity;

public class UserInfo {
    private String userId;
    private String cookie;
    private String btvHost;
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
