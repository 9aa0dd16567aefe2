/*
 * Maps a device's no-parking detection settings between JSON and Java objects.
 * DeviceSmartNoParking.parse fills the alarm fields it inherits and turns each "ruleList" entry
 * into a NoParking rule through NoParking.parse; toJson writes the inherited fields, then appends
 * each rule's JSON. NoParking reads either of two key layouts and records which one it saw in
 * isNvr, so that toJson writes back the same layout. Each rule's polygon is kept as numbered x/y
 * fields on a DeviceEventAreaItem and read back by field name through reflection. Point holds two
 * opposite corners of the smallest plate rectangle.
 */
package com.taltator.ibpct.device;

import android.text.TextUtils;

import com.taltator.ibpct.tools.KLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSmartNoParking extends DeviceSmartAlarmInfo {
    /**
     * Stays null unless "ruleList" was present as an array; in that case it holds only the entries
     * that parsed to a rule.
     */
    public List<NoParking> noParkingRuleList;

    public List<NoParking> getNoParkingRuleList() {
        return noParkingRuleList;
    }

    public void setNoParkingRuleList(List<NoParking> noParkingRuleList) {
        this.noParkingRuleList = noParkingRuleList;
    }

    /**
     * Adds "ruleList" only when the list is non-null, so a null list leaves the key out while an
     * empty list writes an empty array.
     */
    @Override
    public Object toJson() {
        // Depends on the superclass returning a JSONObject; any other type makes this cast throw
        // ClassCastException.
        JSONObject json = (JSONObject) super.toJson();
        JSONArray array = new JSONArray();
        try {

            if (noParkingRuleList != null) {
                for (NoParking item : noParkingRuleList) {
                    array.put(item.toJson());
                }

                json.put("ruleList", array);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Builds a new instance from a device JSON object, or returns null for null input. Optional
     * keys are copied only when present, so fields whose keys are missing keep their defaults.
     */
    public static DeviceSmartNoParking parse(JSONObject json) {
        if (json == null)
            return null;
        DeviceSmartNoParking info = new DeviceSmartNoParking();
        info.enable = json.optBoolean("enable");

        if (json.has("minFaceSize")) {
            info.minFaceSize = json.optInt("minFaceSize");
        }

        if (json.has("snapType")) {
            info.snapType = json.optInt("snapType");
        }

        if (json.has("enableHumanDetect")) {
            info.enableHumanDetect = json.optBoolean("enableHumanDetect");
        }

        if (json.has("enableVehicleDetect")) {
            info.enableVehicleDetect = json.optBoolean("enableVehicleDetect");
        }

        info.alarmLinkScope = json.optInt("alarmLinkScope");

        // The layout of "sensitivity" depends on "minFaceSize": with it, sensitivity is one plain
        // int; without it, sensitivity is an array of objects whose "subSensitivity" values fill
        // one slot each.
        if (json.has("sensitivity")) {
            if (json.has("minFaceSize")) {
                info.sensitivity = new int[1];
                info.sensitivity[0] = json.optInt("sensitivity");
            } else {
                JSONArray array = json.optJSONArray("sensitivity");
                if (array != null) {
                    // The array is sized to the JSON array, so an element that is not an object
                    // leaves its slot at 0 instead of shifting later values.
                    info.sensitivity = new int[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        if (object != null) {
                            info.sensitivity[i] = object
                                    .optInt("subSensitivity");
                        }
                    }
                }
            }
        }

        if (json.has("time")) {
            JSONArray array = json.optJSONArray("time");
            if (array != null) {
                info.time = new int[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        info.time[i] = object.optInt("subTime");
                    }
                }
            }
        }

        if (json.has("direction")) {
            JSONArray array = json.optJSONArray("direction");
            if (array != null) {
                info.direction = new int[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        info.direction[i] = object.optInt("subDirection");
                    }
                }
            }
        }

        if (json.has("persionNum")) {
            JSONArray array = json.optJSONArray("persionNum");
            if (array != null) {
                info.persionNum = new int[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        info.persionNum[i] = object.optInt("subPersionNum");
                    }
                }
            }
        }

        if (json.has("area")) {
            JSONArray array = json.optJSONArray("area");
            if (array != null) {
                info.areaItem = new DeviceEventAreaItem[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // Each element is passed on even when it is not an object, so
                    // DeviceEventAreaItem.parse receives null for it.
                    info.areaItem[i] = DeviceEventAreaItem.parse(object);
                }
            }
        }

        if (json.has("minFaceRect")) {
            JSONObject object = json.optJSONObject("minFaceRect");
            info.minFaceRectItem = DeviceEventAreaItem.parse(object);
        }

        if (json.has("schedule")) {
            JSONArray array = json.optJSONArray("schedule");
            if (array != null) {
                // Keeps the nesting of the JSON: outer entries, then each entry's ranges, then the
                // ints of each range. An inner entry that is not an array stays null in the
                // result.
                info.schedule = new int[array.length()][][];
                for (int i = 0; i < array.length(); ++i) {
                    JSONArray dayArray = array.optJSONArray(i);
                    if (dayArray != null) {
                        info.schedule[i] = new int[dayArray.length()][];
                        for (int j = 0; j < dayArray.length(); ++j) {
                            JSONArray timeArray = dayArray.optJSONArray(j);
                            if (timeArray != null) {
                                info.schedule[i][j] = new int[timeArray.length()];
                                for (int k = 0; k < timeArray.length(); ++k) {
                                    info.schedule[i][j][k] = timeArray.optInt(k);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (json.has("linkageActionInfo")) {
            info.linkageActionInfo = LinkageActionInfo
                    .parse(json.optJSONObject("linkageActionInfo"));
        }

        if (json.has("trigger")) {
            JSONObject trigger = json.optJSONObject("trigger");
            BaseDeviceLocalInfo.parseJsonValue(info, trigger, null);
        }

        // Stored as three states: 1 for true, 0 for false, -1 when the key is absent.
        if (json.has("enableDrawTrackBox")) {
            info.enableDrawTrackBox = json.optBoolean("enableDrawTrackBox") ? 1 : 0;
        } else {
            info.enableDrawTrackBox = -1;
        }

        if (json.has("ruleList")) {
            JSONArray array = json.optJSONArray("ruleList");

            if (array != null) {
                info.noParkingRuleList = new ArrayList<>();
                // NoParking.parse returns null only for an element that is not a JSON object, and
                // such an element is dropped, so the list can be shorter than the array.
                for (int i = 0; i < array.length(); i++) {
                    NoParking item = NoParking.parse(array.optJSONObject(i));
                    if (item != null)
                        info.noParkingRuleList.add(item);
                }
            }
        }

        return info;
    }


    /**
     * Holds one no-parking rule. The -1 and null defaults mark values the device did not send, and
     * toJson uses them to leave those keys out.
     */
    public static class NoParking {
        public int snapType = -1;
        public int widthPix = -1;
        public int heightPix = -1;
        public Boolean enableHumanDetect = null;
        public Boolean enableVehicleDetect = null;
        public Point minPlateRectPix;

        public int maxPointNum;
        public DeviceEventAreaItem pointListItem;
        public int timeout = -1;
        public int timeoutMax;
        public int timeoutMin;
        public int parkingTimeMax;
        public int parkingTimeMin;
        public int sensitivityMax;
        public int sensitivityMin;
        public int parkingTime = -1;
        /**
         * Set only by parse when the rule carries a "time" key; it picks the key layout that
         * toJson writes.
         */
        private boolean isNvr = false;
        public int sensitivity;

        /**
         * Returns the plate rectangle's width (x2 minus x1), or -1 when no rectangle was parsed.
         */
        public int getMinPx() {
            if (minPlateRectPix == null)
                return -1;

            return minPlateRectPix.x2 - minPlateRectPix.x1;
        }

        /**
         * Centres a rectangle px wide and px/4 high inside the widthPix by heightPix frame, using
         * integer division. For example, with a 1920 by 1080 frame and px 400, x1 = 760, x2 =
         * 1160, y1 = (1080 - 100) / 2 = 490 and y2 = 590. When px is wider than the frame, the
         * rectangle takes the full width and widthPix/4 as its height. It does nothing for a
         * negative px or when no rectangle exists.
         */
        public void setMinPx(int px) {
            if (px < 0 || minPlateRectPix == null) {
                return;
            }


            int x1 = 0;
            int x2 = widthPix;
            int y1 = 0;
            int y2 = heightPix;

            if (px <= widthPix) {
                x1 = (widthPix - px) / 2;
                x2 = widthPix - x1;
                y1 = (heightPix - px / 4) / 2;
                y2 = heightPix - y1;
            } else {
                y1 = (heightPix - widthPix / 4) / 2;
                y2 = heightPix - y1;
            }


            minPlateRectPix.x1 = x1;
            minPlateRectPix.x2 = x2;
            minPlateRectPix.y1 = y1;
            minPlateRectPix.y2 = y2;
        }

        /**
         * Takes corners 1 and 3 of a four-point JSON box, the two diagonal corners, as the
         * rectangle's two corners. It replaces any existing rectangle.
         */
        public void setCarPoint(JSONObject json) {
            minPlateRectPix = new Point();
            minPlateRectPix.x1 = json.optInt("x1");
            minPlateRectPix.x2 = json.optInt("x3");
            minPlateRectPix.y1 = json.optInt("y1");
            minPlateRectPix.y2 = json.optInt("y3");
        }

        /**
         * Writes the rule in the same layout it was read in. Device values that were never set are
         * left out, going by their -1 or null markers.
         */
        public JSONObject toJson() {

            JSONObject json = new JSONObject();

            try {

                // The NVR layout writes the parking time as "time" and writes the timeout under
                // both "retentionTime" and "timeout". The other layout writes the parking-time and
                // sensitivity bounds as separate keys.
                if(isNvr) {
                    json.put("maxPointNum", maxPointNum);
                    json.put("time", parkingTime);
                    json.put("retentionTime", timeout);
                    json.put("timeout", timeout);
                    json.put("sensitivity", sensitivity);
                } else {
                    json.put("maxPointNum", maxPointNum);
                    json.put("parkingTimeMax", parkingTimeMax);
                    json.put("parkingTimeMin", parkingTimeMin);
                    json.put("parkingTime", parkingTime);
                    json.put("timeout", timeout);
                    json.put("sensitivityMax", sensitivityMax);
                    json.put("sensitivityMin", sensitivityMin);
                    json.put("sensitivity", sensitivity);
                }

                // Both detection flags are written only when enableHumanDetect was parsed.
                // enableVehicleDetect is not checked on its own.
                if (enableHumanDetect != null) {
                    json.put("enableHumanDetect", enableHumanDetect);
                    json.put("enableVehicleDetect", enableVehicleDetect);
                }

                if (snapType >= 0) {
                    json.put("snapType", snapType);
                }

                if (minPlateRectPix != null) {
                    json.put("widthPix", widthPix);
                    json.put("heightPix", heightPix);
                    JSONObject car = new JSONObject();
                    car.put("x1", minPlateRectPix.x1);
                    car.put("x2", minPlateRectPix.x2);
                    car.put("y1", minPlateRectPix.y1);
                    car.put("y2", minPlateRectPix.y2);
                    json.put("minPlateRectPix", car);
                }

                JSONArray pointList = new JSONArray();

                boolean isAllZero = true;
                boolean allHightValue = false;
                // Reads x1..xN and y1..yN from pointListItem by field name, where N is
                // maxPointNum. A point is written only when both coordinates are non-negative.
                // When maxPointNum is 0 the loop does not run, the list stays empty and isAllZero
                // stays true. A null pointListItem throws inside getObjectData; the catch below
                // logs it, and the JSON is returned without "pointList".
                for (int i = 1; i <= maxPointNum; i++) {
                    JSONObject object = new JSONObject();
                    int x = getObjectData(pointListItem, "x" + i);
                    int y = getObjectData(pointListItem, "y" + i);

                    if (x >= 0 && y >= 0) {
                        object.put("x", x);
                        object.put("y", y);
                        pointList.put(object);
                    }

                    if (x > 0 || y > 0) {
                        isAllZero = false;
                    }

                    // Reassigned on every pass, so after the loop it reflects only the x of the
                    // last point read.
                    allHightValue = x == 10000;

                }

                // In that case the collected points are replaced by a fixed four-point rectangle.
                if (allHightValue) {

                    JSONArray list = new JSONArray();
                    JSONObject one = new JSONObject();
                    JSONObject two = new JSONObject();
                    JSONObject three = new JSONObject();
                    JSONObject four = new JSONObject();

                    one.put("x", 20);
                    one.put("y", 30);

                    two.put("x", 9941);
                    two.put("y", 30);

                    three.put("x", 9941);
                    three.put("y", 9941);

                    four.put("x", 20);
                    four.put("y", 9941);

                    list.put(one);
                    list.put(two);
                    list.put(three);
                    list.put(four);

                    json.put("pointList", list);

                } else {
                    json.put("pointList", pointList);
                }

                // In the NVR layout a polygon whose coordinates are all zero is sent as an empty
                // list, matching the empty list that parse turns into zeroed coordinates.
                if(isAllZero && isNvr) {
                    json.put("pointList", new JSONArray());
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return json;
        }

        /**
         * Looks up an int field by name among the fields declared directly on the object's own
         * class; inherited fields are not searched. It returns 0 when no field matches, and toJson
         * treats that 0 as a valid coordinate.
         */
        private int getObjectData(Object object, String filedName) {
            Class clazz = object.getClass();
            Field[] fields = clazz.getDeclaredFields();
            int value = 0;
            for (Field field : fields) {
                field.setAccessible(true);

                // These two fields are skipped before getInt is called on them.
                if(TextUtils.equals("shouldChangeValue", field.getName()) || TextUtils.equals("nvrNoParking", field.getName())) {
                    continue;
                }

                try {
                    // Logs every field's name and int value on each lookup, so a single toJson
                    // call logs the whole field list twice per point.
                    KLog.d("no parking field = " + field.getName() + ", filedName = " + filedName + " , fieldValue = " + field.getInt(object));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                if(TextUtils.equals(field.getName(), filedName)) {
                    try {
                        return field.getInt(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return value;
        }

        /**
         * Returns null only for null input. Any exception while reading is logged, and the rule is
         * returned with the fields filled so far.
         */
        public static NoParking parse(JSONObject json) {
            if (json == null) {
                return null;
            }

            NoParking noParking = new NoParking();

            try {

                if (json.has("snapType")) {
                    noParking.snapType = json.optInt("snapType");
                }

                if (json.has("widthPix")) {
                    noParking.widthPix = json.optInt("widthPix");
                }

                if (json.has("heightPix")) {
                    noParking.heightPix = json.optInt("heightPix");
                }

                if (json.has("minPlateRectPix")) {
                    JSONObject object = json.optJSONObject("minPlateRectPix");
                    noParking.minPlateRectPix = new Point();
                    // A "minPlateRectPix" value that is not an object makes this line throw; the
                    // outer catch then stops parsing at this key.
                    noParking.minPlateRectPix.x1 = object.optInt("x1");
                    noParking.minPlateRectPix.x2 = object.optInt("x2");
                    noParking.minPlateRectPix.y1 = object.optInt("y1");
                    noParking.minPlateRectPix.y2 = object.optInt("y2");
                }

                if (json.has("enableHumanDetect")) {
                    noParking.enableHumanDetect = json.optBoolean("enableHumanDetect");
                }

                if (json.has("enableVehicleDetect")) {
                    noParking.enableVehicleDetect = json.optBoolean("enableVehicleDetect");
                }

                // The default of -1 keeps timeout marked as unset when the key is missing.
                noParking.timeout = json.optInt("timeout", -1);
                noParking.timeoutMax = json.optInt("timeoutMax");
                noParking.timeoutMin = json.optInt("timeoutMin");

                // When "retentionTime" is present, its value and its bounds replace the timeout
                // values read just above.
                if (json.has("retentionTime")) {
                    noParking.timeout = json.optInt("retentionTime", -1);
                    noParking.timeoutMax = json.optInt("retentionTimeMax");
                    noParking.timeoutMin = json.optInt("retentionTimeMin");
                }

                noParking.maxPointNum = json.optInt("maxPointNum");
                noParking.parkingTimeMax = json.optInt("parkingTimeMax");
                noParking.parkingTimeMin = json.optInt("parkingTimeMin");
                noParking.parkingTime = json.optInt("parkingTime", -1);

                // The presence of "time" marks the NVR layout; its value and bounds then replace
                // the parkingTime values read just above.
                if(json.has("time")) {
                    noParking.isNvr = true;
                    noParking.parkingTimeMax = json.optInt("timeMax");
                    noParking.parkingTimeMin = json.optInt("timeMin");
                    noParking.parkingTime = json.optInt("time");
                }

                noParking.sensitivity = json.optInt("sensitivity");
                noParking.sensitivityMin = json.optInt("sensitivityMin");
                noParking.sensitivityMax = json.optInt("sensitivityMax");

                if (json.has("pointList")) {

                    JSONArray list = json.optJSONArray("pointList");

                    if(list != null) {

                        // An empty list becomes an item with zeroed coordinates: x1-y4, plus x5-y8
                        // only when maxPointNum is 8.
                        if(list.length() == 0) {
                            noParking.pointListItem = new DeviceEventAreaItem();

                            if(noParking.isNvr) {
                                noParking.pointListItem.setShouldChangeValue(false);
                            }

                            noParking.pointListItem.setX1(0);
                            noParking.pointListItem.setX2(0);
                            noParking.pointListItem.setX3(0);
                            noParking.pointListItem.setX4(0);
                            noParking.pointListItem.setY1(0);
                            noParking.pointListItem.setY2(0);
                            noParking.pointListItem.setY3(0);
                            noParking.pointListItem.setY4(0);

                            if (noParking.maxPointNum == 8) {
                                noParking.pointListItem.setX5(0);
                                noParking.pointListItem.setX6(0);
                                noParking.pointListItem.setX7(0);
                                noParking.pointListItem.setX8(0);
                                noParking.pointListItem.setY5(0);
                                noParking.pointListItem.setY6(0);
                                noParking.pointListItem.setY7(0);
                                noParking.pointListItem.setY8(0);
                            }
                        } else {
                            // Flattens the list into numbered keys. For example,
                            // [{x:1,y:2},{x:3,y:4}] becomes {x1:1,y1:2,x2:3,y2:4}, so
                            // pointListItem gets the same field names that toJson's reflection
                            // reads. An element that is not an object throws here and is handled
                            // by the outer catch.
                            JSONObject area = new JSONObject();

                            for (int i = 1; i <= list.length(); i++) {
                                JSONObject item = list.optJSONObject(i - 1);

                                area.put("x" + i, item.optInt("x"));
                                area.put("y" + i, item.optInt("y"));
                            }

                            noParking.pointListItem = DeviceEventAreaItem.parse(area);

                            if(noParking.isNvr) {
                                noParking.pointListItem.setShouldChangeValue(false);
                            }

                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return noParking;
        }
    }

    /**
     * Stores the top-left (x1, y1) and bottom-right (x2, y2) corners of the plate rectangle. The
     * same key names are used for reading and writing "minPlateRectPix".
     */
    public static class Point {
        public int x1;
        public int x2;
        public int y1;
        public int y2;
    }
}
