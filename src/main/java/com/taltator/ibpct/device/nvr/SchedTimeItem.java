/*
 * Converts one weekday entry of a schedule between its JSON form and an int array of [start, end]
 * pairs. parse builds an item from JSON, setOneDay can replace the pairs, and toJson writes the
 * item back in the same shape, keeping the parsed weekDay.
 */
package com.taltator.ibpct.device.nvr;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One weekday of an NVR "schedTime" array: {weekDay, timeSeg:[[start, end], ...]}, times in
 * minutes of the day.
 */
public class SchedTimeItem {
    private int weekDay;
    private int[][] oneDay = new int[0][];

    /**
     * Never returns null: a null object yields weekDay 0 with no segments, and a missing or
     * non-array timeSeg keeps the empty array, so toJson still writes an empty timeSeg.
     */
    public static SchedTimeItem parse(JSONObject json) {
        SchedTimeItem item = new SchedTimeItem();
        if (json == null) {
            return item;
        }
        item.weekDay = json.optInt("weekDay");
        JSONArray segs = json.optJSONArray("timeSeg");
        if (segs != null) {
            item.oneDay = new int[segs.length()][];
            for (int i = 0; i < segs.length(); i++) {
                JSONArray seg = segs.optJSONArray(i);
                // A slot that is not an array becomes [0, 0] rather than being dropped, so indices
                // stay aligned with the JSON; for example [[60,120],"x"] gives {{60,120},{0,0}},
                // and any elements past the second are ignored.
                item.oneDay[i] = seg == null ? new int[2] : new int[]{seg.optInt(0), seg.optInt(1)};
            }
        }
        return item;
    }

    public int getWeekDay() {
        return weekDay;
    }

    /**
     * Returns the stored array itself, so a caller's edits to it show up in the next toJson.
     */
    public int[][] getOneDay() {
        return oneDay;
    }

    public void setOneDay(int[][] oneDay) {
        this.oneDay = oneDay;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("weekDay", weekDay);
            JSONArray segs = new JSONArray();
            // A null set through setOneDay is written as an empty timeSeg array.
            if (oneDay != null) {
                for (int[] seg : oneDay) {
                    segs.put(new JSONArray().put(seg[0]).put(seg[1]));
                }
            }
            json.put("timeSeg", segs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
