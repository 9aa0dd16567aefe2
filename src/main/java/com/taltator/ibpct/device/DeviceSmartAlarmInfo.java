/*
 * parse copies the reply's top-level values and those inside "trigger" into fields of the same
 * name through BaseDeviceLocalInfo. That copy fills only the int, long, boolean, String and double
 * fields, so the arrays and nested models are left for callers to set. toJson is written by hand
 * to produce the device's shapes and leaves out values still at -1 or null.
 */
package com.taltator.ibpct.device;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings of one smart event (intrusion, line crossing, loitering, gathering, vehicle, face snap):
 * switch, sizes, sensitivity, time, direction and people count, areas, schedule and linkage.
 */
public class DeviceSmartAlarmInfo extends BaseDeviceLocalInfo {
    public boolean enable;
    /**
     * -1 when the parsed JSON had no such key.
     */
    public int minFaceSize = -1;
    /**
     * Left out of toJson while at -1.
     */
    public int snapType = -1;
    /**
     * Boxed so that null means not known, and putOpt then leaves the key out.
     */
    public Boolean enableHumanDetect;
    public Boolean enableVehicleDetect;
    public int alarmLinkScope;
    public int[] sensitivity;
    public int[] time;
    public int[] direction;
    public int[] persionNum;
    public DeviceEventAreaItem[] areaItem;
    public DeviceEventAreaItem minFaceRectItem;
    public int[][][] schedule;
    public LinkageActionInfo linkageActionInfo;
    /**
     * -1 leaves the key out. Otherwise 1 is written as true and any other value as false.
     */
    public int enableDrawTrackBox = -1;

    public static DeviceSmartAlarmInfo parse(JSONObject json) {
        DeviceSmartAlarmInfo info = new DeviceSmartAlarmInfo();
        BaseDeviceLocalInfo.parseJsonValue(info, json, new String[]{"trigger"});
        return info;
    }

    @Override
    public Object toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("enable", enable);
            json.putOpt("enableHumanDetect", enableHumanDetect);
            json.putOpt("enableVehicleDetect", enableVehicleDetect);
            // Written back in the forms parse reads: with a face size, one sensitivity value;
            // else one object per sub-rule.
            if (minFaceSize != -1) {
                json.put("minFaceSize", minFaceSize);
                if (sensitivity != null) {
                    // Only the first element goes out: sensitivity {60,40} writes
                    // "sensitivity":60.
                    json.put("sensitivity", sensitivity[0]);
                }
            } else {
                json.putOpt("sensitivity", subValues(sensitivity, "subSensitivity"));
            }
            if (snapType != -1) {
                json.put("snapType", snapType);
            }
            json.put("alarmLinkScope", alarmLinkScope);
            json.putOpt("time", subValues(time, "subTime"));
            json.putOpt("direction", subValues(direction, "subDirection"));
            json.putOpt("persionNum", subValues(persionNum, "subPersionNum"));
            if (minFaceRectItem != null) {
                json.put("minFaceRect", minFaceRectItem.toJson());
            }
            if (areaItem != null) {
                JSONArray area = new JSONArray();
                for (DeviceEventAreaItem item : areaItem) {
                    area.put(item.toJson());
                }
                json.put("area", area);
            }
            if (schedule != null) {
                // The three-level int array becomes nested JSON arrays with the same shape.
                json.put("schedule", new JSONArray(schedule));
            }
            if (linkageActionInfo != null) {
                json.put("linkageActionInfo", linkageActionInfo.toJson());
            }
            if (enableDrawTrackBox != -1) {
                json.put("enableDrawTrackBox", enableDrawTrackBox == 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Example: {5,10} with "subTime" gives [{"subTime":5},{"subTime":10}]. A null array returns
     * null, so putOpt leaves the key out.
     */
    private static JSONArray subValues(int[] values, String key) throws JSONException {
        if (values == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (int value : values) {
            array.put(new JSONObject().put(key, value));
        }
        return array;
    }
}
