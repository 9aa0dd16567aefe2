/*
 * Holds a channel's region code, plate library entries and weekly schedule, and converts them to
 * and from JSON. parse reads base through the shared parser, then builds PlateLibItem entries and
 * SchedTimeItem entries sorted by weekday. toJson writes channel, base.regionCode, plateLibList
 * and schedTime. getSchedule and setSchedule expose the schedule as per-day arrays indexed like
 * schedTimeItems.
 */
package com.taltator.ibpct.device.nvr;

import com.taltator.ibpct.device.BaseDeviceLocalInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarRecognition extends BaseDeviceLocalInfo {
    public int channel;
    public String[] regionCodeList;
    public String regionCode;
    public List<PlateLibItem> plateLibList;
    public SchedTimeItem[] schedTimeItems;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String[] getRegionCodeList() {
        return regionCodeList;
    }

    public void setRegionCodeList(String[] regionCodeList) {
        this.regionCodeList = regionCodeList;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public List<PlateLibItem> getPlateLibList() {
        return plateLibList;
    }

    public void setPlateLibList(List<PlateLibItem> plateLibList) {
        this.plateLibList = plateLibList;
    }

    public SchedTimeItem[] getSchedTimeItems() {
        return schedTimeItems;
    }

    public void setSchedTimeItems(SchedTimeItem[] schedTimeItems) {
        this.schedTimeItems = schedTimeItems;
    }

    /**
     * Returns null when no items are held; otherwise one getOneDay() result per item, in array
     * order.
     */
    public int[][][] getSchedule() {
        if (schedTimeItems != null) {
            int[][][] schedule = new int[schedTimeItems.length][][];
            for (int i = 0; i < schedTimeItems.length; i++) {
                schedule[i] = schedTimeItems[i].getOneDay();
            }
            return schedule;
        }
        return null;
    }

    /**
     * Null clears the items; otherwise schedule[i] overwrites the day of the existing
     * schedTimeItems[i], so the items must exist and number at least schedule.length.
     */
    public void setSchedule(int[][][] schedule) {
        if (schedule == null) {
            schedTimeItems = null;
            return;
        }

        for (int i = 0; i < schedule.length; i++) {
            schedTimeItems[i].setOneDay(schedule[i]);
        }
    }
    public static CarRecognition parse(JSONObject jsonObject) {
        // jsonObject must be non-null, because the has calls below dereference it.
        CarRecognition recognition = new CarRecognition();
        // Only the base group name is passed to the shared parser; the plate list and the schedule
        // are read below.
        BaseDeviceLocalInfo.parseJsonValue(recognition, jsonObject, new String[]{"base"});

        if (jsonObject.has("plateLibList")) {
            // The list is created whenever the key exists, so a value that is not an array yields
            // an empty list rather than null.
            recognition.plateLibList = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("plateLibList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element reaches PlateLibItem.parse as null.
                    PlateLibItem item = PlateLibItem.parse(jsonArray.optJSONObject(i));
                    recognition.plateLibList.add(item);
                }
            }
        }

        if (jsonObject.has("schedTime")) {
            JSONArray jsonArray = jsonObject.optJSONArray("schedTime");
            if (jsonArray != null) {
                recognition.schedTimeItems = new SchedTimeItem[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    recognition.schedTimeItems[i] = SchedTimeItem.parse(jsonArray.optJSONObject(i));
                }

                // Order the schedule days by weekday
                Arrays.sort(recognition.schedTimeItems, new Comparator<SchedTimeItem>() {
                    // Uses the same ordering as the scene-change parser: ascending weekday, with
                    // null entries comparing equal to anything.
                    @Override
                    public int compare(SchedTimeItem o1, SchedTimeItem o2) {
                        if (o1 != null && o2 != null) {
                            return Integer.compare(o1.getWeekDay(), o2.getWeekDay());
                        }
                        return 0;
                    }
                });
            }
        }

        return recognition;
    }

    @Override
    public Object toJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("channel", channel);

            JSONObject base = new JSONObject();
            // base carries only regionCode; when it is null, org.json's put leaves the key out.
            base.put("regionCode", regionCode);
            obj.put("base", base);

            if (plateLibList != null) {
                JSONArray jsonArray = new JSONArray();
                for (PlateLibItem item : plateLibList) {
                    jsonArray.put(item.toJson());
                }
                obj.put("plateLibList", jsonArray);
            }

            if (schedTimeItems != null) {
                JSONArray jsonArray = new JSONArray();
                for (SchedTimeItem item : schedTimeItems) {
                    jsonArray.put(item.toJson());
                }

                try {
                    obj.put("schedTime", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            // Catches any Exception, so a failure partway through returns only the keys put so
            // far.
            e.printStackTrace();
        }

        return obj;
    }
}
