package com.taltator.ibpct.model.remote.own.api.aliluya;

/**
 * Holder of the Ali IoT host: set from UserInfo.getAliHost() after login, reset at logout.
 */
public class AliIotWebApi {
    public static String BASE_URL = "https://www.iot-service.example";
}
