/*
 * Maps one entry of a hostNotificationList array to public fields and back. parse reads each key
 * with opt defaults (0, empty string, false), so a missing key never throws. toJson writes the
 * same seven keys, so a parsed entry is sent back with the same key set.
 */
package com.taltator.ibpct.device;

import org.json.JSONObject;

/**
 * One alarm (notification) host of an IPC: where the camera posts its alarms.
 */
public class AlarmServer {
    public int id;
    public String url;
    public String domain;
    public String parameterFormatType;
    public boolean httpBroken;
    public int port;
    /** 0 http, 1 https. */
    public int protocolType;

    public static AlarmServer parse(JSONObject json) {
        AlarmServer server = new AlarmServer();
        // An absent or non-numeric id reads as 0, the same as a real id of 0.
        server.id = json.optInt("id");
        server.url = json.optString("url");
        server.domain = json.optString("domain");
        server.parameterFormatType = json.optString("parameterFormatType");
        server.httpBroken = json.optBoolean("httpBroken");
        server.port = json.optInt("port");
        server.protocolType = json.optInt("protocolType");
        return server;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("url", url);
            json.put("domain", domain);
            json.put("parameterFormatType", parameterFormatType);
            json.put("httpBroken", httpBroken);
            json.put("port", port);
            json.put("protocolType", protocolType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
