/*
 * Screens work through option codes. sub strips SUB_MENU_MASK, urlOf picks the url for the code
 * and item, querySubAttr shapes that url's cached data for the screen, and setting edits a copy of
 * it and sends it. refresh and setting both go through send, which builds the request with
 * request() and enqueues a WorkManager job. When the job ends, a main-thread observer hands the
 * reply to parse, which stores data in cache by url and calls onParsed for subclasses. The
 * capability url should be refreshed before isSubMenuEnable is asked about rows that have
 * capability keys. A read of any other url sets currentUrl, which the linkage codes use.
 */
package com.taltator.ibpct.device;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.model.CustomViewModelFactory;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.worker.DeviceSDKWork;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The settings of one device or channel as the device keeps them: each /api/... url's data as last
 * read or written. Option codes (IDeviceConfig.ConfigSubOptions) map to a url and a part of its
 * data; refresh reads a url and setting writes one through DeviceSDKWork
 * ({cmd:"cmd_get_param"|"cmd_set_param", ..., httpSDKParam:{url, action, code, data}}). Replies go to
 * the shared DeviceConfigViewModel: a read's or a saved write's reply JSON, a write's result (1 done, 0 refused).
 */
public abstract class SdkDeviceConfig implements IDeviceConfig {
    /** Event switches: querySubAttr(o,"") is "1"/"0" from data.enable; o+1 is the area, o+2 the schedule. */
    private static final int[] STATUS = {65, 71, 77, 81, 85, 89, 93, 97, 145, 149, 153, 160, 168, 174, 177, 182, 190, 197, 204, 211, 218, 226};
    /** Schedules that are not status+2: 7 days of ["HH:MM","HH:MM"] pairs in data.schedule. */
    private static final int[] TIME = {118, 183};
    /** Capability keys of the menu rows; a row stays hidden until the capability is read, and when the device answers 0. */
    private static final Map<Integer, String> CAPABILITY = new HashMap<>();
    /** alarmType index (the IPC linkage screens' order) to event url. */
    public static final String[] ALARM_TYPE_URL = {"/api/event/alarm-schedule", "/api/event/intrusion", "/api/event/line-crossing",
            "/api/event/loitering", "/api/event/people-gathering", "/api/event/vehicle", "/api/event/region-entrance",
            "/api/event/region-exiting", "/api/event/face-snap", "/api/event/video-loss", "/api/event/video-cover",
            "/api/event/human-detect", "", "", "", "/api/event/device-revoke-detect", "/api/event/illegal-parking",
            "/api/event/audio-detection", "/api/event/line-crossing-count", "", "/api/event/audio-detection",
            "/api/event/scene-change", "/api/event/item-legacy", "/api/event/item-moved", "/api/event/heat-map", "/api/event/license-plate"};
    /** linkType (NVR linkage) to event url. */
    public static final String[] LINK_TYPE_URL = {"/api/event/motion", "/api/event/video-loss", "/api/event/video-cover",
            "/api/event/exception", "/api/event/alarm-in", "/api/event/alarm-out", "/api/event/intrusion", "/api/event/line-crossing",
            "/api/event/loitering", "/api/event/people-gathering", "/api/event/vehicle", "/api/event/region-entrance",
            "/api/event/region-exiting", "/api/event/face-snap", "/api/event/human-detect", "/api/event/device-revoke-detect",
            "/api/event/illegal-parking", "/api/event/audio-detection", "/api/event/line-crossing-count", "", "",
            "/api/event/scene-change", "/api/event/item-legacy", "/api/event/item-moved", "/api/event/heat-map", "/api/event/license-plate"};

    /** A face comparison trigger's keys (NvrLinkItem) and the linkage screens' keys for them, as CarLibLinkActivity maps them. */
    private static final String[][] TRIGGER_KEYS = {{"enableDisplay", "display"}, {"enableFullScreen", "fullScreen"},
            {"enableBuzzer", "beeper"}, {"enableEmail", "emailGo"}, {"enablePushCenter", "reportAlarm"},
            {"enableRecord", "channelRecord"}, {"enableFtp", "enableFtp"}, {"enableSoundAlarm", "soundAlarm"},
            {"enableLightAlarm", "lightAlarm"}, {"alarmOutChannelMask", "linkOutPutValue"}};

    static {
        // Keys are sub codes (after sub()). Codes 120 and 121 share one capability key.
        CAPABILITY.put(65, "supportMotion");
        CAPABILITY.put(71, "supportAlarmIn");
        CAPABILITY.put(77, "supportVideoCover");
        CAPABILITY.put(80, "supportRegionalIntrusionDetection");
        CAPABILITY.put(84, "supportCrossBorderDetection");
        CAPABILITY.put(88, "supportPeopleStayDetection");
        CAPABILITY.put(92, "supportPeopleGatheringDetection");
        CAPABILITY.put(96, "supportVehicleDetection");
        CAPABILITY.put(144, "supportRegionEntranceDetection");
        CAPABILITY.put(148, "supportRegionExitingDetection");
        CAPABILITY.put(152, "supportNoParkingDetection");
        CAPABILITY.put(159, "supportLineCrossingCount");
        CAPABILITY.put(167, "supportFaceSnapDetection");
        CAPABILITY.put(177, "supportSceneChangeDetection");
        CAPABILITY.put(182, "supportAudioDetection");
        CAPABILITY.put(186, "supportAlarmServer");
        CAPABILITY.put(189, "supportItemLegacyDetection");
        CAPABILITY.put(196, "supportItemPickingDetection");
        CAPABILITY.put(203, "supportHeatMap");
        CAPABILITY.put(210, "supportLicensePlate");
        CAPABILITY.put(113, "supportAlarmOut");
        CAPABILITY.put(114, "supportSoundAlarm");
        CAPABILITY.put(120, "supportLightAlarm");
        CAPABILITY.put(121, "supportLightAlarm");
        CAPABILITY.put(117, "supportRevoke");
        CAPABILITY.put(218, "supportFaceCompare");
        CAPABILITY.put(226, "supportPlateCompare");
    }

    protected final String deviceId;
    protected final int channel;
    protected final String user;
    protected final String password;
    /**
     * Maps a url to the data last read from the device or last written. Writes update it before
     * the device answers.
     */
    protected final Map<String, JSONObject> cache = new ConcurrentHashMap<>();
    /** The url last read: the event whose linkage the linkage options edit. */
    protected String currentUrl;
    /** The general-alarm screen's marker: "in" motion, "input" alarm input. */
    protected String motionMarker = "in";

    protected SdkDeviceConfig(String deviceId, int channel, String user, String password) {
        this.deviceId = deviceId;
        this.channel = channel;
        this.user = user;
        this.password = password;
    }

    /** The url of the device's capability reply. */
    protected abstract String capabilityUrl();

    /**
     * Every number this class compares an option with is this sub code.
     */
    public static int sub(int option) {
        return option - SUB_MENU_MASK;
    }

    private static boolean in(int[] list, int n) {
        for (int i : list) {
            if (i == n) {
                return true;
            }
        }
        return false;
    }

    private static boolean isStatus(int n) {
        return in(STATUS, n);
    }

    private static boolean isTime(int n) {
        // A schedule code is either listed in TIME or sits two after a status code: 67 (65+2) and
        // 91 (89+2) count, and 118 is listed.
        return in(TIME, n) || isStatus(n - 2);
    }

    /**
     * The url an option reads and writes; item may name the url itself (linkage codes).
     */
    protected String urlOf(int n, String item) {
        // Checked in order: an item that is itself a url wins, then a JSON item's url, then its
        // linkType, then its type (only for codes 121, 76, 185, 158, 165, 173), and last the
        // code's fixed range. Example: item {"linkType":7} gives LINK_TYPE_URL[7],
        // "/api/event/line-crossing", whatever n is.
        if (item != null && item.startsWith("/api/")) {
            return item;
        }
        if (item != null && item.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(item);
                if (json.has("url")) {
                    return json.optString("url");
                }
                if (json.has("linkType")) {
                    // An index outside the array throws, the catch below swallows it, and the
                    // code's own fixed url is used instead.
                    return LINK_TYPE_URL[json.optInt("linkType")];
                }
                if (json.has("type") && (n == 121 || n == 76 || n == 185 || n == 158 || n == 165 || n == 173)) {
                    return ALARM_TYPE_URL[json.optInt("type")];
                }
            } catch (Exception e) {
                // not an object: the option's own url
            }
        }
        if (n >= 65 && n <= 70) {
            return "/api/event/motion";
        }
        if (n >= 71 && n <= 73) {
            return "/api/event/alarm-in";
        }
        if (n >= 74 && n <= 79) {
            return "/api/event/video-cover";
        }
        if (n >= 80 && n <= 99) {
            // Five events of four codes each: n=85 gives (85-80)/4=1, line-crossing, and n=99
            // gives 4, vehicle.
            return new String[]{"/api/event/intrusion", "/api/event/line-crossing", "/api/event/loitering",
                    "/api/event/people-gathering", "/api/event/vehicle"}[(n - 80) / 4];
        }
        switch (n) {
            case 109:
                return "/api/storage/regular-record-property";
            case 113:
            case 114:
            case 115:
            case 120:
            case 124:
            case 187:
            case 188:
                // Code 114 always reads the audio-alarm url. The other linkage codes follow the
                // event last read through refresh, or the alarm schedule when none has been read.
                if (n == 114) {
                    return "/api/video/audio-alarm";
                }
                return TextUtils.isEmpty(currentUrl) ? "/api/event/alarm-schedule" : currentUrl;
            case 117:
            case 118:
            case 119:
                // Subclasses can override revokeUrl and manualAlarmUrl to point at their own
                // paths.
                return revokeUrl();
            case 121:
                return "/api/event/alarm-schedule";
            case 122:
                return manualAlarmUrl();
            case 132:
                return "/api/channel/channel-edit";
            case 140:
                return "/api/event/alarm-sound";
            case 186:
                return "/api/network/alarm-service";
            default:
                break;
        }
        if (n >= 144 && n <= 147) {
            return "/api/event/region-entrance";
        }
        if (n >= 148 && n <= 151) {
            return "/api/event/region-exiting";
        }
        if (n >= 152 && n <= 158) {
            return "/api/event/illegal-parking";
        }
        if (n >= 159 && n <= 166) {
            return "/api/event/line-crossing-count";
        }
        if (n >= 167 && n <= 173) {
            return "/api/event/face-snap";
        }
        if (n >= 174 && n <= 176) {
            return "/api/event/human-detect";
        }
        if (n >= 177 && n <= 181) {
            return "/api/event/scene-change";
        }
        if (n >= 182 && n <= 185) {
            return "/api/event/audio-detection";
        }
        if (n >= 189 && n <= 195) {
            return "/api/event/item-legacy";
        }
        if (n >= 196 && n <= 202) {
            return "/api/event/item-moved";
        }
        if (n >= 203 && n <= 209) {
            return "/api/event/heat-map";
        }
        if (n >= 210 && n <= 216) {
            return "/api/event/license-plate";
        }
        if (n >= 217 && n <= 224) {
            return "/api/event/face-compasionV2";
        }
        if (n >= 225 && n <= 232) {
            return "/api/event/license-plate-recognition";
        }
        // null for unknown codes: isSubMenuEnable then hides the row and setting ignores it.
        return null;
    }

    protected String revokeUrl() {
        return "/api/event/revoke-detect";
    }

    protected String manualAlarmUrl() {
        return "/api/event/manual-alarm";
    }

    protected JSONObject data(String url) {
        // Guards the lookup because a ConcurrentHashMap rejects null keys.
        return url == null ? null : cache.get(url);
    }

    @Override
    public String queryAttr(int option, String item) {
        // Top-level options serve nothing here; only sub-menu codes read data.
        return "";
    }

    @Override
    public String querySubAttr(int option, String item) {
        int n = sub(option);
        JSONObject data = data(urlOf(n, item));
        // Empty string while the url has no data yet, for example before its refresh has answered.
        if (data == null) {
            return "";
        }
        try {
            if (n == 218 && TextUtils.isEmpty(item) && data.optJSONObject("base") != null) {
                // face comparison: {enableMatched, enableStranger}
                return data.optJSONObject("base").toString();
            }
            if (n == 226 && TextUtils.isEmpty(item)) {
                // Shape {"current": base.regionCode, "array": regionCodeList}. setting(226) with
                // {"country": i} writes regionCodeList[i] back as the current code.
                JSONObject region = new JSONObject();
                region.put("current", data.optJSONObject("base") == null ? "" : data.optJSONObject("base").optString("regionCode"));
                region.put("array", data.optJSONArray("regionCodeList"));
                return region.toString();
            }
            if (isStatus(n) && TextUtils.isEmpty(item)) {
                return data.optBoolean("enable") ? TRUE : FALSE;
            }
            if (isTime(n)) {
                JSONArray schedule = data.optJSONArray("schedule");
                return schedule == null ? "" : schedule.toString();
            }
            // With item "0", gives the grid size. Otherwise gives each grid row as a binary
            // string, left-padded with zeros to the column count: column 8 and row value 5 give
            // "00000101".
            if (n == 68) {
                if ("0".equals(item)) {
                    return new JSONObject().put("row", data.optInt("row")).put("column", data.optInt("column")).toString();
                }
                JSONArray rows = new JSONArray();
                JSONArray grid = data.optJSONArray("grid");
                for (int i = 0; grid != null && i < grid.length(); i++) {
                    String bits = Long.toBinaryString(grid.optLong(i));
                    while (bits.length() < data.optInt("column")) {
                        bits = "0" + bits;
                    }
                    rows.put(bits);
                }
                return rows.toString();
            }
            if (n == 109 && data.optJSONObject(item) != null) {
                // the record types the device offers: {array}
                return data.optJSONObject(item).toString();
            }
            if ((n == 221 || n == 223) && data.has(n == 221 ? "matchedTrigger" : "strangerTrigger")) {
                JSONObject trigger = data.optJSONObject(n == 221 ? "matchedTrigger" : "strangerTrigger");
                JSONObject link = new JSONObject();
                // Renames device keys to screen keys by TRIGGER_KEYS: {"enableBuzzer":true}
                // appears as {"beeper":true}.
                for (String[] keys : TRIGGER_KEYS) {
                    if (trigger.has(keys[0])) {
                        link.put(keys[1], trigger.get(keys[0]));
                    }
                }
                if (trigger.has("alarmOutChannelMask")) {
                    // the alarm-output switch shows whether any output is linked
                    link.put("alarmOut", !"0".equals(trigger.optString("alarmOutChannelMask")) && !trigger.optString("alarmOutChannelMask").isEmpty());
                    JSONObject capability = data(capabilityUrl());
                    // 0 outputs when the capability reply has not been read.
                    link.put("alarmOutNum", capability == null ? 0 : capability.optInt("alarmOutNum"));
                }
                return link.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every other case, and any case that throws, hands over the url's whole data as text.
        return data.toString();
    }

    @Override
    public int isEnable(int option) {
        // Top-level options are always allowed; filtering happens per sub code.
        return CAN_ALL;
    }

    @Override
    public int isSubMenuEnable(int option) {
        int n = sub(option);
        if (urlOf(n, "") == null) {
            return NOTHING;
        }
        // With a capability key, the row is hidden while no capability reply is cached. A key
        // missing from a read reply keeps the row. {"supportMotion":0} or false hides code 65,
        // while 1 or true shows it.
        JSONObject capability = data(capabilityUrl());
        String key = CAPABILITY.get(n);
        // a flag is a number (0 denies) or a JSON boolean
        if (key != null && (capability == null || (capability.has(key) && !capability.optBoolean(key, capability.optInt(key) != 0)))) {
            return NOTHING;
        }
        return CAN_ALL;
    }

    @Override
    public void setting(int option, String item) {
        int n = sub(option);
        // "in" or "input" for code 71 only records the marker; nothing is sent.
        if (n == 71 && ("in".equals(item) || "input".equals(item))) {
            motionMarker = item;
            return;
        }
        if (n == 125) {
            // selects the NVR event block; each screen reads its own url
            return;
        }
        String url = urlOf(n, item);
        if (url == null) {
            return;
        }
        JSONObject data = cache.get(url);
        try {
            // Edits a deep copy made through toString, so the cached object changes only after the
            // whole edit succeeds; a failure leaves the cache as it was.
            data = data == null ? new JSONObject() : new JSONObject(data.toString());
            if (isStatus(n) && (TRUE.equals(item) || FALSE.equals(item))) {
                data.put("enable", TRUE.equals(item));
            } else if (isTime(n)) {
                data.put("schedule", new JSONArray(item));
            } else if (n == 68) {
                data.put("grid", new JSONArray(item));
            } else if (n == 122) {
                // Code 122 replaces the data with {"alarm":true} whatever item holds.
                data = new JSONObject().put("alarm", true);
            } else if (item != null && item.startsWith("{")) {
                JSONObject update = new JSONObject(item);
                // The url key only chose the url, so it is removed before the update is written
                // into the data.
                update.remove("url");
                if (n == 226 && update.has("country")) {
                    JSONArray codes = data.optJSONArray("regionCodeList");
                    JSONObject base = data.optJSONObject("base") == null ? new JSONObject() : data.optJSONObject("base");
                    // country is an index into regionCodeList: {"country":2} stores
                    // regionCodeList[2] as base.regionCode.
                    base.put("regionCode", codes == null ? "" : codes.optString(update.optInt("country")));
                    data.put("base", base);
                    update.remove("country");
                }
                if (n == 114 && update.has("type") && data.optJSONObject("audio_type") != null) {
                    // the sound type is the audio_type's current one, as querySubAttr(114, "all") reads it
                    data.getJSONObject("audio_type").put("current", update.remove("type"));
                }
                if (n == 218 && data.optJSONObject("base") != null) {
                    merge(data.getJSONObject("base"), update);
                } else if ((n == 221 || n == 223)) {
                    String key = n == 221 ? "matchedTrigger" : "strangerTrigger";
                    JSONObject trigger = data.optJSONObject(key) == null ? new JSONObject() : data.optJSONObject(key);
                    for (String[] keys : TRIGGER_KEYS) {
                        // Renames screen keys back to device keys, the inverse of what
                        // querySubAttr does for codes 221 and 223.
                        if (update.has(keys[1])) {
                            update.put(keys[0], update.remove(keys[1]));
                        }
                    }
                    if (update.has("alarmOut")) {
                        // as the plate library's switch: "15" links outputs 1-4, "0" none
                        update.put("alarmOutChannelMask", update.optBoolean("alarmOut") ? "15" : "0");
                        update.remove("alarmOut");
                    }
                    merge(trigger, update);
                    data.put(key, trigger);
                } else {
                    merge(data, update);
                }
            } else {
                // An item that is neither a recognised value nor a JSON object changes nothing and
                // sends nothing.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Cached before the device answers. If the write fails, send reads the url again so the
        // cache returns to the device's values.
        cache.put(url, data);
        send("cmd_set_param", url, data);
    }

    /**
     * A number aimed at a {min,max,value} object sets only its value: {"brightness":70} on
     * {"brightness":{"min":0,"max":100,"value":50}} changes value to 70. Nested objects merge key
     * by key, and anything else replaces the target's value.
     */
    private static void merge(JSONObject target, JSONObject update) throws Exception {
        for (Iterator<String> it = update.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = update.get(key);
            JSONObject range = target.optJSONObject(key);
            if (value instanceof Number && range != null && range.has("max")) {
                // a value within a range {min, max, value}
                range.put("value", value);
            } else if (value instanceof JSONObject && target.optJSONObject(key) != null) {
                merge(target.getJSONObject(key), (JSONObject) value);
            } else {
                target.put(key, value);
            }
        }
    }

    /**
     * Writes a url's data as given.
     */
    public void settingUrl(String url, JSONObject data) {
        // Unlike setting, stores the given object as it is, without merging it into the cached
        // data.
        cache.put(url, data);
        send("cmd_set_param", url, data);
    }

    @Override
    public void refresh() {
        // Reads the last url again; does nothing when none has been read yet.
        if (!TextUtils.isEmpty(currentUrl)) {
            refresh(currentUrl);
        }
    }

    @Override
    public boolean refresh(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A capability read leaves currentUrl alone, so the linkage codes keep pointing at the
        // last event read.
        if (!url.equals(capabilityUrl())) {
            currentUrl = url;
        }
        send("cmd_get_param", url, new JSONObject());
        return true;
    }

    /**
     * Takes in a device reply {device_id, httpSDKParam:{url, data}}: the url's data as this device keeps it.
     */
    @Override
    public void parse(String result) {
        try {
            JSONObject reply = new JSONObject(result);
            // Replies with a non-zero code are ignored. A reply without device_id defaults to this
            // device's id and is accepted.
            JSONObject param = reply.optJSONObject("httpSDKParam");
            // a reply of another device (the view model is shared) is not this one's
            if (param == null || reply.optInt("code", 0) != 0 || !deviceId.equals(reply.optString("device_id", deviceId))) {
                return;
            }
            // Replies lacking data or url leave the cache untouched and call no onParsed.
            JSONObject data = param.optJSONObject("data");
            if (data != null && !TextUtils.isEmpty(param.optString("url"))) {
                cache.put(param.optString("url"), data);
                onParsed(param.optString("url"), data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A url's data arrived.
     */
    protected void onParsed(String url, JSONObject data) {
    }

    @Override
    public void clearCache() {
        cache.clear();
    }

    protected JSONObject request(String cmd, String url, JSONObject data) throws Exception {
        // The channel goes under both channel_id and channel. action is "set" only for
        // cmd_set_param, and code is the text "0".
        JSONObject req = new JSONObject();
        req.put("cmd", cmd);
        req.put("device_id", deviceId);
        req.put("dev_username", user);
        req.put("dev_passwd", password);
        req.put("channel_id", channel);
        req.put("channel", channel);
        JSONObject param = new JSONObject();
        param.put("url", url);
        param.put("action", "cmd_set_param".equals(cmd) ? "set" : "get");
        param.put("code", "0");
        param.put("data", data);
        req.put("httpSDKParam", param);
        return req;
    }

    /**
     * Runs one request through DeviceSDKWork and hands the reply to the shared view model.
     */
    protected void send(String cmd, String url, JSONObject data) {
        OneTimeWorkRequest work;
        try {
            // The request is built first, so a JSON failure returns before anything is enqueued.
            work = new OneTimeWorkRequest.Builder(DeviceSDKWork.class)
                    .setInputData(new Data.Builder()
                            .putString(DeviceSDKWork.DEVICE_ID_KEY, deviceId)
                            .putString(DeviceSDKWork.REQ_KEY, request(cmd, url, data).toString())
                            .build())
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        WorkManager workManager = WorkManager.getInstance(Repository.getInstance().getContext());
        workManager.enqueue(work);
        boolean set = "cmd_set_param".equals(cmd);
        // observeForever must be called on the main thread, so the observer is attached through a
        // main-looper Handler.
        new Handler(Looper.getMainLooper()).post(() -> {
            LiveData<WorkInfo> liveData = workManager.getWorkInfoByIdLiveData(work.getId());
            liveData.observeForever(new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo workInfo) {
                    // Enqueued, running and other unfinished states are skipped; only a finished
                    // state goes on.
                    if (workInfo == null || !workInfo.getState().isFinished()) {
                        return;
                    }
                    // Removed at the first finished state, so each request reports once and stops
                    // observing.
                    liveData.removeObserver(this);
                    String ret = workInfo.getOutputData().getString(DeviceSDKWork.RET_KEY);
                    boolean ok = workInfo.getState() == WorkInfo.State.SUCCEEDED;
                    if (ok && ret != null) {
                        // Parsed before anything is posted, so the cache and onParsed already hold
                        // the new data when the view model's observers run.
                        parse(ret);
                    }
                    if (set) {
                        // A failed write triggers a fresh read, which restores the device's real
                        // values and posts them later as config info.
                        if (!ok) {
                            // the device kept its settings: read them again
                            send("cmd_get_param", url, new JSONObject());
                        }
                        CustomViewModelFactory.getDeviceConfigViewModel().postConfigSetting(ok ? 1 : 0);
                    }
                    // Reads always post: their reply, or an empty string on failure. Writes post
                    // config info only when they succeeded with a reply. A failed write posts 0 to
                    // postConfigSetting and then waits for its follow-up read.
                    if (!set || ok && ret != null) {
                        // a saved setting's reply is the url's data now, as a read one is
                        CustomViewModelFactory.getDeviceConfigViewModel().postConfigInfo(ok && ret != null ? ret : "");
                    }
                }
            });
        });
    }
}
