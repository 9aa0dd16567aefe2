/*
 * Room row for one saved login, keyed by userId, with constants for the loginType field.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class LoginAccount {
    public static final int ACCOUNT = 1;
    public static final int GOOGLE_AUTH = 2;
    public static final int WECHAT_AUTH = 3;

    @PrimaryKey
    @NonNull
    public String userId;
    public String account;
    public String password;
    public String token;
    public int loginType;
    public long time;
    /**
     * The column defaults to 0 in the table schema.
     */
    @ColumnInfo(defaultValue = "0")
    public int savePassword;
}
