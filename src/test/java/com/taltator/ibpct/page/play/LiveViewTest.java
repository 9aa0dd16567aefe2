/*
 * Covers live playback in PlayerActivity against CameraStandIn: sound, snapshot and recording,
 * PTZ, talk, four cells, replacement, wrong password, cloud status and leaving. It also provides
 * waitFor, addDevice, status and find, which the other player tests use. addDevice writes the
 * device, capability and play-list rows that the activity reads when opened. status reads the
 * player's bit flags from the runtime database. Tests poll those flags, CameraStandIn's state or
 * view state with waitFor.
 */
package com.taltator.ibpct.page.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.R;
import com.taltator.ibpct.camera.CameraStandIn;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.model.room.entity.DeviceCapability;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.page.home.MsgTestSupport;
import com.taltator.ibpct.page.home.PlayerActivity;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayViewModel;
import com.taltator.ibpct.play.PlayerStatusInfo;
import com.taltator.ibpct.player.PlayerItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Live view through PlayerActivity with the camera stand-in: play, menus, wrong password, leave.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    private static final String USER = "10001";

    private ActivityController<PlayerActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The shared cloud is obtained before the database setup, matching the order in the other
        // tests that use it.
        CloudStandIn.shared();
        RoomTestSupport.setUp();
        Repository.getInstance().setCurrentLoginUserId(USER);
        CameraStandIn.reset();
        CameraStandIn.setCredentials("CAM1", CameraStandIn.DEFAULT_USER, CameraStandIn.DEFAULT_PASSWORD);
        CameraStandIn.setCredentials("CAM2", CameraStandIn.DEFAULT_USER, CameraStandIn.DEFAULT_PASSWORD);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CameraStandIn.reset();
    }

    /** Waits until the condition holds once; a player's state may change again right after. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean met = condition.call();
        for (int i = 0; i < 1000 && !met; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            met = condition.call();
        }
        assertTrue(met);
    }

    /**
     * Writes the device row, an empty capability row and one play-list item for channel 1 at the
     * given screen position, all owned by USER. The password is stored as given, so a mismatch
     * with the camera's credentials can be set up.
     */
    static void addDevice(String deviceId, String password, int position) throws Exception {
        RoomTestSupport.offMain(() -> {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setDeviceId(deviceId);
            deviceInfo.setUserId(USER);
            deviceInfo.setDeviceName("Cam " + deviceId);
            deviceInfo.setDeviceModel("IPC");
            deviceInfo.setLocalUser(CameraStandIn.DEFAULT_USER);
            deviceInfo.setPassword(password);
            AppDatabaseIml.getInstance().getAppDatabase().deviceDao().insert(deviceInfo);
            DeviceCapability capability = new DeviceCapability();
            capability.setDeviceId(deviceId);
            AppDatabaseIml.getInstance().getAppDatabase().deviceDao().insertDeviceCapability(capability);
            PlayerItem item = new PlayerItem();
            item.setPlayType(USER + ";1");
            item.setPosition(position);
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

    private PlayerActivity open() {
        controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        return controller.get();
    }

    private PlayViewModel viewModel(PlayerActivity activity) {
        return new ViewModelProvider(activity).get(PlayViewModel.class);
    }

    /**
     * Reads the status flags of the cell at this position. If there is no row yet, it returns 0,
     * so every bit reads as unset.
     */
    static int status(int position) throws Exception {
        PlayerStatusInfo info = RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppRuntimeDatabase()
                .devicePlayerDao().queryPlayerStatusInfo(1, position));
        return info == null ? 0 : info.status;
    }

    static View find(PlayerActivity activity, int id) {
        // Searches the whole window, so views inside fragments and menus are found too. The result
        // is null while a view is absent.
        return activity.getWindow().getDecorView().findViewById(id);
    }

    /**
     * Opens the player with CAM1 at position 0 and returns once its status has bit 4 set.
     */
    private PlayerActivity playing() throws Exception {
        addDevice("CAM1", CameraStandIn.DEFAULT_PASSWORD, 0);
        PlayerActivity activity = open();
        waitFor(() -> (status(0) & 4) > 0);
        return activity;
    }

    @Test
    public void liveViewConnectsPlaysAndTogglesSound() throws Exception {
        PlayerActivity activity = playing();
        assertTrue(CameraStandIn.isStreaming("CAM1", 1));
        MyPlayer player = viewModel(activity).getPlayer(0);
        assertNotNull(player.getPlayView());
        assertEquals("Cam CAM1", player.getDevice().getDeviceName());

        find(activity, R.id.voice).performClick();
        // Bit 0x10 is set by the first click of the voice button and cleared by the second.
        waitFor(() -> (status(0) & 0x10) > 0);
        find(activity, R.id.voice).performClick();
        waitFor(() -> (status(0) & 0x10) == 0);
    }

    @Test
    public void screenshotAndRecordingAreSavedAsMedia() throws Exception {
        PlayerActivity activity = playing();
        // The condition is true on its first call, so this only sleeps 50 ms, without idling the
        // looper.
        waitFor(() -> {
            Thread.sleep(50);
            return true;
        });
        find(activity, R.id.screenshot).performClick();
        find(activity, R.id.record).performClick();
        // Bit 0x40 set means recording has started. The 300 ms sleep lets some data reach the file
        // before recording stops.
        waitFor(() -> (status(0) & 0x40) > 0);
        Thread.sleep(300);
        find(activity, R.id.record).performClick();
        // Two rows are expected, one for the screenshot and one for the recording, and each must
        // point to a file that is not empty.
        waitFor(() -> mediaFiles().size() == 2);
        for (String path : mediaFiles()) {
            assertTrue(path, new File(path).length() > 0);
        }
    }

    /** File paths of the media rows (the DAO has no query for them). */
    private static List<String> mediaFiles() throws Exception {
        return RoomTestSupport.offMain(() -> {
            List<String> paths = new ArrayList<>();
            try (android.database.Cursor cursor = AppDatabaseIml.getInstance().getAppDatabase()
                    .query("SELECT filePath FROM MediaData", null)) {
                while (cursor.moveToNext()) {
                    paths.add(cursor.getString(0));
                }
            }
            return paths;
        });
    }

    @Test
    public void ptzMenuSendsCommandsToTheCamera() throws Exception {
        PlayerActivity activity = playing();
        viewModel(activity).getShowMenuTypeLiveData().setValue(PlayViewModel.PTZ_MENU);
        waitFor(() -> find(activity, R.id.ptz_up) != null);
        find(activity, R.id.ptz_up).performClick();
        // Passes as soon as any recorded command is a PTZ control whose code is PTZ_UP.
        waitFor(() -> {
            for (JSONObject cmd : CameraStandIn.getCommands()) {
                if ("cmd_ptz_ctrl".equals(cmd.optString("cmd")) && cmd.optInt("code") == PTZBaseFragment.PTZ_UP) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void talkOpensTheMicrophoneAndStops() throws Exception {
        PlayerActivity activity = playing();
        viewModel(activity).talkStart();
        // Talking sets bit 0x20 and turns CameraStandIn's audio recorder on. Stopping clears both.
        waitFor(() -> (status(0) & 0x20) > 0 && CameraStandIn.isAudioRecorderOn());
        viewModel(activity).talkStop();
        waitFor(() -> (status(0) & 0x20) == 0 && !CameraStandIn.isAudioRecorderOn());
    }

    @Test
    public void fourScreensPlayEachDeviceInItsCell() throws Exception {
        addDevice("CAM1", CameraStandIn.DEFAULT_PASSWORD, 0);
        addDevice("CAM2", CameraStandIn.DEFAULT_PASSWORD, 1);
        PlayerActivity activity = open();
        viewModel(activity).setScreenSize(4);
        waitFor(() -> (status(0) & 4) > 0 && (status(1) & 4) > 0);
        assertTrue(CameraStandIn.isStreaming("CAM2", 1));
        // Tapping cell 1 selects it, so the chosen position moves from 0 to 1.
        viewModel(activity).singTapScreen(1);
        waitFor(() -> viewModel(activity).getCurrentChoosePosition() == 1);
    }

    @Test
    public void aNewDeviceAtAPlayingScreenReplacesItsPlayer() throws Exception {
        PlayerActivity activity = playing();
        // The play list now puts another camera on the playing screen.
        addDevice("CAM2", CameraStandIn.DEFAULT_PASSWORD, 0);
        waitFor(() -> CameraStandIn.isStreaming("CAM2", 1) && (status(0) & 4) > 0);
        assertEquals("CAM2", viewModel(activity).getPlayer(0).getDevice().getDeviceId());
    }

    @Test
    public void wrongPasswordIsRefusedAndRetryWithTheNewOnePlays() throws Exception {
        addDevice("CAM1", "old", 0);
        CameraStandIn.setCredentials("CAM1", CameraStandIn.DEFAULT_USER, "secret");
        PlayerActivity activity = open();
        // Bit 8 is set when the connection is refused, and playing bit 4 stays clear.
        waitFor(() -> (status(0) & 8) > 0);
        MyPlayer player = viewModel(activity).getPlayer(0);
        assertEquals(CameraStandIn.ERROR_WRONG_PASSWORD, player.getPlayerState().playError);
        assertEquals(0, status(0) & 4);

        // What the credential prompt's OK does to the player's device.
        player.getDevice().setPassword("secret");
        viewModel(activity).playThisScreen(0);
        waitFor(() -> (status(0) & 4) > 0);
    }

    @Test
    public void openingReadsTheAccountsCloudPackageWithoutAToast() throws Exception {
        MsgTestSupport.signedIn();
        // The current user is set back to USER after signedIn(), so it matches the owner of the
        // rows that addDevice writes.
        Repository.getInstance().setCurrentLoginUserId(USER);
        PlayerActivity activity = playing();
        MyPlaybackViewModel cloud = new ViewModelProvider(activity).get(MyPlaybackViewModel.class);
        // Waits for the cloud status to reach 0, then checks that no toast was raised while
        // reading it.
        waitFor(() -> cloud.cloudStatus == 0);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void leavingThePlayerClosesTheSession() throws Exception {
        playing();
        controller.pause().stop().destroy();
        // Cleared so tearDown does not destroy the activity a second time.
        controller = null;
        waitFor(() -> !CameraStandIn.isStreaming("CAM1", 1));
    }
}
