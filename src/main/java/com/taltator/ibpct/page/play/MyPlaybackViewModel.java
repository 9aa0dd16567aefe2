/*
 * Holds playback-page state shared across the activity: cloud subscription fields parsed from
 * JSON, the selected record type, and progress tracking for a cloud video played by a VLC media
 * player. startCheckPlay records a player and URL, attaches the event listener and raises the
 * progress-show flag. The listener refreshes duration and progress LiveData on time-changed and
 * playing events. On end, error or time reaching length, it marks playback finished, drops the
 * player and posts true to cloudVideoPlayStatus. resetVlcMediaPlayer moves the listener to a
 * replacement player, and checkPlayStatus reports a finish when the caller says the player is
 * gone.
 */
package com.taltator.ibpct.page.play;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.libvlc.MediaPlayer;

public class MyPlaybackViewModel extends ViewModel {

    /**
     * Values emitted on recordMenuLiveData; the fragment maps 1 to card menus and 2 to cloud
     * menus.
     */
    public static final int CARD_RECORD_TYPE = 1;
    public static final int CLOUD_RECORD_TYPE = 2;

    /**
     * Main-looper handler; onCleared removes its pending posts.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Stays -1 until setCloudStatus parses a status from order_info.
     */
    public int cloudStatus = -1;   //设备的云存状态;
    public boolean isOnlineDevice = false;
    public int cloudEnable = 0;

    public boolean volumeStatus = false;
    public boolean shouldOpenVolume = false;

    public int rateValue = 1;
    public boolean shouldOpenRate = false;

    public boolean hasCloudData = false; //先将它设置成false;
    public boolean hasCardData = true;
    public JSONArray cloudDeviceArray;   //设备的云存数组;
    public int cloudDeviceMaxSize;   //设备允许的云存最大数量;
    public int currentCloudDeviceSize;  //当前云存设备的数量;
    public boolean isSupportCloudService;

    /**
     * The map instance itself is returned by its getter, so callers read and change it directly.
     */
    private final Map<String, Integer> hasFreeCloud = new HashMap<>();

    public Map<String, Integer> getHasFreeCloud() {
        return hasFreeCloud;
    }

    public MutableLiveData<Integer> getPlaybackRecordTypeLiveData() {
        return playbackRecordTypeLiveData;
    }

    public MutableLiveData<Boolean> getCloudVideoProcessShowStatusLiveData() {
        return cloudVideoProcessShowStatusLiveData;
    }

    public LiveData<Integer> getCloudVideoDuration() {
        return cloudVideoDuration;
    }

    public LiveData<Integer> getCloudVideoProcess() {
        return cloudVideoProcess;
    }

    public LiveData<Boolean> getCloudVideoPlayStatus() {
        return cloudVideoPlayStatus;
    }

    public MutableLiveData<Integer> getRecordMenuLiveData() {
        return recordMenuLiveData;
    }

    private MutableLiveData<Integer> recordMenuLiveData = new MutableLiveData<>();


    /**
     * Null until startCheckPlay or another caller sets it; the fragment treats null as hidden.
     */
    private MutableLiveData<Boolean> cloudVideoProcessShowStatusLiveData = new MutableLiveData<>();   //是否显示云存播放的进度条;


    //用来展示卡存和云存页面的UI改变用;
    public int currentRecordType = MyPlaybackViewModel.CARD_RECORD_TYPE;

    public boolean isUnbindDeviceCloudVideo = false;

    public String currentImageUrl = "";

    public boolean closeCloudVideoByUser = false;  //用户是否主动关闭了云存播放;

    /**
     * Last getTime and getLength values of the tracked player, in milliseconds, reset to 0 when
     * tracking starts or is reset.
     */
    public long currentTime = 0;
    public long currentDuration = 0;

    private MutableLiveData<Integer> cloudVideoDuration = new MutableLiveData<>();
    private MutableLiveData<Integer> cloudVideoProcess = new MutableLiveData<>();
    private MutableLiveData<Integer> playbackRecordTypeLiveData = new MutableLiveData<>();  //用来告诉app为云存还是卡存;
    private MutableLiveData<Boolean> cloudVideoPlayStatus = new MutableLiveData<>();

    public MediaPlayer vlcMediaPlayer;  //vlc播放器实例;
    public String currentPlayUrl;

    /**
     * Of the fields read, only status, channel_num and device_list change state. Any failure is
     * caught and printed, and fields assigned before it keep their new values. For example,
     * without device_list, cloudDeviceArray becomes null and cloudStatus and cloudDeviceMaxSize
     * are set, but length() throws, so currentCloudDeviceSize keeps its old value. A missing
     * order_info throws on the first optString, so nothing is stored.
     */
    public void setCloudStatus(String cloudStatus) {//解析云存状态;
        try {
            JSONObject jsonObject = new JSONObject(cloudStatus);
            JSONObject orderInfo = jsonObject.optJSONObject("order_info");
            String cso_id = orderInfo.optString("cso_id");//云存订单id;
            int status = orderInfo.optInt("status");
            String package_name = orderInfo.optString("package_name"); //套餐名
            long order_start_time = orderInfo.optLong("order_start_time");//订单开始时间
            long order_end_time = orderInfo.optLong("order_end_time"); //结束时间
            int else_service_day = orderInfo.optInt("else_service_day");//剩余服务天数;
            int service_cycle = orderInfo.optInt("service_cycle");//服务周期;
            int life_cycle = orderInfo.optInt("life_cycle");//生命周期;
            int channel_num = orderInfo.optInt("channel_num");//通道数目;
            boolean have_wait_order = orderInfo.optBoolean("have_wait_order");
            JSONArray device_list = jsonObject.optJSONArray("device_list");//设备列表;
            cloudDeviceArray = device_list;
            this.cloudStatus = status;
            // A channel_num of 0 is stored as Integer.MAX_VALUE, meaning no limit; 4 is stored as
            // 4.
            if (channel_num == 0) {
                this.cloudDeviceMaxSize = Integer.MAX_VALUE;
            } else {
                this.cloudDeviceMaxSize = channel_num;
            }

            this.currentCloudDeviceSize = cloudDeviceArray.length();  //获取设备云存的数目;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing vlcMediaPlayer makes hasIjkPlayer false, so the fragment's next cloud notify starts
     * tracking again; LiveData values are left as they are.
     */
    public void resetStatus() {
        closeCloudVideoByUser = false;
        currentTime = 0;
        currentDuration = 0;
        vlcMediaPlayer = null;
        currentPlayUrl = "";
        isFinishStatus = false;
    }

    /**
     * An empty or null URL returns without touching any state, so a previously tracked player
     * stays tracked. setValue here requires the main thread.
     */
    public void startCheckPlay(MediaPlayer vlcMediaPlayer, String currentPlayUrl) {
        if (TextUtils.isEmpty(currentPlayUrl)) {
            return;
        }
        currentTime = 0;
        currentDuration = 0;
        this.vlcMediaPlayer = vlcMediaPlayer;
        this.currentPlayUrl = currentPlayUrl;
        isFinishStatus = false;
        if (vlcMediaPlayer != null) {
            vlcMediaPlayer.setEventListener(eventListener);
        }
        cloudVideoProcessShowStatusLiveData.setValue(true);
    }

    /**
     * Unlike startCheckPlay, keeps the current time, duration and finish flag, and stores a null
     * player as well.
     */
    public void resetVlcMediaPlayer(MediaPlayer vlcMediaPlayer) {
        this.vlcMediaPlayer = vlcMediaPlayer;
        if (vlcMediaPlayer != null) {
            vlcMediaPlayer.setEventListener(eventListener);
        }
    }

    public boolean hasIjkPlayer() {   //是否已记录vlc播放器;
        return vlcMediaPlayer != null;
    }

    /**
     * Reports a finish only when the caller says the player is gone, no finish was reported yet,
     * and a player is still tracked. The isFinishStatus guard stops a second true from being
     * posted.
     */
    public void checkPlayStatus(boolean vlcExist) {
        if (!vlcExist) {
            if (!isFinishStatus) {
                if (vlcMediaPlayer != null) {
                    isFinishStatus = true;
                    vlcMediaPlayer = null;
                    cloudVideoPlayStatus.setValue(true);
                }
            }
        }
    }

    private boolean isFinishStatus;

    /**
     * Time-changed and playing events refresh progress; end-reached and error events finish
     * tracking the same way; all other events are ignored.
     */
    private final MediaPlayer.EventListener eventListener = new MediaPlayer.EventListener() {
        @Override
        public void onEvent(MediaPlayer.Event event) {
            if (event.type == MediaPlayer.Event.TimeChanged) {
                checkPlayProcess();
            } else if (event.type == MediaPlayer.Event.EndReached) {  //播放结束;
                isFinishStatus = true;
                vlcMediaPlayer = null;
                cloudVideoPlayStatus.setValue(true);
            } else if (event.type == MediaPlayer.Event.EncounteredError) {   //播放出错;
                isFinishStatus = true;
                vlcMediaPlayer = null;
                cloudVideoPlayStatus.setValue(true);
            } else if (event.type == MediaPlayer.Event.Playing) {
                checkPlayProcess();
            }
        }
    };

    /**
     * Progress is clamped to length: time 61000 with length 60000 gives progress 60000 and reports
     * the end. A length of 0 or less (not known yet) never reports the end.
     */
    private void checkPlayProcess() {
        if (vlcMediaPlayer != null) {
            try {
                long time = vlcMediaPlayer.getTime();
                long length = vlcMediaPlayer.getLength();
                currentTime = time;
                currentDuration = length;
                // Milliseconds cast to int, so a length of 90000 is posted as 90000.
                cloudVideoDuration.setValue((int) length);
                if (time > length) {
                    cloudVideoProcess.setValue((int) length);
                } else {
                    cloudVideoProcess.setValue((int) time);
                }
                if (length > 0) {
                    if (time >= length) {
                        isFinishStatus = true;
                        vlcMediaPlayer = null;
                        cloudVideoPlayStatus.setValue(true);
                    }
                }
            } catch (Exception e) {
                // Exceptions from the player calls are printed and the LiveData values from
                // earlier calls remain.
                e.printStackTrace();
            }
        }
    }

    public void release() {
    }

    /**
     * Drops pending handler posts so none run after the view model is cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
