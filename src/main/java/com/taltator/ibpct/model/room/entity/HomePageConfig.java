package com.taltator.ibpct.model.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Home page settings, one row (id 2006).
 */
@Entity
public class HomePageConfig {

    @PrimaryKey
    public int id = 2006;

    /**
     * 0 one column, otherwise two.
     */
    private int deviceListModel;

    public int getDeviceListModel() {
        return deviceListModel;
    }

    public void setDeviceListModel(int deviceListModel) {
        this.deviceListModel = deviceListModel;
    }
}
