/*
 * Room row holding a cloud type and a data string for a user. The constructor gives every instance
 * the same id, so objects created this way share one primary key.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class CustomCloudPageItem {
    public static final int PRIMARY_KEY_VALUE = 2006;
    @PrimaryKey
    public int id;

    @ColumnInfo(defaultValue = "-1")
    public int cloudType;

    public String data;

    @ColumnInfo(defaultValue = "''")
    public String userId;

    public CustomCloudPageItem() {
        this.id = PRIMARY_KEY_VALUE;
    }
}
