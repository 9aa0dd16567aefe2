/*
 * parse reads x1..y8 into a 16-slot array ordered x1,y1,x2,y2,…, and set copies it into the
 * fields. toJson rebuilds that order to write back. Absent keys read as 0, and a null json gives
 * an all-zero item. The two flags are only stored by their setters and are not written by toJson.
 */
package com.taltator.ibpct.device;

import org.json.JSONObject;

/**
 * One detection polygon of up to 8 points, x1,y1..x8,y8 on the 0..10000 scale (10000 is the full
 * frame). Only points with a value are written out.
 */
public class DeviceEventAreaItem {
    private int x1;
    private int y1;
    private int x2;
    private int y2;
    private int x3;
    private int y3;
    private int x4;
    private int y4;
    private int x5;
    private int y5;
    private int x6;
    private int y6;
    private int x7;
    private int y7;
    private int x8;
    private int y8;
    private boolean shouldChangeValue = true;
    private boolean nvrNoParking;

    public static DeviceEventAreaItem parse(JSONObject json) {
        DeviceEventAreaItem item = new DeviceEventAreaItem();
        if (json == null) {
            return item;
        }
        // Slot 2i-2 holds the x of point i and slot 2i-1 its y: point 3 goes to slots 4 and 5,
        // point 8 to slots 14 and 15.
        int[] values = new int[16];
        for (int i = 1; i <= 8; i++) {
            values[2 * i - 2] = json.optInt("x" + i);
            values[2 * i - 1] = json.optInt("y" + i);
        }
        item.set(values);
        return item;
    }

    private void set(int[] v) {
        x1 = v[0]; y1 = v[1]; x2 = v[2]; y2 = v[3]; x3 = v[4]; y3 = v[5]; x4 = v[6]; y4 = v[7];
        x5 = v[8]; y5 = v[9]; x6 = v[10]; y6 = v[11]; x7 = v[12]; y7 = v[13]; x8 = v[14]; y8 = v[15];
    }

    public Object toJson() {
        JSONObject json = new JSONObject();
        int[] v = {x1, y1, x2, y2, x3, y3, x4, y4, x5, y5, x6, y6, x7, y7, x8, y8};
        try {
            for (int i = 1; i <= 8; i++) {
                // The first four points are always written, even at 0,0. Points 5 to 8 go out only
                // when x or y is non-zero: x5=0,y5=0 leaves both keys out, while x6=0,y6=120
                // writes both. A fifth-or-later point sitting exactly at 0,0 is therefore dropped.
                if (i <= 4 || v[2 * i - 2] != 0 || v[2 * i - 1] != 0) {
                    json.put("x" + i, v[2 * i - 2]);
                    json.put("y" + i, v[2 * i - 1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public void setShouldChangeValue(boolean shouldChangeValue) {
        this.shouldChangeValue = shouldChangeValue;
    }

    public void setNvrNoParking(boolean nvrNoParking) {
        this.nvrNoParking = nvrNoParking;
    }

    public void setX1(int x1) {
        this.x1 = x1;
    }

    public void setY1(int y1) {
        this.y1 = y1;
    }

    public void setX2(int x2) {
        this.x2 = x2;
    }

    public void setY2(int y2) {
        this.y2 = y2;
    }

    public void setX3(int x3) {
        this.x3 = x3;
    }

    public void setY3(int y3) {
        this.y3 = y3;
    }

    public void setX4(int x4) {
        this.x4 = x4;
    }

    public void setY4(int y4) {
        this.y4 = y4;
    }

    public void setX5(int x5) {
        this.x5 = x5;
    }

    public void setY5(int y5) {
        this.y5 = y5;
    }

    public void setX6(int x6) {
        this.x6 = x6;
    }

    public void setY6(int y6) {
        this.y6 = y6;
    }

    public void setX7(int x7) {
        this.x7 = x7;
    }

    public void setY7(int y7) {
        this.y7 = y7;
    }

    public void setX8(int x8) {
        this.x8 = x8;
    }

    public void setY8(int y8) {
        this.y8 = y8;
    }
}
