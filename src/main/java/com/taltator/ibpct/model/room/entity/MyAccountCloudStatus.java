package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * Cloud status of an account: effective orders, bound devices and orders not yet given a device.
 */
@Entity
public class MyAccountCloudStatus {

    @PrimaryKey
    @NonNull
    public String userId = "";

    public int haveEffectiveOrder;

    public int isBindDevice;

    public int noConfigureNum;

    /**
     * Stored as one TEXT column through StringListConverter.
     */
    public List<String> noConfigureCsoIds;
}
