package com.taltator.ibpct.page.main;

import static com.taltator.ibpct.page.main.HomeDeviceFragmentTest.deviceTab;
import static com.taltator.ibpct.page.main.HomeDeviceFragmentTest.laidOut;
import static com.taltator.ibpct.page.main.HomeDeviceFragmentTest.launchHome;
import static com.taltator.ibpct.page.main.HomeDeviceFragmentTest.list;
import static com.taltator.ibpct.page.main.HomeDeviceFragmentTest.login;
import static com.taltator.ibpct.page.main.HomeDeviceFragmentTest.setUpHome;
import static com.taltator.ibpct.page.main.HomeDeviceFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellaza.player.protocol.LSPrivateProtocolIml;
import com.taltator.ibpct.R;
import com.taltator.ibpct.camera.CameraStandIn;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.model.room.entity.FavoriteDeviceItem;
import com.taltator.ibpct.model.room.entity.FavoriteGroup;
import com.taltator.ibpct.model.room.entity.IpDirectDevice;
import com.taltator.ibpct.page.home.DeviceInfoActivity;
import com.taltator.ibpct.page.home.FavoriteDeviceListAdapter;
import com.taltator.ibpct.page.home.HomeActivity;
import com.taltator.ibpct.page.home.LocalDeviceInfoActivity;
import com.taltator.ibpct.page.home.PlayerActivity;
import com.taltator.ibpct.player.PlayerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The favourites tab with its group picker, and the row actions of the
 * device list (playback shortcut, settings, cloud badge, arm/disarm shield).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRowActionsTest {
    /**
     * Returned by setUpHome; tests add accounts, groups and devices to it before launching home,
     * so the refresh sees them.
     */
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = setUpHome();
        // Reset after setUpHome so each test begins with no camera sessions, settings or commands.
        CameraStandIn.reset();
    }

    @After
    public void tearDown() {
        CameraStandIn.reset();
    }

    /**
     * requireView throws while the list fragment has no view, so callers first wait for list(...)
     * to be non-null.
     */
    private static View listView(HomeActivity activity) {
        return list(deviceTab(activity)).requireView();
    }

    /** The row of the device list showing name, null if none. */
    private static View row(HomeActivity activity, String name) {
        // Only the children the RecyclerView has attached after laidOut are searched, and the
        // first row with a matching name wins.
        RecyclerView rows = laidOut(listView(activity), R.id.device_list_recyclerview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.device_name)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Launches home logged in, refreshes from the cloud and picks the account's group (after the default group). */
    private HomeActivity homeWithGroupChosen(int devices) throws Exception {
        // Set before launchHome so the flag is already true when home starts and loads the device
        // list.
        Repository.getInstance().setShouldRefreshDeviceList(true);
        HomeActivity activity = launchHome();
        // Exactly two chips are expected, the default group and the account's one cloud group, so
        // each caller adds a single group with addGroup.
        waitFor(() -> list(deviceTab(activity)) != null && laidOut(listView(activity), R.id.device_group_recyclerview).getChildCount() == 2);
        // Index 1 is the account's group, which follows the default chip.
        laidOut(listView(activity), R.id.device_group_recyclerview).getChildAt(1).performClick();
        // devices is the exact row count expected; for example homeWithGroupChosen(1) waits for
        // the single camera registered in the group.
        waitFor(() -> laidOut(listView(activity), R.id.device_list_recyclerview).getChildCount() == devices);
        return activity;
    }

    /**
     * Peeking first leaves the Intent queued, and the get then removes it, so repeated calls
     * return the started activities in order, as the three-click test relies on.
     */
    private static Intent nextStarted(HomeActivity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static List<PlayerItem> playerItems(String playType) throws Exception {
        // A one-slot array lets the observer lambda store the LiveData value, because a local
        // captured by a lambda must be effectively final.
        List<PlayerItem>[] items = new List[1];
        // The play type key is the user id plus ";2", the same key the playback shortcut fills.
        AppDatabaseIml.getInstance().getAppDatabase().playerDao().queryPlayList(playType).observeForever(list -> items[0] = list);
        // An empty list does not end the wait, because the Room LiveData can first emit before the
        // shortcut has written its items.
        waitFor(() -> items[0] != null && !items[0].isEmpty());
        return items[0];
    }

    @Test
    public void favouritesTabListsTheChosenGroupsChannels() throws Exception {
        // Seeds a favourite group and one favourite channel directly in Room, then checks both
        // chips and what each one lists.
        String userId = login(cloud, "fav-tab@test.example", "pw-fav");
        long garden = cloud.addGroup("fav-tab@test.example", "Garden");
        cloud.addDevice("fav-tab@test.example", "3000000000001", "Recorder", "NVR-4", garden, 4);
        // offMain runs the inserts away from the main thread, where Room rejects queries.
        RoomTestSupport.offMain(() -> {
            FavoriteGroup yard = new FavoriteGroup();
            // Id 100 ties the group to the item through setFavoriteGroupId(100).
            yard.setId(100);
            yard.setGroupName("Yard");
            AppDatabaseIml.getInstance().getAppDatabase().favoriteDao().insert(yard);
            // as LiveFavoritesMenuFragment adds the playing channel to a group
            FavoriteDeviceItem item = new FavoriteDeviceItem();
            item.setDeviceName("Recorder 3");
            item.setDeviceId("3000000000001");
            item.setChannel(3);
            item.setFavoriteGroupId(100);
            item.setSource(1);
            item.setUserId(userId);
            item.setCreateTime(System.currentTimeMillis());
            AppDatabaseIml.getInstance().getAppDatabase().favoriteDao().insert(item);
            return null;
        });
        // The device tab must be loaded with the cloud device before switching to favourites, so
        // the favourite row can match a known device.
        HomeActivity activity = homeWithGroupChosen(1);

        deviceTab(activity).requireView().findViewById(R.id.home_favorites).performClick();
        // The list adapter changing to FavoriteDeviceListAdapter shows that the favourites list
        // has replaced the device list.
        waitFor(() -> list(deviceTab(activity)) != null
                && ((RecyclerView) listView(activity).findViewById(R.id.device_list_recyclerview)).getAdapter() instanceof FavoriteDeviceListAdapter);
        RecyclerView groupBar = laidOut(listView(activity), R.id.device_group_recyclerview);
        waitFor(() -> laidOut(listView(activity), R.id.device_group_recyclerview).getChildCount() == 2);
        View yardChip = null;
        View defaultChip = null;
        // Any chip not named Yard is taken as the default chip, so with two chips each variable
        // gets exactly one.
        for (int i = 0; i < groupBar.getChildCount(); i++) {
            String name = ((TextView) groupBar.getChildAt(i).findViewById(R.id.home_group_text)).getText().toString();
            if (name.equals("Yard")) {
                yardChip = groupBar.getChildAt(i);
            } else {
                defaultChip = groupBar.getChildAt(i);
            }
        }
        assertNotNull(yardChip);
        // The default group has the name the player's favourites menu gives it.
        assertEquals(activity.getString(R.string.ls_MyFavoriteFolders), ((TextView) defaultChip.findViewById(R.id.home_group_text)).getText().toString());

        // The default group has no favourite items, so the list empties and the empty view is
        // shown.
        defaultChip.performClick();
        waitFor(() -> laidOut(listView(activity), R.id.device_list_recyclerview).getChildCount() == 0
                && listView(activity).findViewById(R.id.home_empty_device).getVisibility() == View.VISIBLE);
        yardChip.performClick();
        waitFor(() -> row(activity, "Recorder 3") != null);
        assertEquals(View.GONE, listView(activity).findViewById(R.id.home_empty_device).getVisibility());
        // The cloud device was never set offline, so its favourite row must not carry the offline
        // text.
        assertFalse(HomeDeviceFragmentTest.shownTexts(row(activity, "Recorder 3")).contains(activity.getString(R.string.off_line)));
    }

    @Test
    public void playbackSettingsAndCloudBadgeOfABoundCamera() throws Exception {
        String userId = login(cloud, "rows@test.example", "pw-rows");
        long garden = cloud.addGroup("rows@test.example", "Garden");
        cloud.addDevice("rows@test.example", "3000000000002", "Porch", "IPC-1", garden, 1);
        // The camera is offline with its own cloud storage, which makes the cloud badge visible
        // and turns a badge tap into cloud playback.
        cloud.setDeviceOnline("3000000000002", false);
        cloud.setDeviceSelfCloud("3000000000002", true);
        HomeActivity activity = homeWithGroupChosen(1);
        View porch = row(activity, "Porch");

        porch.findViewById(R.id.home_device_item_playback).performClick();
        Intent playback = nextStarted(activity);
        assertEquals(PlayerActivity.class.getName(), playback.getComponent().getClassName());
        // The fallback 0 differs from the expected 2, so a missing extra fails the check.
        assertEquals(2, playback.getIntExtra("start_page_k", 0));
        // The shortcut also writes the play list: one item, this device, channel 1.
        List<PlayerItem> items = playerItems(userId + ";2");
        assertEquals(1, items.size());
        assertEquals("3000000000002", items.get(0).getDeviceId());
        assertEquals(1, items.get(0).getChannel());

        porch.findViewById(R.id.home_device_item_more).performClick();
        Intent settings = nextStarted(activity);
        assertEquals(DeviceInfoActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("3000000000002", settings.getStringExtra("device_id_k"));

        // This build treats the cloud badge as a row tap: an offline camera plays from the cloud.
        View badge = porch.findViewById(R.id.home_device_item_cloud);
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        Intent cloudPlay = nextStarted(activity);
        assertEquals(PlayerActivity.class.getName(), cloudPlay.getComponent().getClassName());
        assertEquals(2, cloudPlay.getIntExtra("start_page_k", 0));
        // The fallback -1 makes a missing start_card_k fail instead of passing as 0.
        assertEquals(0, cloudPlay.getIntExtra("start_card_k", -1));
    }

    @Test
    public void settingsOfAnIpDeviceOpenTheLocalDevicePage() throws Exception {
        // The IP device is inserted after home is open, so its row appears only through Room's
        // live observation.
        HomeActivity activity = launchHome();
        waitFor(() -> list(deviceTab(activity)) != null);
        // added as AddLocalDeviceActivity stores it while home is open
        RoomTestSupport.offMain(() -> {
            IpDirectDevice device = new IpDirectDevice();
            device.setDeviceId("IP-192.168.1.20");
            device.setDeviceName("Shed");
            device.setIp("192.168.1.20");
            device.setChannelNum(1);
            device.setCreateTime(1);
            AppDatabaseIml.getInstance().getAppDatabase().deviceDao().insertIpDevice(device);
            return null;
        });
        waitFor(() -> row(activity, "Shed") != null);
        row(activity, "Shed").findViewById(R.id.device_name).performClick();
        Intent settings = nextStarted(activity);
        assertEquals(LocalDeviceInfoActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("IP-192.168.1.20", settings.getStringExtra("device_id_k"));
        // Source 2 marks the IP-direct device, sent to LocalDeviceInfoActivity, not the cloud
        // device settings page.
        assertEquals(2, settings.getIntExtra("device_source_k", 0));
    }

    @Test
    public void shieldArmsTheCameraThenTheCloud() throws Exception {
        String userId = login(cloud, "arm@test.example", "pw-arm");
        long garden = cloud.addGroup("arm@test.example", "Garden");
        cloud.addDevice("arm@test.example", "3000000000004", "Gate", "IPC-1", garden, 1);
        assertEquals(0, LSPrivateProtocolIml.hsPlayerLogin("", 0, "3000000000004", CameraStandIn.DEFAULT_USER, CameraStandIn.DEFAULT_PASSWORD, 0));
        HomeActivity activity = homeWithGroupChosen(1);
        View shield = row(activity, "Gate").findViewById(R.id.revoke_detect_status_img);
        assertEquals(View.VISIBLE, shield.getVisibility());

        shield.performClick();
        // Waits for the cloud arming value, then checks the camera's revoke-detect setting at
        // once, and finally polls the stored status.
        waitFor(() -> cloud.deviceArming("3000000000004") == 1);
        assertEquals(1, CameraStandIn.getSetting("3000000000004", 0, "/api/event/revoke-detect").getInt("enable"));
        // The query runs off the main thread and is repeated until the stored revoke-detect status
        // becomes 1.
        waitFor(() -> RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().deviceDao()
                .queryBindDevice(userId, "3000000000004")).getRevokeDetectStatus() == 1);
    }
}
