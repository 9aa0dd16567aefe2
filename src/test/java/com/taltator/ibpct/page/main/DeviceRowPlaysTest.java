package com.taltator.ibpct.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.camera.CameraStandIn;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.page.home.HomeActivity;
import com.taltator.ibpct.page.home.PlayerActivity;
import com.taltator.ibpct.play.PlayerStatusInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A device row of the home device list opens the player, which plays the device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRowPlaysTest {
    private ActivityController<PlayerActivity> player;

    @After
    public void tearDown() {
        if (player != null) {
            player.pause().stop().destroy();
        }
        CameraStandIn.reset();
    }

    @Test
    public void tappingADeviceRowPlaysIt() throws Exception {
        CloudStandIn cloud = HomeDeviceFragmentTest.setUpHome();
        CameraStandIn.reset();
        CameraStandIn.setCredentials("3000000000001", CameraStandIn.DEFAULT_USER, CameraStandIn.DEFAULT_PASSWORD);
        String userId = HomeDeviceFragmentTest.login(cloud, "row-play@test.example", "pw-row");
        long home = cloud.addGroup("row-play@test.example", "Home");
        cloud.addDevice("row-play@test.example", "3000000000001", "Porch", "IPC-1", home, 1);
        Repository.getInstance().setShouldRefreshDeviceList(true);
        HomeActivity activity = HomeDeviceFragmentTest.launchHome();
        HomeDeviceFragmentTest.waitFor(() -> HomeDeviceFragmentTest.list(HomeDeviceFragmentTest.deviceTab(activity)) != null
                && HomeDeviceFragmentTest.laidOut(HomeDeviceFragmentTest.list(HomeDeviceFragmentTest.deviceTab(activity)).requireView(), R.id.device_group_recyclerview).getChildCount() == 2);
        View listView = HomeDeviceFragmentTest.list(HomeDeviceFragmentTest.deviceTab(activity)).requireView();
        HomeDeviceFragmentTest.laidOut(listView, R.id.device_group_recyclerview).getChildAt(1).performClick();
        HomeDeviceFragmentTest.waitFor(() -> HomeDeviceFragmentTest.laidOut(listView, R.id.device_list_recyclerview).getChildCount() == 1);
        RecyclerView rows = HomeDeviceFragmentTest.laidOut(listView, R.id.device_list_recyclerview);
        rows.getChildAt(0).performClick();

        HomeDeviceFragmentTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        com.taltator.ibpct.page.play.LiveViewTest.waitFor(() -> {
            PlayerStatusInfo info = RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppRuntimeDatabase()
                    .devicePlayerDao().queryPlayerStatusInfo(1, 0));
            return info != null && (info.status & 4) > 0;
        });
        assertTrue(CameraStandIn.isStreaming("3000000000001", 1));
    }
}
