/*
 * Common accessors let screens read and write an event's switch, schedule, linkage flags,
 * sensitivity, recording stream and area without knowing which model holds them. Implementers
 * supply everything except getAreaItem. toJson gives the form that is sent back.
 */
package com.taltator.ibpct.device;

/**
 * The settings of one alarm event, whatever model holds them; -1 means not supported.
 */
public interface IEventLocalInfo {
    /**
     * Null by default, so callers must handle an event that has no polygon areas.
     */
    default DeviceEventAreaItem[] getAreaItem() {
        return null;
    }

    LinkageActionInfo getLinkageActionInfo();

    int getAlarmType();

    void setAlarmType(int alarmType);

    int getAlarmLinkScope();

    void setAlarmLinkScope(int alarmLinkScope);

    int getPersonFilterStatus();

    void setPersonFilterStatus(int personFilterStatus);

    int getIoStatus();

    void setIoStatus(int ioStatus);

    int[][][] getSchedule();

    void setSchedule(int[][][] schedule);

    boolean isEnable();

    void setEnable(boolean enable);

    int getEnableAlarmSmtp();

    void setEnableAlarmSmtp(int enableAlarmSmtp);

    int getEnableAlarmFtp();

    void setEnableAlarmFtp(int enableAlarmFtp);

    int getEnableAlarmCloud();

    void setEnableAlarmCloud(int enableAlarmCloud);

    int getEnableAlarmRecord();

    void setEnableAlarmRecord(int enableAlarmRecord);

    int getEnableAlarmIo();

    void setEnableAlarmIo(int enableAlarmIo);

    int getEnableAlarmFlash();

    void setEnableAlarmFlash(int enableAlarmFlash);

    int getEnableAlarmSound();

    void setEnableAlarmSound(int enableAlarmSound);

    int getEnableAlarmFlashAll();

    void setEnableAlarmFlashAll(int enableAlarmFlashAll);

    Object toJson();

    int getSensitivity();

    void setSensitivity(int sensitivity);

    long[] getArea();

    void setArea(long[] area);

    int getDelimitType();

    void setDelimitType(int delimitType);

    int getRecStreamType();

    void setRecStreamType(int recStreamType);
}
