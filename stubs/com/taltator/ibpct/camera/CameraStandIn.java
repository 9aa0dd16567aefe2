// Stand-in for the cameras behind the vendor SDK's native client library: the stand-in libLsClientSdk
// (stubs/native) hands every native call of LSPrivateProtocolIml to the static methods here. A device
// logs in by id, user and password (wrong ones refused with 402), or with those a command carries
// (reported as a session_status), answers commands through
// LSPrivateProtocolIml.hsPlayerReceiveMessage and sends frames of a plain picture through
// hsPlayerReceiveFrame. Its SD card holds the recordings added with addRecord: it answers record
// searches (cmd_start_record_search, /api/record/query-days) and plays them back (cmd_start_playback)
// as frames stamped with the recording time, following seek, pause, resume and speed commands.
package com.taltator.ibpct.camera;

import com.mellaza.player.protocol.LSPrivateProtocolIml;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class CameraStandIn {
    /** Login refused: wrong user name or password (the code the player shows the credential prompt for). */
    public static final int ERROR_WRONG_PASSWORD = 402;
    /** Command sent without a session. */
    public static final int ERROR_NO_SESSION = -1;

    /** Credentials of devices that are not registered: those the cloud device list hands out. */
    public static final String DEFAULT_USER = "admin";
    public static final String DEFAULT_PASSWORD = "";

    private static final Map<String, String[]> credentials = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> sessions = new ConcurrentHashMap<>();
    /** The refusal last reported for a device's session, by device id. */
    private static final Map<String, Integer> refusals = new ConcurrentHashMap<>();
    private static final Map<String, Thread> streams = new ConcurrentHashMap<>();
    private static final Map<String, String> settings = new ConcurrentHashMap<>();
    private static final List<JSONObject> commands = Collections.synchronizedList(new ArrayList<>());
    private static final List<JSONObject> lanDevices = Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean audioRecorder;
    private static final ExecutorService replies = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "camera-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private static byte[] picture;
    /** Recordings on the card, by "deviceId:channel" (1-based): {start ms, end ms, file type}. */
    private static final Map<String, List<long[]>> records = new ConcurrentHashMap<>();
    /** Playback sessions, by "deviceId:channel". */
    private static final Map<String, Playback> playbacks = new ConcurrentHashMap<>();

    /** File types a record search answers with every recording. */
    private static final List<Long> ALL_TYPES = java.util.Arrays.asList(0L, 4L, 19L, 200600L, 4294967295L);

    private static class Playback {
        volatile long position;
        volatile double rate = 1;
        volatile boolean paused;
    }

    /** Sets the user and password a device accepts. */
    public static void setCredentials(String deviceId, String user, String password) {
        credentials.put(deviceId, new String[]{user, password});
    }

    /** Registers a device as on the LAN, so that a search finds it. */
    public static void addLanDevice(String deviceId, String deviceName, String ip, int port, int channels) {
        JSONObject device = new JSONObject();
        try {
            device.put("device_id", deviceId);
            device.put("device_name", deviceName);
            device.put("ip", ip);
            device.put("port", port);
            device.put("channel_num", channels);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        lanDevices.add(device);
    }

    /** No device on the LAN any more. */
    public static void clearLanDevices() {
        lanDevices.clear();
    }

    /** The commands received, oldest first (JSON as sent). */
    public static List<JSONObject> getCommands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    /** Puts a recording of [startMs, endMs] with the device's file type on the card of a channel (1-based). */
    public static void addRecord(String deviceId, int channel, long startMs, long endMs, int fileType) {
        List<long[]> list = records.computeIfAbsent(deviceId + ":" + channel, k -> Collections.synchronizedList(new ArrayList<>()));
        list.add(new long[]{startMs, endMs, fileType});
        list.sort((a, b) -> Long.compare(a[0], b[0]));
    }

    /** The recording time a playback of the channel (1-based) has reached, or -1 without one. */
    public static long getPlaybackPosition(String deviceId, int channel) {
        Playback playback = playbacks.get(deviceId + ":" + channel);
        return playback == null ? -1 : playback.position;
    }

    /** Whether the playback of the channel is paused. */
    public static boolean isPlaybackPaused(String deviceId, int channel) {
        Playback playback = playbacks.get(deviceId + ":" + channel);
        return playback != null && playback.paused;
    }

    /** The speed factor of the playback of the channel (1 normal, 0.5 half). */
    public static double getPlaybackRate(String deviceId, int channel) {
        Playback playback = playbacks.get(deviceId + ":" + channel);
        return playback == null ? 0 : playback.rate;
    }

    public static boolean isStreaming(String deviceId, int channel) {
        return streams.containsKey(deviceId + ":" + channel);
    }

    public static boolean isAudioRecorderOn() {
        return audioRecorder;
    }

    /** Forgets sessions, streams, recordings, settings and commands; credentials stay. */
    public static void reset() {
        for (Thread thread : streams.values()) {
            thread.interrupt();
        }
        streams.clear();
        playbacks.clear();
        records.clear();
        sessions.clear();
        refusals.clear();
        settings.clear();
        commands.clear();
        audioRecorder = false;
    }

    // ---- native calls of LSPrivateProtocolIml, handed over by the stand-in library ----

    public static int hsPlayerCheck64() {
        return 1;
    }

    /**
     * The devices registered as on the LAN, as a JSON array of
     * {"device_id", "device_name", "ip", "port", "channel_num"}.
     */
    public static String hsPlayerSearch() {
        synchronized (lanDevices) {
            return new JSONArray(lanDevices).toString();
        }
    }

    public static int hsPlayerDeleteSearch() {
        return 0;
    }

    public static int hsPlayerLogin(String devicetype, int clientIp, String deviceid, String username, String password, int safemode) {
        String[] accepted = credentials.getOrDefault(deviceid, new String[]{DEFAULT_USER, DEFAULT_PASSWORD});
        String user = username == null ? "" : username.replace("[sdk_encrypt]", "");
        if (!accepted[0].equals(user) || !accepted[1].equals(password == null ? "" : password)) {
            return ERROR_WRONG_PASSWORD;
        }
        sessions.put(deviceid, true);
        refusals.remove(deviceid);
        return 0;
    }

    public static int hsPlayerDeleteSession(String deviceid) {
        sessions.remove(deviceid);
        for (String key : new ArrayList<>(streams.keySet())) {
            if (key.startsWith(deviceid + ":")) {
                Thread thread = streams.remove(key);
                if (thread != null) {
                    thread.interrupt();
                }
            }
        }
        return 0;
    }

    public static int hsPlayerSendCmdIml(String sessionID, String buff, int buffLen) {
        JSONObject cmd;
        try {
            cmd = new JSONObject(buff);
        } catch (Exception e) {
            return -2;
        }
        commands.add(cmd);
        replies.execute(() -> answer(sessionID, cmd));
        return 0;
    }

    public static int hsPlayerStartAudioRecorder(int audioType) {
        audioRecorder = true;
        return 0;
    }

    public static int hsPlayerSendAudioData(String sessionID, int talktype) {
        return sessions.containsKey(sessionID) ? 0 : ERROR_NO_SESSION;
    }

    public static int hsPlayerStopAudioRecorder() {
        audioRecorder = false;
        return 0;
    }

    public static int hsPlayerTalkAudio(String sessionID, int audioCode, byte[] audio, int len) {
        return sessions.containsKey(sessionID) ? 0 : ERROR_NO_SESSION;
    }

    public static int hsPlayerSendWifiInfo(String sessionID, String ssid, String pwd, String id, String psw, char writemode) {
        return 0;
    }

    public static int hsPlayerSDKReset() {
        reset();
        return 0;
    }

    public static void hsPlayerLogEnable(int sessionId) {
    }

    public static int hsPlayerSetSDKLogFile(String path) {
        return 0;
    }

    public static int hsPlayerCloseSDKLogFile() {
        return 0;
    }

    // ---- the device side ----

    private static void answer(String sessionID, JSONObject cmd) {
        String name = cmd.optString("cmd");
        String deviceId = cmd.optString("device_id", sessionID);
        int channelId = cmd.optInt("channel_id", cmd.optInt("channel", 0));
        JSONObject reply = new JSONObject();
        try {
            reply.put("type", name.startsWith("cmd_") ? name.substring(4) : name);
            reply.put("device_id", deviceId);
            reply.put("channel_id", channelId);
            if (!sessions.containsKey(deviceId)) {
                // No session: the SDK logs the device in with the command's credentials, if any,
                // and reports the session's change (opened, or newly refused); the device hears
                // nothing of this command.
                if (!cmd.has("dev_username")) {
                    return;
                }
                int code = hsPlayerLogin("", 0, deviceId, cmd.optString("dev_username"), cmd.optString("dev_passwd"), 0);
                if (code != 0 && Integer.valueOf(code).equals(refusals.put(deviceId, code))) {
                    return;
                }
                reply.put("type", "session_status");
                reply.put("code", code);
                send(reply);
                return;
            }
            reply.put("code", 0);
            switch (name) {
                case "cmd_start_live":
                    startStream(deviceId, channelId + 1);
                    break;
                case "cmd_start_playback":
                    startPlayback(deviceId, channelId + 1, cmd.optLong("start_time"));
                    break;
                case "cmd_start_record_search":
                    reply.put("type", "record_search");
                    reply.put("record_times", search(deviceId, channelId + 1, cmd.optLong("start_time"),
                            cmd.optLong("end_time"), cmd.optLong("file_type")));
                    break;
                case "cmd_playback_seek": {
                    Playback playback = playbacks.get(deviceId + ":" + (channelId + 1));
                    if (playback != null) {
                        playback.position = cmd.optLong("time");
                    }
                    break;
                }
                case "cmd_playback_pause":
                case "cmd_playback_resume": {
                    Playback playback = playbacks.get(deviceId + ":" + (channelId + 1));
                    if (playback != null) {
                        playback.paused = "cmd_playback_pause".equals(name);
                    }
                    break;
                }
                case "cmd_playback_speed": {
                    Playback playback = playbacks.get(deviceId + ":" + (channelId + 1));
                    if (playback != null) {
                        playback.rate = speed(cmd.optInt("rate", 1));
                    }
                    break;
                }
                case "cmd_stop_live":
                case "cmd_stop_playback":
                    playbacks.remove(deviceId + ":" + (channelId + 1));
                    Thread thread = streams.remove(deviceId + ":" + (channelId + 1));
                    if (thread != null) {
                        thread.interrupt();
                    }
                    break;
                case "cmd_get_param":
                case "cmd_set_param":
                    reply.put("httpSDKParam", param(deviceId, channelId, cmd.optJSONObject("httpSDKParam"), "cmd_set_param".equals(name)));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(reply);
    }

    /**
     * Reads or writes the settings of one /api/... url; a write merges the data fields given.
     */
    private static JSONObject param(String deviceId, int channelId, JSONObject request, boolean set) throws Exception {
        String url = request == null ? "" : request.optString("url");
        String key = deviceId + ":" + channelId + ":" + url;
        JSONObject data = new JSONObject(settings.getOrDefault(key, defaults(url).toString()));
        if ("/api/record/query-days".equals(url) && request.optJSONObject("data") != null) {
            JSONObject query = request.getJSONObject("data");
            data.put("days", days(deviceId, query.optInt("channel", channelId) + 1,
                    query.optLong("startTime") * 1000, query.optLong("endTime") * 1000));
        }
        if (set && request.optJSONObject("data") != null) {
            JSONObject update = request.getJSONObject("data");
            for (java.util.Iterator<String> it = update.keys(); it.hasNext(); ) {
                String field = it.next();
                data.put(field, update.get(field));
            }
            settings.put(key, data.toString());
        }
        JSONObject param = new JSONObject();
        param.put("url", url);
        param.put("action", set ? "set" : "get");
        param.put("code", "0");
        param.put("data", data);
        return param;
    }

    /** Capability keys a device answers 1 for unless a test sets them otherwise. */
    private static final String[] SUPPORT = {"supportPreset", "supportCruise", "supportPtz", "supportSmartEvent",
            "supportMotion", "supportAlarmIn", "supportVideoCover", "supportRegionalIntrusionDetection",
            "supportCrossBorderDetection", "supportPeopleStayDetection", "supportPeopleGatheringDetection",
            "supportVehicleDetection", "supportRegionEntranceDetection", "supportRegionExitingDetection",
            "supportNoParkingDetection", "supportLineCrossingCount", "supportFaceSnapDetection",
            "supportSceneChangeDetection", "supportAudioDetection", "supportAlarmServer", "supportItemLegacyDetection",
            "supportItemPickingDetection", "supportHeatMap", "supportLicensePlate", "supportAlarmOut",
            "supportSoundAlarm", "supportLightAlarm", "supportRevoke"};

    /** Stores a setting of a device's url as a test wants it (e.g. a capability answered 0). */
    public static void putSetting(String deviceId, int channelId, String url, JSONObject data) {
        settings.put(deviceId + ":" + channelId + ":" + url, data.toString());
    }

    /** The data a device keeps for url now. */
    public static JSONObject getSetting(String deviceId, int channelId, String url) throws Exception {
        return new JSONObject(settings.getOrDefault(deviceId + ":" + channelId + ":" + url, defaults(url).toString()));
    }

    private static JSONObject range(int min, int max, int value) throws Exception {
        return new JSONObject().put("min", min).put("max", max).put("value", value);
    }

    private static JSONObject linkItem() throws Exception {
        return new JSONObject().put("enableBuzzer", false).put("enableEmail", false).put("enableRecord", false)
                .put("enablePushCenter", false).put("enableDisplay", false).put("alarmOutChannelMask", "0");
    }

    private static JSONObject defaults(String url) throws Exception {
        JSONObject data = new JSONObject();
        if ("/api/system/capability".equals(url) || "/api/system/device-capabilities".equals(url)) {
            for (String key : SUPPORT) {
                data.put(key, 1);
            }
            data.put("alarmOutNum", 4);
            if ("/api/system/device-capabilities".equals(url)) {
                // an NVR answers its face and plate comparison flags as JSON booleans
                data.put("supportFaceCompare", true);
                data.put("supportPlateCompare", true);
            }
        } else if ("/api/record/query-days".equals(url)) {
            data.put("days", new JSONArray());
        } else if ("/api/video/audio-alarm".equals(url)) {
            data.put("audio_type", new JSONObject().put("current", 0).put("array", new JSONArray("[0,1,2,3,4,5,6,7,8]")));
        } else if ("/api/storage/regular-record-property".equals(url)) {
            data.put("type", new JSONObject().put("array", new JSONArray("[0,1,2,3,4]")));
        } else if ("/api/network/alarm-server".equals(url)) {
            data.put("hostNotificationList", new JSONArray());
        } else if ("/api/channel/channel-edit".equals(url)) {
            data.put("channelList", new JSONArray());
        } else if ("/api/event/face-compasionV2".equals(url)) {
            data.put("base", new JSONObject().put("enableMatched", false).put("enableStranger", false));
            data.put("faceLibList", new JSONArray().put(new JSONObject().put("name", "Family").put("enable", true).put("similarity", 80)));
            data.put("matchedTrigger", linkItem());
            data.put("strangerTrigger", linkItem());
        } else if ("/api/event/license-plate-recognition".equals(url)) {
            data.put("base", new JSONObject().put("regionCode", "CN"));
            data.put("regionCodeList", new JSONArray("[\"CN\",\"EU\",\"US\"]"));
            data.put("plateLibList", new JSONArray().put(new JSONObject().put("plateLibName", "Staff").put("plateLibId", 1)
                    .put("enable", true).put("tolerance", 2).put("toleranceMax", 5).put("toleranceMin", 0).put("trigger", linkItem())));
        } else if (url.startsWith("/api/event/")) {
            // one alarm event: switch, schedule (7 days, all day), ranges, linkage
            data.put("enable", false);
            JSONArray schedule = new JSONArray();
            for (int i = 0; i < 7; i++) {
                schedule.put(new JSONArray().put(new JSONArray().put("00:00").put("24:00")));
            }
            data.put("schedule", schedule);
            data.put("sensitivity", range(1, 100, 50));
            data.put("time", range(5, 60, 10));
            data.put("snapType", 0);
            data.put("linkageActionInfo", new JSONObject().put("smtpAlarm", false).put("ftpAlarm", false)
                    .put("cloudAlarm", false).put("ioAlarm", false).put("serverAlarm", false));
            data.put("alarmOut", false);
            data.put("soundAlarm", false);
            data.put("lightAlarm", false);
            data.put("display", false);
            data.put("fullScreen", false);
            data.put("beeper", false);
            data.put("emailGo", false);
            data.put("reportAlarm", false);
            data.put("channelRecord", false);
            data.put("enableFtp", false);
            data.put("alarmOutNum", 4);
            data.put("linkOutPutValue", "0");
            data.put("area", new JSONArray().put(new JSONObject().put("x1", 0).put("y1", 0).put("x2", 10000).put("y2", 0)
                    .put("x3", 10000).put("y3", 10000).put("x4", 0).put("y4", 10000)));
            if ("/api/event/motion".equals(url)) {
                data.put("row", 18);
                data.put("column", 22);
                JSONArray grid = new JSONArray();
                for (int i = 0; i < 18; i++) {
                    grid.put(0);
                }
                data.put("grid", grid);
            } else if ("/api/event/license-plate".equals(url)) {
                // the plate screen reads sensitivity as a number and the area in frame pixels
                data.put("sensitivity", 50);
                data.put("widthPix", 1920);
                data.put("heightPix", 1080);
                data.put("minCarPx", 64);
            } else if ("/api/event/revoke-detect".equals(url) || url.endsWith("-revoke-detect")) {
                data.put("mode", 0);
                data.put("startTime", 0);
                data.put("endTime", 0);
            }
        }
        return data;
    }

    /** Recordings overlapping [start, end] of a file type (or all types), in time order. */
    private static JSONArray search(String deviceId, int channel, long start, long end, long fileType) throws Exception {
        JSONArray array = new JSONArray();
        for (long[] record : recordsOf(deviceId, channel)) {
            if (record[1] < start || (end > 0 && record[0] > end)) {
                continue;
            }
            if (!ALL_TYPES.contains(fileType) && record[2] != fileType) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("start_time", record[0]);
            item.put("end_time", record[1]);
            item.put("file_type", record[2]);
            array.put(item);
        }
        return array;
    }

    /** Days of the month (1..31, UTC as the app asks) in [start, end] with a recording. */
    private static JSONArray days(String deviceId, int channel, long start, long end) {
        java.util.TreeSet<Integer> days = new java.util.TreeSet<>();
        java.util.Calendar calendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+00:00"));
        for (long[] record : recordsOf(deviceId, channel)) {
            if (record[1] < start || record[0] > end) {
                continue;
            }
            calendar.setTimeInMillis(Math.max(record[0], start));
            days.add(calendar.get(java.util.Calendar.DAY_OF_MONTH));
        }
        return new JSONArray(days);
    }

    private static List<long[]> recordsOf(String deviceId, int channel) {
        List<long[]> list = records.get(deviceId + ":" + channel);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** Speed codes of the app: 1, 2, 4, 8, 16 times; 130, 132, 136 for 1/2, 1/4, 1/8. */
    private static double speed(int rate) {
        switch (rate) {
            case 130:
                return 0.5;
            case 132:
                return 0.25;
            case 136:
                return 0.125;
            default:
                return rate > 0 ? rate : 1;
        }
    }

    /**
     * Streams the recordings from a time: a frame each 100 ms stamped with the recording time,
     * which moves on 100 ms times the speed, jumps the gaps between recordings and stops after the
     * last one; nothing moves while paused.
     */
    private static void startPlayback(String deviceId, int channel, long from) {
        String key = deviceId + ":" + channel;
        Thread old = streams.remove(key);
        if (old != null) {
            old.interrupt();
        }
        Playback playback = new Playback();
        playback.position = from;
        playbacks.put(key, playback);
        byte[] frame = picture();
        Thread pump = new Thread(() -> {
            while (streams.get(key) == Thread.currentThread()) {
                long[] record = null;
                for (long[] r : recordsOf(deviceId, channel)) {
                    if (r[1] > playback.position) {
                        record = r;
                        break;
                    }
                }
                if (record == null) {
                    return;
                }
                if (playback.position < record[0]) {
                    playback.position = record[0];
                }
                LSPrivateProtocolIml.hsPlayerReceiveFrame(deviceId, channel, 1, 0, playback.position, 10, frame, null);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                if (!playback.paused) {
                    playback.position += (long) (100 * playback.rate);
                }
            }
        }, "camera-playback-" + key);
        pump.setDaemon(true);
        streams.put(key, pump);
        pump.start();
    }

    private static void send(JSONObject reply) {
        LSPrivateProtocolIml.hsPlayerReceiveMessage(reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void startStream(String deviceId, int channel) {
        String key = deviceId + ":" + channel;
        Thread old = streams.remove(key);
        if (old != null) {
            old.interrupt();
        }
        byte[] frame = picture();
        Thread pump = new Thread(() -> {
            while (streams.get(key) == Thread.currentThread()) {
                LSPrivateProtocolIml.hsPlayerReceiveFrame(deviceId, channel, 1, 0, System.currentTimeMillis(), 10, frame, null);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "camera-" + key);
        pump.setDaemon(true);
        streams.put(key, pump);
        pump.start();
    }

    /** A plain grey JPEG picture, the content of every frame. */
    private static synchronized byte[] picture() {
        if (picture == null) {
            try {
                BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(0x60, 0x70, 0x80));
                g.fillRect(0, 0, 320, 180);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "jpeg", out);
                picture = out.toByteArray();
            } catch (Throwable e) {
                picture = new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
            }
        }
        return picture;
    }
}
