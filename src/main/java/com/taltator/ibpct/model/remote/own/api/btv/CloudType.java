package com.taltator.ibpct.model.remote.own.api.btv;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Whether the basic and the senior cloud are sold to an account (1 yes).
 */
@Entity
public class CloudType {

    @PrimaryKey
    @NonNull
    public String userId = "";

    public int basic;

    public int senior;
}
