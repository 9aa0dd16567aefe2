package com.taltator.ibpct.model.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Run-time state of the app, one row (id 2006) in the runtime database.
 */
@Entity
public class AppRuntimeData {

    @PrimaryKey
    public int id = 2006;

    /**
     * 1 logged in.
     */
    public int loginStatus;

    /**
     * Play type of the last play list and its size.
     */
    public String playType;

    public int playListSize;

    public boolean isLoginStatus() {
        return loginStatus == 1;
    }
}
