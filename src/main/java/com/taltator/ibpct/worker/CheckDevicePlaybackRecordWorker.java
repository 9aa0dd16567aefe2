/*
 * Background WorkManager job that asks a device, through the native protocol, to search its
 * playback records, and waits up to 20 seconds for the answer. doWork creates a latch, registers a
 * listener, sends the JSON request and blocks. The listener, called from the native handler,
 * writes ret and releases the latch when a matching record_search reply arrives. doWork then
 * unregisters the listener and succeeds only if ret is 0.
 */
package com.taltator.ibpct.worker;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.fenlenia.lsplat.btv.player.bean.JniResponseBean;
import com.mellaza.player.protocol.LSPrivateProtocolIml;
import com.mellaza.player.wrapper.NativeHandler;
import com.taltator.ibpct.tools.KLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class CheckDevicePlaybackRecordWorker extends Worker {

    public static final String DEVICE_ID_KEY = "device_id_key";
    public static final String DEVICE_CHANNEL_KEY = "device_ch_key";
    public static final String REQUEST_JSON_DATA_KEY = "req_key";

    private static final long TIME_OUT = 20; //秒

    private String deviceId;
    private int channelNum = 0;
    private String jsonRequest;
    /**
     * Stays -1 unless a matching reply with records arrives, so a timeout ends in failure.
     */
    private int ret = -1;
    private CountDownLatch countDownLatch;

    public CheckDevicePlaybackRecordWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.deviceId = getInputData().getString(DEVICE_ID_KEY);
        this.channelNum = getInputData().getInt(DEVICE_CHANNEL_KEY, 0);
        this.jsonRequest = getInputData().getString(REQUEST_JSON_DATA_KEY);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The latch is created and the listener registered before the command is sent, so a fast
        // reply is neither missed nor sees a null latch.
        countDownLatch = new CountDownLatch(1);
        NativeHandler.getInstance().addHandleMsgListener(listener);
        LSPrivateProtocolIml.hsPlayerSendCmd(deviceId, jsonRequest, 0);
        try {
            // The boolean from await is ignored: whether the latch was released or the wait timed
            // out, the outcome rests only on ret.
            countDownLatch.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is removed on every path so it does not outlive this run.
        NativeHandler.getInstance().removeHandleMsgListener(listener);
        if (ret == 0) {
            return Result.success();
        }
        return Result.failure();
    }

    private final NativeHandler.NativeMsgListener listener = new NativeHandler.NativeMsgListener() {
        @Override
        public void onHandleMsg(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    // JSON callback from the native SDK
                    case 1:
                        try {
                            String sdkMsg = (String) msg.obj;
                            JSONObject jsonObj = new JSONObject(sdkMsg);
                            String type = jsonObj.optString("type");
                            // A missing code counts as 0.
                            int code = jsonObj.optInt("code", 0);
                            String devId = jsonObj.optString("device_id");
                            // Replies for other devices are ignored and leave the wait running.
                            if (TextUtils.equals(devId, deviceId)) {
                                KLog.d("debug DeviceSDKWork sdkMsg = " + sdkMsg);
                                int channel = 0;
                                // The channel is read from channel_id or else channel, and
                                // defaults to 0, so it must equal the channelNum input to count.
                                if (jsonObj.has("channel_id")) {
                                    channel = jsonObj.optInt("channel_id");
                                } else if (jsonObj.has("channel")) {
                                    channel = jsonObj.optInt("channel");
                                }
                                if (channelNum == channel) {
                                    if (TextUtils.equals("record_search", type)) {
                                        if (code == 0) {
                                            JniResponseBean jniResponseBean = new JniResponseBean();
                                            jniResponseBean.getPaserResponse(sdkMsg);
                                            // Success needs code 0 and a non-empty result from
                                            // getRecordTimes() on the parsed bean; code 0 with no
                                            // records still fails.
                                            if (!jniResponseBean.getRecordTimes().isEmpty()) {
                                                ret = 0;
                                            } else {
                                                ret = -1;
                                            }
                                        } else {
                                            ret = -1;
                                        }
                                        try {
                                            countDownLatch.countDown();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (TextUtils.equals("session_status", type)) {
                                        // A session_status message for this device and channel
                                        // resends the same request and returns without releasing
                                        // the latch, so the wait continues within the same
                                        // 20-second budget.
                                        LSPrivateProtocolIml.hsPlayerSendCmd(deviceId, jsonRequest, 0);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parsing runs before the device check, so a malformed message from
                            // any device, or a non-String obj, ends the wait with failure.
                            e.printStackTrace();
                            ret = -1;
                            try {
                                countDownLatch.countDown();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
