/*
 * Models one event alarm configuration (area, weekly schedule, trigger flags and linkage actions)
 * and converts it to and from the device's JSON. parse builds an instance from a response: it
 * first maps the linkage booleans onto the integer trigger fields, then hands the trigger object
 * to BaseDeviceLocalInfo.parseJsonValue. toJson writes the same fields back, with the flags nested
 * under trigger. The integer flags use -1 for not set. Four of their setters also copy the value
 * into linkageActionInfo when one is attached, so the two forms share state.
 */
package com.taltator.ibpct.device;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe：设备移动报警布置配置
 */
public class DeviceMotionEventTimeInfo implements IEventLocalInfo {

    private int alarmType;
    private int alarmLinkScope;
    private int personFilterStatus;
    /**
     * Boxed so that null can mean absent: parse sets it only when the key exists, and toJson
     * writes it only when it is non-null.
     */
    private Boolean enableVehicleDetect;
    private int ioStatus;
    /**
     * Stays -1 unless parse finds a sensitivity key or the setter is called. toJson writes it only
     * when it is zero or more, so -1 keeps it out of the output.
     */
    private int sensitivity = -1;
    /**
     * Filled by parse only when the area array holds objects. getAreaItem returns this same array,
     * not a copy.
     */
    private DeviceEventAreaItem[] deviceEventAreaItem;
    public DeviceEventAreaItem[] getDeviceEventAreaItem() {
        return deviceEventAreaItem;
    }

    public void setDeviceEventAreaItem(DeviceEventAreaItem[] deviceEventAreaItem) {
        this.deviceEventAreaItem = deviceEventAreaItem;
    }

    @Override
    public DeviceEventAreaItem[] getAreaItem() {
        return deviceEventAreaItem;
    }
    /**
     * Optional. The SMTP, FTP, cloud and IO setters push their new value into it as a boolean when
     * it is non-null.
     */
    private LinkageActionInfo linkageActionInfo;

    @Override
    public LinkageActionInfo getLinkageActionInfo() {
        return linkageActionInfo;
    }

    private boolean enable;

    /**
     * Trigger flags, each -1 until set. parse fills SMTP, FTP, cloud, IO and serverAlarm as 1 or 0
     * from non-null linkage booleans. toJson sends all nine inside the trigger object, -1
     * included.
     */
    private int enableAlarmSmtp = -1;
    private int enableAlarmFtp  = -1;
    private int enableAlarmCloud= -1;
    private int enableAlarmRecord= -1;
    private int enableAlarmIo= -1;
    private int enableAlarmFlash= -1;
    private int enableAlarmSound = -1;
    private int enableAlarmFlashAll = -1;
    private int serverAlarm = -1;


    public int getServerAlarm() {
        return serverAlarm;
    }

    public void setServerAlarm(int serverAlarm) {
        this.serverAlarm = serverAlarm;
    }

    /**
     * Three nested levels as read from the schedule array. After parse, any inner level may be
     * null where the JSON held a non-array.
     */
    private int[][][] schedule;

    public void setLinkageActionInfo(LinkageActionInfo linkageActionInfo) {
        this.linkageActionInfo = linkageActionInfo;
    }

    public Boolean getEnableVehicleDetect() {
        return enableVehicleDetect;
    }

    public void setEnableVehicleDetect(Boolean enableVehicleDetect) {
        this.enableVehicleDetect = enableVehicleDetect;
    }

    @Override
    public int getAlarmType() {
        return alarmType;
    }

    @Override
    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    @Override
    public int getAlarmLinkScope() {
        return alarmLinkScope;
    }

    @Override
    public void setAlarmLinkScope(int alarmLinkScope) {
        this.alarmLinkScope = alarmLinkScope;
    }

    @Override
    public int getPersonFilterStatus() {
        return personFilterStatus;
    }

    @Override
    public void setPersonFilterStatus(int personFilterStatus) {
        this.personFilterStatus = personFilterStatus;
    }

    @Override
    public int getIoStatus() {
        return ioStatus;
    }

    @Override
    public void setIoStatus(int ioStatus) {
        this.ioStatus = ioStatus;
    }

    @Override
    public int[][][] getSchedule() {
        return schedule;
    }

    @Override
    public void setSchedule(int[][][] schedule) {
        this.schedule = schedule;
    }

    @Override
    public boolean isEnable() {
        return enable;
    }

    @Override
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public int getEnableAlarmSmtp() {
        return enableAlarmSmtp;
    }

    @Override
    public void setEnableAlarmSmtp(int enableAlarmSmtp) {
        this.enableAlarmSmtp = enableAlarmSmtp;
        // Only exactly 1 becomes true in the linkage info, so both 0 and -1 become false.
        // setServerAlarm and the record, flash, sound and flash-all setters do no such mirroring.
        if (linkageActionInfo != null) {
            linkageActionInfo.setSmtpAlarm(enableAlarmSmtp == 1);
        }
    }

    @Override
    public int getEnableAlarmFtp() {
        return enableAlarmFtp;
    }

    @Override
    public void setEnableAlarmFtp(int enableAlarmFtp) {
        this.enableAlarmFtp = enableAlarmFtp;
        if (linkageActionInfo != null) {
            linkageActionInfo.setFtpAlarm(enableAlarmFtp == 1);
        }
    }

    @Override
    public int getEnableAlarmCloud() {
        return enableAlarmCloud;
    }

    @Override
    public void setEnableAlarmCloud(int enableAlarmCloud) {
        this.enableAlarmCloud = enableAlarmCloud;
        if (linkageActionInfo != null) {
            linkageActionInfo.setCloudAlarm(enableAlarmCloud == 1);
        }
    }

    @Override
    public int getEnableAlarmRecord() {
        return enableAlarmRecord;
    }

    @Override
    public void setEnableAlarmRecord(int enableAlarmRecord) {
        this.enableAlarmRecord = enableAlarmRecord;
    }

    @Override
    public int getEnableAlarmIo() {
        return enableAlarmIo;
    }

    @Override
    public void setEnableAlarmIo(int enableAlarmIo) {
        this.enableAlarmIo = enableAlarmIo;

        if (linkageActionInfo != null) {
            linkageActionInfo.setIoAlarm(enableAlarmIo == 1);
        }
    }

    @Override
    public int getEnableAlarmFlash() {
        return enableAlarmFlash;
    }

    @Override
    public void setEnableAlarmFlash(int enableAlarmFlash) {
        this.enableAlarmFlash = enableAlarmFlash;
    }
    @Override
    public int getEnableAlarmSound() {
        return enableAlarmSound;
    }

    @Override
    public void setEnableAlarmSound(int enableAlarmSound) {
        this.enableAlarmSound = enableAlarmSound;
    }
    @Override
    public int getEnableAlarmFlashAll() {
        return enableAlarmFlashAll;
    }

    @Override
    public void setEnableAlarmFlashAll(int enableAlarmFlashAll) {
        this.enableAlarmFlashAll = enableAlarmFlashAll;
    }


    @Override
    public JSONObject toJson() {
        JSONObject info = new JSONObject();
        try {
            // Serializes every area item. A null element makes item.toJson() throw; the catch
            // below swallows it, and no area key is written at all.
            if (deviceEventAreaItem != null) {
                JSONArray ja = new JSONArray();
                info.remove("area");
                for (DeviceEventAreaItem item : deviceEventAreaItem) {
                    ja.put(item.toJson());
                }
                info.put("area", ja);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each put sits in its own try block, so a failure on one key does not drop the keys after
        // it.
        try {
            info.put("alarmType", alarmType);
        } catch (JSONException e) {
        }
        try {
            info.put("alarmLinkScope", alarmLinkScope);
        } catch (JSONException e) {
        }
        try {
            info.put("personFilterStatus", personFilterStatus);
        } catch (JSONException e) {
        }
        try {
            if (enableVehicleDetect != null) {
                info.put("enableVehicleDetect", enableVehicleDetect);
            }
        } catch (JSONException e) {
        }
        try {
            info.put("ioStatus", ioStatus);
        } catch (JSONException e) {
        }

        // schedule is always written: null becomes an empty array, and null inner arrays become
        // empty arrays. For example, {{{1,2}}, null} goes out as [[[1,2]],[]].
        try {
            JSONArray jaSchedule = new JSONArray();
            if (schedule != null) {
                for (int[][] tmp : schedule) {
                    JSONArray jaWeek = new JSONArray();
                    for (int[] tmp2 : tmp != null ? tmp : new int[0][]) {
                        JSONArray jaDay = new JSONArray();
                        for (int tmpi : tmp2 != null ? tmp2 : new int[0]) {
                            jaDay.put(tmpi);
                        }

                        jaWeek.put(jaDay);
                    }
                    jaSchedule.put(jaWeek);
                }
            }
            info.put("schedule", jaSchedule);
        } catch (JSONException e) {
        }

        try {

            JSONObject jo = new JSONObject();
            jo.put("enableAlarmSmtp", enableAlarmSmtp);
            jo.put("enableAlarmFtp", enableAlarmFtp);
            jo.put("enableAlarmCloud", enableAlarmCloud);
            jo.put("enableAlarmRecord", enableAlarmRecord);
            jo.put("enableAlarmIo", enableAlarmIo);
            jo.put("enableAlarmFlash", enableAlarmFlash);
            jo.put("enableAlarmSound", enableAlarmSound);
            jo.put("enableAlarmFlashAll", enableAlarmFlashAll);
            jo.put("serverAlarm", serverAlarm);
            info.put("trigger", jo);
        } catch (JSONException e) {
        }

        try {
            // enable is sent only for alarm types 2 and -2; for any other type the output has no
            // enable key.
            if (alarmType == 2||alarmType == -2) {
                info.put("enable", enable);
            }
        } catch (JSONException e) {
        }
        try {
            if (sensitivity >= 0) {
                info.put("sensitivity", sensitivity);
            }
        } catch (JSONException e) {
        }
        try {
            if (linkageActionInfo != null) {
                info.put("linkageActionInfo", linkageActionInfo.toJson());
            }
        } catch (JSONException e) {
        }
        return info;
    }

    /**
     * Returns null for null input. Missing integer keys become 0 through optInt, while enable,
     * sensitivity and enableVehicleDetect keep their defaults unless their key is present.
     */
    public static DeviceMotionEventTimeInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        DeviceMotionEventTimeInfo httpResult = new DeviceMotionEventTimeInfo();
        httpResult.alarmType = jsonObject.optInt("alarmType");
        httpResult.alarmLinkScope = jsonObject.optInt("alarmLinkScope");
        httpResult.personFilterStatus = jsonObject.optInt("personFilterStatus");
        httpResult.ioStatus = jsonObject.optInt("ioStatus");
        if (jsonObject.has("enableVehicleDetect")) {
            httpResult.enableVehicleDetect = jsonObject.optBoolean("enableVehicleDetect");
        }
        if (jsonObject.has("area")) {
            JSONArray ja = jsonObject.optJSONArray("area");
            if (ja != null) {
                if (ja.length() > 0) {
                    // Reads the area as items only when the first element's text contains a brace,
                    // that is, when it is an array of objects; a flat array such as [1,2,3] leaves
                    // deviceEventAreaItem null. In the object case the area key is removed from
                    // the caller's jsonObject, so the input is changed.
                    if (ja.optString(0).contains("{")) {
                        httpResult.deviceEventAreaItem = new DeviceEventAreaItem[ja.length()];
                        for (int i = 0; i < ja.length(); i++) {
                            httpResult.deviceEventAreaItem[i] = DeviceEventAreaItem.parse(ja.optJSONObject(i));
                        }
                        jsonObject.remove("area");
                    }
                }
            }
        }
        // Builds the schedule level by level. Entries that are not arrays leave null slots: for
        // example, [[[0,1]],5] gives a[0][0] = {0,1} and a[1] = null.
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
            httpResult.schedule = a;
        }

        if (jsonObject.has("enable")) {
            httpResult.enable = jsonObject.optBoolean("enable");
        }

        if (jsonObject.has("sensitivity")) {
            httpResult.sensitivity = jsonObject.optInt("sensitivity");
        }

        // The linkage booleans are tri-state. A null value leaves the matching trigger field at
        // -1; otherwise true maps to 1 and false to 0.
        if (jsonObject.has("linkageActionInfo")) {
            LinkageActionInfo l = LinkageActionInfo.parse(jsonObject.optJSONObject("linkageActionInfo"));
            httpResult.linkageActionInfo = l;
            if (l != null) {
                if (l.isSmtpAlarm() != null)
                httpResult.enableAlarmSmtp= l.isSmtpAlarm()?1 :0;
                if (l.isCloudAlarm() != null)
                httpResult.enableAlarmCloud = l.isCloudAlarm()?1 :0;
                if (l.isFtpAlarm() != null)
                httpResult.enableAlarmFtp = l.isFtpAlarm()?1:0;
                if (l.isIoAlarm() != null)
                httpResult.enableAlarmIo = l.isIoAlarm()?1 :0;
                if (l.getServerAlarm() != null)
                httpResult.serverAlarm = l.getServerAlarm()?1 :0;
            }
        }

        // Runs after the linkage mapping, so anything parseJsonValue writes from the trigger
        // object replaces the values just taken from linkageActionInfo.
        if (jsonObject.has("trigger")) {
            BaseDeviceLocalInfo.parseJsonValue(httpResult, jsonObject.optJSONObject("trigger"), null);
        }
        return httpResult;
    }

    @Override
    public String toString() {
        // Leaves out sensitivity, serverAlarm, area and linkageActionInfo. Arrays.toString shows
        // only the outer schedule level, so the inner arrays print as default object strings.
        return "DeviceMotionEventTimeInfo{" +
                "alarmType=" + alarmType +
                ", alarmLinkScope=" + alarmLinkScope +
                ", personFilterStatus=" + personFilterStatus +
                ", enableVehicleDetect=" + enableVehicleDetect +
                ", ioStatus=" + ioStatus +
                ", schedule=" + Arrays.toString(schedule) +
                ", enable=" + enable +
                ", enableAlarmSmtp=" + enableAlarmSmtp +
                ", enableAlarmFtp=" + enableAlarmFtp +
                ", enableAlarmCloud=" + enableAlarmCloud +
                ", enableAlarmRecord=" + enableAlarmRecord +
                ", enableAlarmIo=" + enableAlarmIo +
                ", enableAlarmFlash=" + enableAlarmFlash +
                ", enableAlarmSound=" + enableAlarmSound +
                ", enableAlarmFlashAll=" + enableAlarmFlashAll +
                '}';
    }

    @Override
    public int getSensitivity() {
        return sensitivity;
    }

    @Override
    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    /**
     * The area, delimit type and record stream type are not held here: the getters return an empty
     * array or 0, and the setters ignore their argument.
     */
    @Override
    public long[] getArea() {
        return new long[0];
    }

    @Override
    public void setArea(long[] area) {

    }

    @Override
    public int getDelimitType() {
        return 0;
    }

    @Override
    public void setDelimitType(int delimitType) {

    }

    @Override
    public int getRecStreamType() {
        return 0;
    }

    @Override
    public void setRecStreamType(int recStreamType) {

    }

}
