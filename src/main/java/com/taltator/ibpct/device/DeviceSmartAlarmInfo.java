package com.taltator.ibpct.device;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings of one smart event (intrusion, line crossing, loitering, gathering, vehicle, face snap):
 * switch, sizes, sensitivity, time, direction and people count, areas, schedule and linkage.
 */
public class DeviceSmartAlarmInfo extends BaseDeviceLocalInfo {
    public boolean enable;
    public int minFaceSize;
    public int snapType;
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
            if (areaItem != null) {
                JSONArray area = new JSONArray();
                for (DeviceEventAreaItem item : areaItem) {
                    area.put(item.toJson());
                }
                json.put("area", area);
            }
            if (schedule != null) {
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
}
