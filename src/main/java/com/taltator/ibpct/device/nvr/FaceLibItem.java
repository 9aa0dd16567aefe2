/*
 * Holds one face-library entry's enable flag, similarity and name, filled from JSON by the shared
 * parser with no nested group names.
 */
package com.taltator.ibpct.device.nvr;

import com.taltator.ibpct.device.BaseDeviceLocalInfo;

import org.json.JSONObject;

public class FaceLibItem extends BaseDeviceLocalInfo {
    public boolean enable;
    public int similarity;
    public String name;

    public static FaceLibItem parse(JSONObject jsonObject) {
        FaceLibItem item = new FaceLibItem();
        BaseDeviceLocalInfo.parseJsonValue(item, jsonObject, null);
        return item;
    }
}
