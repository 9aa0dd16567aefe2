package com.taltator.ibpct.model.room.entity;

/**
 * One saved account's face in the answer of BtvApiService.refreshUserIconUrl: its user id, avatar
 * URL and nick name.
 */
public class UserImageItem {
    public String userId;
    public String userImg;
    public String nickName;
}
