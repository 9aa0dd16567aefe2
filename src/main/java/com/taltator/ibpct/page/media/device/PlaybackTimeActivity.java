/*
 * Builds an HsDevice from the intent extras and hands it to an HSMediaPlayer, which plays the
 * recorded window from its start time. Three listeners feed the UI: state changes store the status
 * bits in playState and relabel the action button, progress ticks show the current time, and
 * errors show a message. The button reads playState to choose between rePlay and pause. onDestroy
 * stops the player and releases it.
 */
package com.taltator.ibpct.page.media.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fenlenia.lsplat.hsplayer.HSMediaPlayer;
import com.fenlenia.lsplat.hsplayer.IPlayer;
import com.fenlenia.lsplat.hsplayer.TVideoFile;
import com.taltator.ibpct.R;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.player.HsDevice;
import com.taltator.ibpct.player.PlayerItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Plays an event's recording from the device's card: the window [start, end] of one channel, from
 * its start, with the recording time shown and pause/resume.
 */
public class PlaybackTimeActivity extends BaseActivity {
    private static final String DEVICE_ID_KEY = "did_k";
    private static final String CHANNEL_KEY = "ch_k";
    private static final String USER_KEY = "user_k";
    private static final String PASSWORD_KEY = "pwd_k";
    private static final String IP_KEY = "ip_k";
    private static final String NAME_KEY = "name_k";
    private static final String START_KEY = "start_k";
    private static final String END_KEY = "end_k";
    private static final String IPC_KEY = "ipc_k";
    private static final String EVENT_ID_KEY = "event_k";
    private static final String EXTRA_KEY = "extra_k";

    /**
     * When the context is not an Activity, the new-task flag is added so startActivity can be
     * called from an application or service context.
     */
    public static void start(Context context, String deviceId, int channel, String user, String password, String ip,
                             String deviceName, long startTime, long endTime, boolean isIPC, String eventId, String extra) {
        Intent intent = new Intent(context, PlaybackTimeActivity.class);
        intent.putExtra(DEVICE_ID_KEY, deviceId);
        intent.putExtra(CHANNEL_KEY, channel);
        intent.putExtra(USER_KEY, user);
        intent.putExtra(PASSWORD_KEY, password);
        intent.putExtra(IP_KEY, ip);
        intent.putExtra(NAME_KEY, deviceName);
        intent.putExtra(START_KEY, startTime);
        intent.putExtra(END_KEY, endTime);
        intent.putExtra(IPC_KEY, isIPC);
        intent.putExtra(EVENT_ID_KEY, eventId);
        intent.putExtra(EXTRA_KEY, extra);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private HSMediaPlayer player;
    private TextView currentTimeTextView;
    private TextView actionTextView;
    /**
     * Written on the player's callback thread and read by the click handler on the UI thread,
     * hence volatile.
     */
    private volatile int playState;
    /**
     * Used only inside runOnUiThread, so this one instance is never shared across threads;
     * SimpleDateFormat is not thread-safe.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_playback_time);
        Intent intent = getIntent();
        getCustomTitleView().setTitleContent(intent.getStringExtra(NAME_KEY));
        FrameLayout videoLayout = findViewById(R.id.playback_time_video);
        currentTimeTextView = findViewById(R.id.playback_time_current);
        actionTextView = findViewById(R.id.playback_time_action);

        PlayerItem item = new PlayerItem();
        item.setDeviceId(intent.getStringExtra(DEVICE_ID_KEY));
        // The channel defaults to 1 when the extra is missing.
        item.setChannel(intent.getIntExtra(CHANNEL_KEY, 1));
        // A missing flag counts as true, giving device type 1; false gives 3.
        item.setDeviceType(intent.getBooleanExtra(IPC_KEY, true) ? 1 : 3);
        item.setSource(1);
        HsDevice device = HsDevice.playerItem2HsDevice(item);
        device.setAccount(intent.getStringExtra(USER_KEY));
        device.setPassword(intent.getStringExtra(PASSWORD_KEY));
        device.setIp(intent.getStringExtra(IP_KEY));
        device.setDeviceName(intent.getStringExtra(NAME_KEY));
        // Times are longs, 0 when absent. The start time is used as the search start, as the play
        // time, and again in player.start.
        long startTime = intent.getLongExtra(START_KEY, 0);
        device.setSearchStartTime(startTime);
        device.setSearchEndTime(intent.getLongExtra(END_KEY, 0));
        device.setPlayTime(startTime);

        player = new HSMediaPlayer();
        // Added before setDataSource and start, so no status change after playback begins is
        // missed.
        player.addOnPlayerStateChangedListener(status -> {
            playState = status;
            // With bit 0x100 set the button reads resume, otherwise pause. For example, status
            // 0x104 shows resume and 0x004 shows pause.
            runOnUiThread(() -> actionTextView.setText((status & 0x100) > 0 ? R.string.playback_resume : R.string.playback_pause));
        });
        player.addOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void liveStreamInfo(int fluencySupport, int bdSupport, int hdSupport, int highPpdChSupport) {
            }

            @Override
            public void liveCurrentStreamInfo(int sid) {
            }

            @Override
            public void playbackSearchRecordFiles(List<TVideoFile> list) {
            }

            @Override
            public void playbackProcess(long processTime) {
                // processTime is formatted as epoch milliseconds, on the UI thread.
                runOnUiThread(() -> currentTimeTextView.setText(timeFormat.format(new Date(processTime))));
            }

            @Override
            public void rate(int newRate) {
            }
        });
        // Error 402 has its own message; every other error code shows the 425 message.
        player.addOnErrorListener((iPlayer, playError, ctrlError) -> runOnUiThread(() -> showMessage(
                playError == 402 ? R.string.player_error_402 : R.string.player_error_425)));
        player.setDataSource(device, 2);
        View playView = player.getPlayView();
        // The player view is added only when the player returns one.
        if (playView != null) {
            videoLayout.addView(playView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        actionTextView.setOnClickListener(v -> {
            // Taps do nothing until bit 4 is set in the last status. For example, status 0 is
            // ignored, 0x104 calls rePlay and 0x004 calls pause.
            if ((playState & 4) == 0) {
                return;
            }
            if ((playState & 0x100) > 0) {
                player.rePlay();
            } else {
                player.pause();
            }
        });
        // Playback begins at the window's start time.
        player.start(startTime);
    }

    /** The player's last reported status bits. */
    public int getPlayState() {
        return playState;
    }

    @Override
    protected void onDestroy() {
        // The player is stopped first and then released, before the activity is torn down.
        player.stop();
        player.release();
        super.onDestroy();
    }
}
