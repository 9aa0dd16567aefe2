/*
 * parse turns the hostNotificationList array into AlarmServer objects, and toJson writes them back
 * under the same key, so a read list can be edited and returned. Null data or a missing array
 * gives an empty list, not null, and entries that are not objects are skipped.
 */
package com.taltator.ibpct.device;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of /api/network/alarm-server: the camera's alarm hosts.
 */
public class IpcAlarmServer {
    public List<AlarmServer> hostNotificationList = new ArrayList<>();

    public static IpcAlarmServer parse(JSONObject data) {
        IpcAlarmServer server = new IpcAlarmServer();
        JSONArray list = data == null ? null : data.optJSONArray("hostNotificationList");
        // The null check in the loop condition covers a missing array without a separate branch.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                server.hostNotificationList.add(AlarmServer.parse(item));
            }
        }
        return server;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JSONArray list = new JSONArray();
        for (AlarmServer server : hostNotificationList) {
            list.put(server.toJson());
        }
        try {
            json.put("hostNotificationList", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
