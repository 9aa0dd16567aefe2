/*
 * Keeps one instance for the whole process, created when the class loads and reached through
 * getInstance. Callers read and write its fields through plain getters and setters with no
 * locking. The user id, cookie and foNo start as empty strings rather than null, and pushType and
 * systemMsgType start at -1 until they are set.
 */
package com.taltator.ibpct.model;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide session state: the application context, the logged-in user and cookie, push-tap
 * extras waiting for HomeActivity, and a small in-memory cache. Nothing here is persisted.
 */
public class Repository {
    private static final Repository INSTANCE = new Repository();

    public static Repository getInstance() {
        return INSTANCE;
    }

    /**
     * Null until setContext runs; AppDatabaseIml.getInstance calls getApplicationContext on it, so
     * setContext must come before the first database access.
     */
    private Context context;
    private String currentLoginUserId = "";
    private String currentCookie = "";
    /**
     * A cached pool makes threads on demand and reuses idle ones, and nothing here shuts it down.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Each key holds one value: a second put under the same key replaces the first, and
     * getCacheData on an unknown key returns null.
     */
    private final Map<String, Object> cacheData = new HashMap<>();
    private long eventId;
    private int pushType = -1;
    private int systemMsgType = -1;
    private String foNo = "";
    private boolean shouldRefreshDeviceList;
    /**
     * A public field that callers set and read directly, with no accessor.
     */
    public boolean isUnbindDeviceCloudVideo;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getCurrentLoginUserId() {
        return currentLoginUserId;
    }

    public void setCurrentLoginUserId(String currentLoginUserId) {
        this.currentLoginUserId = currentLoginUserId;
    }

    public String getCurrentCookie() {
        return currentCookie;
    }

    public void setCurrentCookie(String currentCookie) {
        this.currentCookie = currentCookie;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public void putCacheData(String key, Object value) {
        cacheData.put(key, value);
    }

    public Object getCacheData(String key) {
        return cacheData.get(key);
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public int getSystemMsgType() {
        return systemMsgType;
    }

    public void setSystemMsgType(int systemMsgType) {
        this.systemMsgType = systemMsgType;
    }

    public String getFoNo() {
        return foNo;
    }

    public void setFoNo(String foNo) {
        this.foNo = foNo;
    }

    public boolean isShouldRefreshDeviceList() {
        return shouldRefreshDeviceList;
    }

    public void setShouldRefreshDeviceList(boolean shouldRefreshDeviceList) {
        this.shouldRefreshDeviceList = shouldRefreshDeviceList;
    }
}
