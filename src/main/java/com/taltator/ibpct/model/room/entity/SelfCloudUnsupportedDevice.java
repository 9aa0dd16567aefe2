package com.taltator.ibpct.model.room.entity;

import java.io.Serializable;

/**
 * A device a cloud package does not support.
 */
public class SelfCloudUnsupportedDevice implements Serializable {

    public String deviceId;

    public String deviceName;

    /**
     * Contains "ipc" or "nvr".
     */
    public String deviceModel;
}
