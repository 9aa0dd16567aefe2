/*
 * Holds scene-change detection settings (an enable flag, sensitivity with its reported bounds, a
 * weekly schedule and linkage actions), read with parse and written with toJson. The class fills
 * the IEventLocalInfo contract, but only enable, sensitivity, schedule and linkageActionInfo carry
 * state. The other getters return fixed values and their setters do nothing. The fields are
 * public, so callers can also change them without going through the setters.
 */
package com.taltator.ibpct.device;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @describe：场景变更
 */
public class DeviceSceneChange extends BaseDeviceLocalInfo implements IEventLocalInfo {
    public boolean enable;
    public int sensitivity;
    /**
     * Filled by parse from sensitivityMin and sensitivityMax but never written by toJson, so they
     * act as bounds read from the device only.
     */
    public int sensitivityMin;
    public int sensitivityMax;
    public int[][][] schedule;
    public LinkageActionInfo linkageActionInfo;


    @Override
    public boolean isEnable() {
        return enable;
    }

    @Override
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public int getSensitivity() {
        return sensitivity;
    }

    @Override
    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    @Override
    public long[] getArea() {
        return new long[0];
    }

    @Override
    public void setArea(long[] area) {

    }

    public int getSensitivityMin() {
        return sensitivityMin;
    }

    public void setSensitivityMin(int sensitivityMin) {
        this.sensitivityMin = sensitivityMin;
    }

    public int getSensitivityMax() {
        return sensitivityMax;
    }

    public void setSensitivityMax(int sensitivityMax) {
        this.sensitivityMax = sensitivityMax;
    }

    /**
     * Alarm type, link scope, person filter and IO status are not stored: each getter returns -1
     * and each setter drops its argument.
     */
    @Override
    public int getAlarmType() {
        return -1;
    }

    @Override
    public void setAlarmType(int alarmType) {

    }

    @Override
    public int getAlarmLinkScope() {
        return -1;
    }

    @Override
    public void setAlarmLinkScope(int alarmLinkScope) {

    }

    @Override
    public LinkageActionInfo getLinkageActionInfo() {
        return linkageActionInfo;
    }

    @Override
    public int getPersonFilterStatus() {
        return -1;
    }

    @Override
    public void setPersonFilterStatus(int personFilterStatus) {

    }

    @Override
    public int getIoStatus() {
        return -1;
    }

    @Override
    public void setIoStatus(int ioStatus) {

    }
    /**
     * Not one of the interface overrides; apart from the public field, this is the only way to
     * attach linkage actions.
     */
    public void setLinkageActionInfo(LinkageActionInfo linkageActionInfo) {
        this.linkageActionInfo = linkageActionInfo;
    }

    @Override
    public int[][][]  getSchedule() {
        return schedule;
    }

    @Override
    public void setSchedule(int[][][] schedule) {
        this.schedule = schedule;

    }

    /**
     * Every trigger flag getter returns -1 and every setter is empty, so trigger choices for this
     * event travel only through linkageActionInfo.
     */
    @Override
    public int getEnableAlarmSmtp() {
        return -1;
    }

    @Override
    public void setEnableAlarmSmtp(int enableAlarmSmtp) {

    }

    @Override
    public int getEnableAlarmFtp() {
        return -1;
    }

    @Override
    public void setEnableAlarmFtp(int enableAlarmFtp) {

    }

    @Override
    public int getEnableAlarmCloud() {
        return -1;
    }

    @Override
    public void setEnableAlarmCloud(int enableAlarmCloud) {

    }

    @Override
    public int getEnableAlarmRecord() {
        return -1;
    }

    @Override
    public void setEnableAlarmRecord(int enableAlarmRecord) {

    }

    @Override
    public int getEnableAlarmIo() {
        return -1;
    }

    @Override
    public void setEnableAlarmIo(int enableAlarmIo) {

    }

    @Override
    public int getEnableAlarmFlash() {
        return -1;
    }

    @Override
    public void setEnableAlarmFlash(int enableAlarmFlash) {

    }

    @Override
    public int getEnableAlarmSound() {
        return -1;
    }

    @Override
    public void setEnableAlarmSound(int enableAlarmSound) {

    }

    @Override
    public int getEnableAlarmFlashAll() {
        return -1;
    }

    @Override
    public void setEnableAlarmFlashAll(int enableAlarmFlashAll) {

    }
    /**
     * jsonObject must be non-null, because it is read at once. Missing keys give false for enable
     * and 0 for the sensitivity values; schedule and linkageActionInfo stay null when their keys
     * are absent.
     */
    public static DeviceSceneChange parse(JSONObject jsonObject) {
        DeviceSceneChange info = new DeviceSceneChange();
        info.enable = jsonObject.optBoolean("enable");
        info.sensitivity = jsonObject.optInt("sensitivity");
        info.sensitivityMin = jsonObject.optInt("sensitivityMin");
        info.sensitivityMax = jsonObject.optInt("sensitivityMax");

        // Converts the schedule level by level, the same way as the motion event class: non-array
        // entries leave null slots in the result.
        if (jsonObject.has("schedule")) {
            JSONArray ja = jsonObject.optJSONArray("schedule");
            if (ja != null) {
                int[][][] a = new int[ja.length()][][];
                for (int i = 0; i < ja.length(); i++) {
                    JSONArray jaWeek = ja.optJSONArray(i);
                    if (jaWeek != null) {
                        a[i] = new int[jaWeek.length()][];
                        for (int j = 0; j < jaWeek.length(); j++) {
                            JSONArray jaDay = jaWeek.optJSONArray(j);
                            if (jaDay != null) {
                                a[i][j] = new int[jaDay.length()];
                                for (int k = 0; k < jaDay.length(); k++) {
                                    a[i][j][k] = jaDay.optInt(k);
                                }
                            }
                        }
                    }
                }
                info.schedule = a;
            }
        }

        // Unlike DeviceMotionEventTimeInfo.parse, this does not map the linkage booleans onto
        // trigger fields.
        if (jsonObject.has("linkageActionInfo")) {
            LinkageActionInfo l = LinkageActionInfo.parse(jsonObject.optJSONObject("linkageActionInfo"));
            info.linkageActionInfo = l;
        }

        return info;
    }

    /**
     * Declared to return Object but builds a JSONObject, with all puts sharing one try block.
     */
    @Override
    public Object toJson() {
        JSONObject json = new JSONObject();
        try{
            json.put("enable", enable);
            json.put("sensitivity", sensitivity);
            if (linkageActionInfo != null) {
                json.put("linkageActionInfo", linkageActionInfo.toJson());
            }
            // schedule is omitted when null. A null inner array makes the loop throw; the catch
            // prints the stack trace, and the returned object keeps enable, sensitivity and any
            // linkage info but lacks schedule.
            if (schedule != null) {
                JSONArray jaSchedule = new JSONArray();
                if (schedule != null) {
                    for (int[][] tmp : schedule) {
                        JSONArray jaWeek = new JSONArray();
                        for (int[] tmp2 : tmp) {
                            JSONArray jaDay = new JSONArray();
                            for (int tmpi : tmp2) {
                                jaDay.put(tmpi);
                            }

                            jaWeek.put(jaDay);
                        }
                        jaSchedule.put(jaWeek);
                    }
                }
                json.put("schedule", jaSchedule);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Delimit type and record stream type are fixed at -1, and their setters ignore their input.
     */
    @Override
    public int getDelimitType() {
        return -1;
    }

    @Override
    public void setDelimitType(int delimitType) {

    }

    @Override
    public int getRecStreamType() {
        return -1;
    }

    @Override
    public void setRecStreamType(int recStreamType) {

    }
}
