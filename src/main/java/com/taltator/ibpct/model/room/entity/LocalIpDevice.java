package com.taltator.ibpct.model.room.entity;

import java.util.List;

/**
 * Pairs one IP direct device with its per-channel local records.
 */
public class LocalIpDevice {

    public IpDirectDevice ipDirectDevice;

    public List<LocalDeviceInfo> localDeviceInfoList;
}
