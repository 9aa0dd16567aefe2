package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The home page menu and groups last chosen by a user.
 */
@Entity
public class HomeGroupCache {

    @PrimaryKey
    @NonNull
    public String userId = "";

    public long groupId;

    public int menuType;

    public long favoriteGroupId;
}
