package com.taltator.ibpct.page.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import org.robolectric.RuntimeEnvironment;

import com.taltator.ibpct.R;
import com.taltator.ibpct.camera.CameraStandIn;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.model.room.entity.DeviceCapability;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.page.home.PlayerActivity;
import com.taltator.ibpct.play.PlayViewModel;
import com.taltator.ibpct.play.PlayerStatusInfo;
import com.taltator.ibpct.player.PlayerItem;
import com.taltator.ibpct.view.timebar.TimerShaftBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * SD card playback on PlayerActivity page 2 with the camera stand-in's recordings.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPlaybackTest {
    /**
     * Used both as the logged-in user id and as the prefix of the play type key.
     */
    static final String USER = "10001";
    private static final long MINUTE = 60_000;

    /**
     * Kept so tearDown can pause, stop and destroy the activity; it stays null when a test never
     * opens one.
     */
    private ActivityController<PlayerActivity> controller;
    private long dayStart;

    @Before
    public void setUp() throws Exception {
        CloudStandIn.shared();
        RoomTestSupport.setUp();
        Repository.getInstance().setCurrentLoginUserId(USER);
        CameraStandIn.reset();
        // Clearing the time fields gives local midnight, so recordings placed at dayStart + 60 *
        // MINUTE start at 01:00 of the current day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        dayStart = calendar.getTimeInMillis();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CameraStandIn.reset();
    }

    /**
     * Polls up to 1000 times; each round sleeps 10 ms for background threads and idles the main
     * looper 10 ms for posted work, about 10 s in all. The final assert evaluates the condition
     * once more, so a timeout fails the test.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        assertTrue(condition.call());
    }

    /** A bound IPC in the playback list (position 0). */
    static void addDevice(String deviceId) throws Exception {
        RoomTestSupport.offMain(() -> {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setDeviceId(deviceId);
            deviceInfo.setUserId(USER);
            deviceInfo.setDeviceName("Cam " + deviceId);
            deviceInfo.setDeviceModel("IPC");
            deviceInfo.setDeviceStatus("1");
            deviceInfo.setLocalUser(CameraStandIn.DEFAULT_USER);
            deviceInfo.setPassword(CameraStandIn.DEFAULT_PASSWORD);
            AppDatabaseIml.getInstance().getAppDatabase().deviceDao().insert(deviceInfo);
            DeviceCapability capability = new DeviceCapability();
            capability.setDeviceId(deviceId);
            AppDatabaseIml.getInstance().getAppDatabase().deviceDao().insertDeviceCapability(capability);
            PlayerItem item = new PlayerItem();
            // The USER;2 key and position 0 match start page 2 and the status(0) lookups.
            item.setPlayType(USER + ";2");
            item.setPosition(0);
            item.setDeviceId(deviceId);
            item.setChannel(1);
            item.setDeviceType(1);
            item.setSource(1);
            item.setUserId(USER);
            List<PlayerItem> items = new ArrayList<>();
            items.add(item);
            AppDatabaseIml.getInstance().getAppDatabase().playerDao().insertAll(items);
            return null;
        });
    }

    /**
     * A missing status row reads as 0, so every bit check stays false until playback reports a
     * status.
     */
    static int status(int position) throws Exception {
        PlayerStatusInfo info = RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppRuntimeDatabase()
                .devicePlayerDao().queryPlayerStatusInfo(2, position));
        return info == null ? 0 : info.status;
    }

    private PlayerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        intent.putExtra("start_page_k", 2);
        // setup drives the activity through create, start and resume before it is returned.
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        return controller.get();
    }

    private static View find(PlayerActivity activity, int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    /**
     * optString returns an empty string when a command has no "cmd" field, so such commands never
     * match a name.
     */
    private static boolean sent(String name) {
        for (JSONObject cmd : CameraStandIn.getCommands()) {
            if (name.equals(cmd.optString("cmd"))) {
                return true;
            }
        }
        return false;
    }

    private PlayerActivity playing() throws Exception {
        addDevice("CAM1");
        // Two ten-minute recordings, 01:00 to 01:10 and 02:00 to 02:10, of types 200601 and
        // 200602.
        CameraStandIn.addRecord("CAM1", 1, dayStart + 60 * MINUTE, dayStart + 70 * MINUTE, 200601);
        CameraStandIn.addRecord("CAM1", 1, dayStart + 120 * MINUTE, dayStart + 130 * MINUTE, 200602);
        // The recordings are added before opening so the first record search already finds both.
        PlayerActivity activity = open();
        waitFor(() -> (status(0) & 4) > 0);
        return activity;
    }

    @Test
    public void cardPlaybackShowsRecordingsOnTheTimeBarAndFollowsSeekPauseAndSpeed() throws Exception {
        PlayerActivity activity = playing();
        PlayViewModel viewModel = new ViewModelProvider(activity).get(PlayViewModel.class);
        TimerShaftBar timeBar = (TimerShaftBar) find(activity, R.id.portrait_time_bar);
        waitFor(() -> timeBar.getTimeShaftItems().size() == 2);
        // Playback starts at the first recording and the bar follows the frames' times.
        waitFor(() -> timeBar.getPlayTime() > dayStart + 60 * MINUTE);

        // 02:05 lies inside the second recording, so both the camera's position and the bar's play
        // time must reach it.
        viewModel.seek(dayStart + 125 * MINUTE);
        waitFor(() -> CameraStandIn.getPlaybackPosition("CAM1", 1) >= dayStart + 125 * MINUTE);
        waitFor(() -> timeBar.getPlayTime() >= dayStart + 125 * MINUTE);

        // The same button toggles: the first click pauses and sets 0x100, the second resumes and
        // clears it.
        find(activity, R.id.play_action).performClick();
        waitFor(() -> CameraStandIn.isPlaybackPaused("CAM1", 1) && (status(0) & 0x100) > 0);
        find(activity, R.id.play_action).performClick();
        waitFor(() -> !CameraStandIn.isPlaybackPaused("CAM1", 1) && (status(0) & 0x100) == 0);

        viewModel.setPlaybackSpeed(16);
        waitFor(() -> CameraStandIn.getPlaybackRate("CAM1", 1) == 16.0);
        // The test expects a speed value of 130 to reach the camera as rate 0.5.
        viewModel.setPlaybackSpeed(130);
        waitFor(() -> CameraStandIn.getPlaybackRate("CAM1", 1) == 0.5);
    }

    @Test
    public void eventTypeFilterSearchesOnlyThatType() throws Exception {
        PlayerActivity activity = playing();
        TimerShaftBar timeBar = (TimerShaftBar) find(activity, R.id.portrait_time_bar);
        waitFor(() -> timeBar.getTimeShaftItems().size() == 2);
        MyPlaybackViewModel playbackViewModel = new ViewModelProvider(activity).get(MyPlaybackViewModel.class);
        PlayViewModel viewModel = new ViewModelProvider(activity).get(PlayViewModel.class);
        // The label is set before the type filter, and only the 200601 recording, which starts at
        // 01:00, should remain.
        playbackViewModel.getPlaybackRecordTypeLiveData().setValue(R.string.alert_push);
        viewModel.changePlaybackType(200601);
        waitFor(() -> timeBar.getTimeShaftItems().size() == 1);
        assertEquals(dayStart + 60 * MINUTE, timeBar.getTimeShaftItems().get(0).getStartTime());
        assertEquals(activity.getString(R.string.alert_push), ((android.widget.TextView) find(activity, R.id.record_type)).getText().toString());
    }

    @Test
    public void dayWithoutRecordingsReportsNoRecording() throws Exception {
        // No recordings are added, so the search runs but finds nothing, and playback must never
        // be started.
        addDevice("CAM1");
        open();
        waitFor(() -> (status(0) & 8) > 0);
        assertTrue(sent("cmd_start_record_search"));
        assertTrue(!sent("cmd_start_playback"));
    }
}
