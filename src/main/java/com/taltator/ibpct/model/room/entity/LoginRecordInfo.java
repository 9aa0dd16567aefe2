package com.taltator.ibpct.model.room.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

/**
 * A saved account with the profile of the same userId.
 */
public class LoginRecordInfo {

    @Embedded
    public LoginAccount loginAccount;

    @Relation(parentColumn = "userId", entityColumn = "userId")
    public UserInfo userInfo;
}
