/*
 * Java side of a native device SDK: it loads two native libraries and declares static native calls
 * for search, login, sessions, commands, audio talk, Wi-Fi setup and SDK logging. Outgoing
 * commands pass through hsPlayerSendCmd, which may rewrite the JSON before the native send.
 * Incoming byte arrays take two routes: text messages are posted to the NativeHandler singleton,
 * and media frames are wrapped in FramePacket and written to the FrameQueue singleton.
 * hsQueryVideoDuration reads back from FrameQueue using the same "deviceId:channel" key that
 * frames are routed by.
 */
package com.mellaza.player.protocol;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenlenia.lsplat.core.sapi.log.HSLog;
import com.mellaza.player.wrapper.FramePacket;
import com.mellaza.player.wrapper.FrameQueue;
import com.mellaza.player.wrapper.NativeHandler;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LSPrivateProtocolIml {
    private static final Logger LOG = LoggerFactory.getLogger("NativeMediaPlayer");
    private static LSPrivateProtocolIml instance;

    static {
        try {
            System.loadLibrary("LsClientSdk");
            // Both loads share one try block, so if loading LsClientSdk throws, hsCloudSdk is
            // never attempted.
            System.loadLibrary("hsCloudSdk");
        } catch (Throwable e) {
            // UnsatisfiedLinkError is an Error: catching only Exception let it escape the static
            // initializer and left the class unusable.
        }
    }

    public static int isCanShowLog = 0;


    public native static int hsPlayerCheck64();

    public native static String hsPlayerSearch();

    public native static int hsPlayerDeleteSearch();

    public native static int hsPlayerLogin(String devicetype, int clientIp, String deviceid, String username, String password, int safemode);

    public native static int hsPlayerDeleteSession(String devicetype);

    public native static int hsPlayerSendCmdIml(String sessionID, String buff, int buffLen);


    public native static int hsPlayerStartAudioRecorder(int audioType);

    public native static int hsPlayerSendAudioData(String sessionID, int talktype);

    public native static int hsPlayerStopAudioRecorder();

    public native static int hsPlayerTalkAudio(String sessionID, int audioCode, byte[] audio, int len);

    public native static int hsPlayerSendWifiInfo(String sessionID, String ssid, String pwd, String id, String psw, char writemode);

    public native static int hsPlayerSDKReset();

    public native static void hsPlayerLogEnable(int sessionId);

    public native static int hsPlayerSetSDKLogFile(String path);

    public native static int hsPlayerCloseSDKLogFile();

    /**
     * The buffer goes through encodePassword first, so the native call may receive JSON with the
     * marker removed and pwd_encrypt set. If the JSON is rewritten, buffLen becomes its UTF-8 length.
     */
    public static int hsPlayerSendCmd(String sessionID, String buff, int buffLen) {
        String encoded = encodePassword(buff);
        // A reference comparison is enough here because encodePassword returns its own argument
        // unless it rebuilt the JSON; when nothing changed, the caller's buffLen is passed through
        // untouched.
        if (encoded != buff) {
            buffLen = encoded.getBytes(StandardCharsets.UTF_8).length;
        }
        buff = encoded;
        return hsPlayerSendCmdIml(sessionID, buff, buffLen);
    }

    public static String searchLocalDevice() {
        // The result is read before hsPlayerDeleteSearch is called, and each search is followed by
        // that delete.
        String result = hsPlayerSearch();
        hsPlayerDeleteSearch();
        return result;
    }

    /**
     * The bytes are decoded as UTF-8, and the string is posted as message type 1 through a pooled
     * Message from Message.obtain.
     */
    public static void hsPlayerReceiveMessage(byte[] response) {
        String msg = new String(response, StandardCharsets.UTF_8);
        HSLog.d("HS_BITDOG_JAVA hsPlayerReceiveMessage msg = " + msg);
        Message message = Message.obtain();
        message.what = 1;
        message.obj = msg;
        NativeHandler.getInstance().sendMessage(message);
    }

    /**
     * codecid is stored as the frame type and type as the encode type. FrameQueue drops the packet
     * unless a live connection exists under "deviceid:channel", or under "255" when the channel is
     * 255.
     */
    public static void hsPlayerReceiveFrame(String deviceid, int channel, int codecid, int type, long timestamp, int framerate, byte[] bytes, byte[] customHeadBuf) {
        HSLog.d("HS_BITDOG_JAVA hsPlayerReceiveFrame deviceid = " + deviceid + ", channel = " + channel);
        FramePacket framePacket = new FramePacket();
        framePacket.setDeviceId(deviceid);
        framePacket.setChannel(channel);
        framePacket.setFrameType(codecid);
        framePacket.setEncodeType(type);
        framePacket.setTimeStamp(timestamp);
        framePacket.setFramerate(framerate);
        framePacket.setBytes(bytes);
        framePacket.setCustomHeadBuf(customHeadBuf);
        FrameQueue.getInstance().writeFrame(framePacket);
    }

    public static int hsQueryVideoDuration(String sSessionID, int channel) {
        // This key must match FrameQueue's tag format; for example, session "abc" on channel 2
        // becomes "abc:2", and with no connection under that key the result is 0.
        String streamKey = sSessionID + ":" + channel;
        return FrameQueue.getInstance().getDuration(streamKey);
    }

    /**
     * All occurrences of the marker are removed from dev_username, and pwd_encrypt is set to 1.
     * For example, {"dev_username":"admin[sdk_encrypt]"} becomes
     * {"dev_username":"admin","pwd_encrypt":1}. Unparseable JSON, a missing or empty dev_username,
     * or a name without the marker returns the input reference unchanged.
     */
    private static String encodePassword(String json) {
        try {
            JSONObject root = new JSONObject(json);
            if (root.has("dev_username")) {
                String dev_username = root.optString("dev_username");
                if (!TextUtils.isEmpty(dev_username) && dev_username.contains("[sdk_encrypt]")) {
                    dev_username = dev_username.replace("[sdk_encrypt]", "");
                    root.put("dev_username", dev_username);
                    root.put("pwd_encrypt", 1);
                    json = root.toString();
                }
            }
        } catch (Exception err) {
        }
        return json;

    }


    /**
     * Lazy singleton created under the class lock; the public constructors still allow other
     * instances, and the class holds no instance fields.
     */
    public static LSPrivateProtocolIml getInstance() {
        synchronized (LSPrivateProtocolIml.class) {
            if (null == instance) {
                instance = new LSPrivateProtocolIml();
            }
            return instance;
        }
    }


    public LSPrivateProtocolIml() {
    }

    public LSPrivateProtocolIml(Handler handler) {
    }
}
