// Stand-in for the cameras behind the vendor SDK's native client library: the stand-in libLsClientSdk
// (stubs/native) hands every native call of LSPrivateProtocolIml to the static methods here. A device
// logs in by id, user and password (wrong ones refused with 402), answers commands through
// LSPrivateProtocolIml.hsPlayerReceiveMessage and sends frames of a plain picture through
// hsPlayerReceiveFrame.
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

    public static boolean isStreaming(String deviceId, int channel) {
        return streams.containsKey(deviceId + ":" + channel);
    }

    public static boolean isAudioRecorderOn() {
        return audioRecorder;
    }

    /** Forgets sessions, streams, settings and commands; credentials stay. */
    public static void reset() {
        for (Thread thread : streams.values()) {
            thread.interrupt();
        }
        streams.clear();
        sessions.clear();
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
                reply.put("type", "session_status");
                reply.put("code", ERROR_NO_SESSION);
                send(reply);
                return;
            }
            reply.put("code", 0);
            switch (name) {
                case "cmd_start_live":
                case "cmd_start_playback":
                    startStream(deviceId, channelId + 1);
                    break;
                case "cmd_stop_live":
                case "cmd_stop_playback":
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

    private static JSONObject defaults(String url) throws Exception {
        JSONObject data = new JSONObject();
        if ("/api/system/capability".equals(url)) {
            data.put("supportPreset", 1);
            data.put("supportCruise", 1);
        } else if ("/api/record/query-days".equals(url)) {
            data.put("days", new JSONArray());
        }
        return data;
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
