package com.taltator.ibpct.page.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.R;
import com.taltator.ibpct.camera.CameraStandIn;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.page.home.PlayerActivity;
import com.taltator.ibpct.player.PlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Switching live and playback, card and cloud recordings, the cloud ad, the event video viewer
 * and unbound devices' cloud videos.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackSwitchTest {
    private static final String USER = CardPlaybackTest.USER;

    private ActivityController<PlayerActivity> controller;

    @Before
    public void setUp() throws Exception {
        CloudStandIn.shared();
        RoomTestSupport.setUp();
        Repository.getInstance().setCurrentLoginUserId(USER);
        CameraStandIn.reset();
        CameraStandIn.setCredentials("CAM1", CameraStandIn.DEFAULT_USER, CameraStandIn.DEFAULT_PASSWORD);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        PlayerManager.getInstance().setCloudMode(false);
        CameraStandIn.reset();
    }

    private PlayerActivity open(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        intent.putExtra("start_page_k", page);
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        return controller.get();
    }

    private static View find(PlayerActivity activity, int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    private static int rows(String playType) throws Exception {
        return RoomTestSupport.offMain(() -> {
            try (android.database.Cursor cursor = AppDatabaseIml.getInstance().getAppDatabase()
                    .query("SELECT COUNT(*) FROM PlayerItem WHERE playType = ?", new Object[]{playType})) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        });
    }

    @Test
    public void liveMovesItsDevicesToPlaybackAndPlaybackSwitchesCardAndCloud() throws Exception {
        LiveViewTest.addDevice("CAM1", CameraStandIn.DEFAULT_PASSWORD, 0);
        PlayerActivity live = open(1);
        find(live, R.id.to_playback).performClick();
        CardPlaybackTest.waitFor(live::isFinishing);
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("start_page_k", 0));
        assertEquals(1, rows(USER + ";2"));
        assertEquals(0, rows(USER + ";1"));
        controller.pause().stop().destroy();

        PlayerActivity playback = open(2);
        MyPlaybackViewModel menu = new ViewModelProvider(playback).get(MyPlaybackViewModel.class);
        CardPlaybackTest.waitFor(() -> find(playback, R.id.source_menu_layout) != null);
        find(playback, R.id.source_menu_layout).performClick();
        assertTrue(PlayerManager.getInstance().isCloudMode());
        CardPlaybackTest.waitFor(() -> Integer.valueOf(2).equals(menu.getRecordMenuLiveData().getValue()));
        // The cloud list replaces the card menu; its own switch goes back to the card.
        CardPlaybackTest.waitFor(() -> find(playback, R.id.pay_again) != null);
        find(playback, R.id.source_menu_layout).performClick();
        assertFalse(PlayerManager.getInstance().isCloudMode());
        CardPlaybackTest.waitFor(() -> Integer.valueOf(1).equals(menu.getRecordMenuLiveData().getValue()));
    }
}
