package com.taltator.ibpct.model.room.entity;

import java.util.List;

/**
 * Pairs one SN device with its per-channel local records.
 */
public class LocalSNDevice {
    public SNDeviceInfo snDeviceInfo;

    public List<LocalDeviceInfo> localDeviceInfoList;
}
