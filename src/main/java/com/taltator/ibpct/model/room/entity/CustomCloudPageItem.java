package com.taltator.ibpct.model.room.entity;

public class CustomCloudPageItem {
    /**
     * Every new item gets this id, so all items share one key.
     */
    public static final int PRIMARY_KEY_VALUE = 2006;
    public int id;

    public int cloudType;

    public String data;

    public String userId;

    public CustomCloudPageItem() {
        this.id = PRIMARY_KEY_VALUE;
    }
}
