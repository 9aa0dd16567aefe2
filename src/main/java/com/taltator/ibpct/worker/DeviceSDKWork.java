/*
 * Turns an asynchronous native device command into a blocking WorkManager job. doWork parses the
 * JSON request, and send registers a listener on the shared NativeHandler, issues the command and
 * waits up to TIME_OUT seconds for a matching reply. A session_status reply leads to one native
 * login with credentials taken from the request, followed by one resend. The final reply decides
 * the result, and a successful reply carrying httpSDKParam is cached as a DeviceConfig row.
 */
package com.taltator.ibpct.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.mellaza.player.protocol.LSPrivateProtocolIml;
import com.mellaza.player.wrapper.NativeHandler;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.DeviceConfig;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Sends one device SDK request ({cmd, httpSDKParam{url, action, data}, device_id, channel_id, ...})
 * through the device session and returns the device's reply in "ret_key". A reply with code 0 is
 * also kept as the DeviceConfig of (device, channel_id, url). Without a session it logs in first
 * with the request's dev_username and dev_passwd.
 */
public class DeviceSDKWork extends Worker {
    public static final String DEVICE_ID_KEY = "device_id_key";
    public static final String REQ_KEY = "req_key";
    public static final String DEVICE_SOURCE_KEY = "device_source_key";
    public static final String RET_KEY = "ret_key";
    /**
     * Seconds. Each send waits at most this long, so a run that logs in again can wait two of
     * these periods plus the login itself.
     */
    private static final long TIME_OUT = 10;

    public DeviceSDKWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String deviceId = getInputData().getString(DEVICE_ID_KEY);
        String req = getInputData().getString(REQ_KEY);
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(req)) {
            return Result.failure();
        }
        JSONObject request;
        try {
            request = new JSONObject(req);
        } catch (Exception e) {
            // Unparsable request text fails without output and without contacting the device.
            return Result.failure();
        }
        JSONObject reply = send(deviceId, request);
        // The retry happens once, and only when the request carries dev_username. A second
        // session_status reply is then judged by its code like any other reply.
        if (reply != null && "session_status".equals(reply.optString("type")) && request.has("dev_username")) {
            int login = LSPrivateProtocolIml.hsPlayerLogin("", 0, deviceId, request.optString("dev_username"),
                    request.optString("dev_passwd"), 0);
            // Any login return other than 0 skips the resend, so the session_status reply is the
            // one checked below.
            if (login == 0) {
                reply = send(deviceId, request);
            }
        }
        if (reply == null) {
            return Result.failure();
        }
        // A missing code counts as -1, so a reply without one fails, and its full JSON goes back
        // under RET_KEY.
        if (reply.optInt("code", -1) != 0) {
            return Result.failure(new Data.Builder().putString(RET_KEY, reply.toString()).build());
        }
        JSONObject httpSDKParam = reply.optJSONObject("httpSDKParam");
        // Only replies that echo httpSDKParam are stored. Other replies succeed without a cache
        // write.
        if (httpSDKParam != null) {
            DeviceConfig deviceConfig = new DeviceConfig();
            deviceConfig.setDeviceId(deviceId);
            // The channel comes from the request: channel_id first, then channel, then 0. This is
            // the same rule send uses for matching.
            deviceConfig.setChannel(request.optInt("channel_id", request.optInt("channel", 0)));
            deviceConfig.setUrl(httpSDKParam.optString("url"));
            deviceConfig.setData(reply.toString());
            AppDatabaseIml.getInstance().getAppDatabase().deviceConfigDao().insert(deviceConfig);
        }
        return Result.success(new Data.Builder().putString(RET_KEY, reply.toString()).build());
    }

    /**
     * The reply to this request: same device and channel (and /api/... url, if any), type equal to
     * the command without its "cmd_" prefix, or a session_status. Null after the time-out.
     */
    private JSONObject send(String deviceId, JSONObject request) {
        String cmd = request.optString("cmd");
        // For example, cmd "cmd_get_config" expects replies of type "get_config". A cmd without
        // the prefix is matched unchanged.
        String type = cmd.startsWith("cmd_") ? cmd.substring(4) : cmd;
        int channel = request.optInt("channel_id", request.optInt("channel", 0));
        // concurrent /api/... requests of one device: each takes the reply of its own url
        String url = request.optJSONObject("httpSDKParam") == null ? null : request.optJSONObject("httpSDKParam").optString("url");
        CountDownLatch latch = new CountDownLatch(1);
        // The one-element array lets the listener, running on another thread, hand its reply back
        // to this method.
        JSONObject[] reply = new JSONObject[1];
        NativeHandler.NativeMsgListener listener = msg -> {
            // Messages whose what is not 1, or whose payload is not a String, are ignored.
            if (msg.what != 1 || !(msg.obj instanceof String)) {
                return;
            }
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                if (!TextUtils.equals(json.optString("device_id"), deviceId)) {
                    return;
                }
                String replyType = json.optString("type");
                // A session_status for this device matches any pending request, whatever its type
                // or channel. Otherwise type and channel must match, and the url is compared only
                // when both the request and the reply carry httpSDKParam.
                if ("session_status".equals(replyType)
                        || (type.equals(replyType) && json.optInt("channel_id", json.optInt("channel", 0)) == channel
                        && (url == null || json.optJSONObject("httpSDKParam") == null || url.equals(json.optJSONObject("httpSDKParam").optString("url"))))) {
                    reply[0] = json;
                    latch.countDown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        // The listener is added before the command is sent, so a fast reply is not missed.
        NativeHandler.getInstance().addHandleMsgListener(listener);
        try {
            String text = request.toString();
            LSPrivateProtocolIml.hsPlayerSendCmd(deviceId, text, text.length());
            // The boolean from await is ignored. On time-out, reply[0] stays null.
            latch.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, and reply[0] is returned as it stands.
            Thread.currentThread().interrupt();
        } finally {
            // Removing the listener in finally keeps listeners from piling up on the shared
            // handler across calls and time-outs.
            NativeHandler.getInstance().removeHandleMsgListener(listener);
        }
        return reply[0];
    }
}
