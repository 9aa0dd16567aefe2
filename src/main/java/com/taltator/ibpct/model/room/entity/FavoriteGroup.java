/*
 * Room table of favourites groups. Its generated id is the value
 * FavoriteDeviceItem.favoriteGroupId refers to, and FavoriteAll loads each group with its entries.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A favourites group; defaultSystem 1 marks the default group, whose name may be empty.
 */
@Entity
public class FavoriteGroup {

    /**
     * Generated by Room when the group is inserted with id 0.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    private String groupName;

    private int defaultSystem;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getDefaultSystem() {
        return defaultSystem;
    }

    public void setDefaultSystem(int defaultSystem) {
        this.defaultSystem = defaultSystem;
    }

}
