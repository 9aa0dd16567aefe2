/*
 * Runs the home device tab end to end under Robolectric. Each test first sets up CloudStandIn
 * accounts, groups and devices through the HomeDeviceFragmentTest helpers. It then launches
 * HomeActivity, picks the group at position 1 in the group bar, taps a device row and builds
 * PlayerActivity from the intent the home activity recorded. The checks cover CameraStandIn
 * streaming, the player's views, the credential prompt, device settings, the landscape bar and
 * favourites. The player field holds the latest player controller so tearDown can close it, and
 * CameraStandIn is reset both before and after a test so credentials and streams do not carry
 * over.
 */
package com.taltator.ibpct.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.camera.CameraStandIn;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.page.home.DeviceListActivity;
import com.taltator.ibpct.page.home.HomeActivity;
import com.taltator.ibpct.page.home.PlayerActivity;
import com.taltator.ibpct.page.play.LiveViewTest;
import com.taltator.ibpct.play.PlayerStatusInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A device row of the home device list opens the player, which plays the device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRowPlaysTest {
    /**
     * Overwritten by every tapRow call, so a test that opens a second page must tear the earlier
     * controller down itself; tearDown only closes the one left here.
     */
    private ActivityController<PlayerActivity> player;

    @After
    public void tearDown() {
        // Null when a test fails before any player is built, or after the loop in
        // eachPageOpenedAgain… has already destroyed its page and cleared the field.
        if (player != null) {
            player.pause().stop().destroy();
        }
        // Reset after the player is destroyed, so nothing left streaming from this test reaches
        // the next one.
        CameraStandIn.reset();
    }

    @Test
    public void tappingADeviceRowPlaysIt() throws Exception {
        CloudStandIn cloud = HomeDeviceFragmentTest.setUpHome();
        // Reset after setUpHome, so the credentials set next for serial 3000000000001 are the only
        // ones CameraStandIn holds.
        CameraStandIn.reset();
        // The camera accepts the default user and password, so the player's connection can succeed
        // without a credential prompt.
        CameraStandIn.setCredentials("3000000000001", CameraStandIn.DEFAULT_USER, CameraStandIn.DEFAULT_PASSWORD);
        String userId = HomeDeviceFragmentTest.login(cloud, "row-play@test.example", "pw-row");
        long home = cloud.addGroup("row-play@test.example", "Home");
        cloud.addDevice("row-play@test.example", "3000000000001", "Porch", "IPC-1", home, 1);
        // Set before launchHome, as in every test that expects the added devices to appear in the
        // tab.
        Repository.getInstance().setShouldRefreshDeviceList(true);
        HomeActivity activity = HomeDeviceFragmentTest.launchHome();
        // Two group entries are expected: the default group and "Home". The condition calls list()
        // again on every poll because it is null until the nested list fragment has a view.
        HomeDeviceFragmentTest.waitFor(() -> HomeDeviceFragmentTest.list(HomeDeviceFragmentTest.deviceTab(activity)) != null
                && HomeDeviceFragmentTest.laidOut(HomeDeviceFragmentTest.list(HomeDeviceFragmentTest.deviceTab(activity)).requireView(), R.id.device_group_recyclerview).getChildCount() == 2);
        View listView = HomeDeviceFragmentTest.list(HomeDeviceFragmentTest.deviceTab(activity)).requireView();
        // Position 1 is the "Home" group, which holds only Porch, so the device list should settle
        // at one row.
        HomeDeviceFragmentTest.laidOut(listView, R.id.device_group_recyclerview).getChildAt(1).performClick();
        HomeDeviceFragmentTest.waitFor(() -> HomeDeviceFragmentTest.laidOut(listView, R.id.device_list_recyclerview).getChildCount() == 1);
        RecyclerView rows = HomeDeviceFragmentTest.laidOut(listView, R.id.device_list_recyclerview);
        rows.getChildAt(0).performClick();

        // Robolectric records started activities instead of launching them, so the test waits for
        // the recorded intent and builds PlayerActivity from it.
        HomeDeviceFragmentTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the player through create, start and resume, which lets it begin playing
        // the device.
        player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        com.taltator.ibpct.page.play.LiveViewTest.waitFor(() -> {
            // Room may not be queried on the main thread, so RoomTestSupport.offMain runs the read
            // elsewhere while the polling thread waits.
            PlayerStatusInfo info = RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppRuntimeDatabase()
                    .devicePlayerDao().queryPlayerStatusInfo(1, 0));
            // Stays false while no row exists yet (info is null) and until the status value has
            // the bit with value 4 set.
            return info != null && (info.status & 4) > 0;
        });
        // Channel 1 matches the single channel given to the device by addDevice.
        assertTrue(CameraStandIn.isStreaming("3000000000001", 1));
    }

    /** Logged in with the devices (id, name, ...) in a group "Home", whose rows the device tab shows. */
    private static View homeRows(HomeActivity[] activity, String user, String... devices) throws Exception {
        CloudStandIn cloud = HomeDeviceFragmentTest.setUpHome();
        CameraStandIn.reset();
        HomeDeviceFragmentTest.login(cloud, user, "pw-row");
        long home = cloud.addGroup(user, "Home");
        // The varargs alternate id and name, so the loop steps by two:
        // ("…11","Porch","…12","Yard") adds two devices. An odd count throws when reading
        // devices[i + 1].
        for (int i = 0; i < devices.length; i += 2) {
            CameraStandIn.setCredentials(devices[i], CameraStandIn.DEFAULT_USER, CameraStandIn.DEFAULT_PASSWORD);
            cloud.addDevice(user, devices[i], devices[i + 1], "IPC-1", home, 1);
        }
        Repository.getInstance().setShouldRefreshDeviceList(true);
        // The one-element array hands the launched activity back to the caller, because the return
        // value is the list view.
        activity[0] = HomeDeviceFragmentTest.launchHome();
        HomeDeviceFragment tab = HomeDeviceFragmentTest.deviceTab(activity[0]);
        HomeDeviceFragmentTest.waitFor(() -> HomeDeviceFragmentTest.list(tab) != null
                && HomeDeviceFragmentTest.laidOut(HomeDeviceFragmentTest.list(tab).requireView(), R.id.device_group_recyclerview).getChildCount() == 2);
        View listView = HomeDeviceFragmentTest.list(tab).requireView();
        HomeDeviceFragmentTest.laidOut(listView, R.id.device_group_recyclerview).getChildAt(1).performClick();
        // Expects one row per id/name pair; four arguments mean two rows.
        HomeDeviceFragmentTest.waitFor(() -> HomeDeviceFragmentTest.laidOut(listView, R.id.device_list_recyclerview).getChildCount() == devices.length / 2);
        return listView;
    }

    /** Taps the row of the named device and opens the player it starts. */
    private PlayerActivity tapRow(HomeActivity activity, View listView, String name) throws Exception {
        // Relies on the list having already been laid out by homeRows. Every row whose name
        // matches is clicked, so two devices with the same name would both be tapped.
        RecyclerView rows = HomeDeviceFragmentTest.laidOut(listView, R.id.device_list_recyclerview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.device_name)).getText())) {
                rows.getChildAt(i).performClick();
            }
        }
        HomeDeviceFragmentTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Replaces the player field without closing the previous controller; callers close earlier
        // pages first.
        player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        return player.get();
    }

    /**
     * True only when the view exists, it and all its ancestors are visible (isShown), and its text
     * matches. contentEquals compares the CharSequence without converting it to a String.
     */
    private static boolean shows(PlayerActivity page, int id, String text) {
        TextView view = page.findViewById(id);
        return view != null && view.isShown() && text.contentEquals(view.getText());
    }

    @Test
    public void eachPageOpenedAgainFromTheListShowsItsCameraPlaying() throws Exception {
        HomeActivity[] activity = new HomeActivity[1];
        View listView = homeRows(activity, "row-again@test.example", "3000000000011", "Porch", "3000000000012", "Yard");
        // Porch is opened a second time, after Yard, to check that reopening still plays the right
        // camera.
        String[][] opens = {{"3000000000011", "Porch"}, {"3000000000012", "Yard"}, {"3000000000011", "Porch"}};
        for (String[] open : opens) {
            PlayerActivity page = tapRow(activity[0], listView, open[1]);
            // The page's cell, title and close button read the camera it plays.
            LiveViewTest.waitFor(() -> CameraStandIn.isStreaming(open[0], 1) && shows(page, R.id.video_item_title, open[1])
                    && shows(page, R.id.play_title, open[1]) && shows(page, R.id.play_close, page.getString(R.string.close_all)));
            // Back press, then a full teardown. Clearing the field keeps tearDown from destroying
            // this controller a second time.
            page.onBackPressed();
            player.pause().stop().destroy();
            player = null;
            // Waiting for the stream to stop matters on the third pass: Porch's isStreaming check
            // must not be met by the stream from the first pass.
            LiveViewTest.waitFor(() -> !CameraStandIn.isStreaming(open[0], 1));
        }
    }

    @Test
    public void theRightPasswordInTheCredentialPromptPlaysTheScreenAgain() throws Exception {
        HomeActivity[] activity = new HomeActivity[1];
        View listView = homeRows(activity, "row-password@test.example", "3000000000021", "Gate");
        // Changes the camera password after homeRows stored the default credentials, so the
        // player's first attempt is expected to end in the credential prompt.
        CameraStandIn.setCredentials("3000000000021", CameraStandIn.DEFAULT_USER, "gate-secret");
        PlayerActivity page = tapRow(activity[0], listView, "Gate");
        // Polls for a showing dialog that has the second edit field, which tells the credential
        // prompt apart from any other dialog.
        LiveViewTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.edit_value_two) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((TextView) prompt.findViewById(R.id.edit_value_one)).setText(CameraStandIn.DEFAULT_USER);
        ((TextView) prompt.findViewById(R.id.edit_value_two)).setText("gate-secret");
        prompt.findViewById(R.id.edit_value_ok).performClick();

        // Besides streaming again, the close button text and an enabled voice button are checked
        // as signs that playback was set up afresh.
        LiveViewTest.waitFor(() -> CameraStandIn.isStreaming("3000000000021", 1)
                && shows(page, R.id.play_close, page.getString(R.string.close_all)) && page.findViewById(R.id.voice).isEnabled());
        // Checked after the wait, so the prompt must have been dismissed by the time playback
        // resumed.
        assertFalse(prompt.isShowing());
    }

    @Test
    public void aPageOpenedAgainServesItsLandscapeBarFavouritesAndDeviceSettings() throws Exception {
        HomeActivity[] activity = new HomeActivity[1];
        View listView = homeRows(activity, "row-land@test.example", "3000000000031", "Porch", "3000000000032", "Yard");
        // Porch is opened and closed first, so Yard's page below is a page opened again; player is
        // overwritten by the next tapRow.
        tapRow(activity[0], listView, "Porch");
        LiveViewTest.waitFor(() -> CameraStandIn.isStreaming("3000000000031", 1));
        player.get().onBackPressed();
        player.pause().stop().destroy();
        PlayerActivity page = tapRow(activity[0], listView, "Yard");
        LiveViewTest.waitFor(() -> CameraStandIn.isStreaming("3000000000032", 1) && shows(page, R.id.play_close, page.getString(R.string.close_all)));

        page.findViewById(R.id.top_end_menu).performClick();
        // The menu button starts DeviceListActivity; it is built from the recorded intent.
        Intent settings = shadowOf(page).getNextStartedActivity();
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, settings).setup().get();
        ViewGroup rows = devices.findViewById(R.id.device_list_rows);
        // Only Yard is expected in the settings list, not Porch, even though both belong to the
        // account.
        LiveViewTest.waitFor(() -> rows.getChildCount() == 1 && "Yard".contentEquals(((TextView) rows.getChildAt(0)).getText()));
        rows.getChildAt(0).performClick();
        // Tapping the row starts an activity whose device_id_k extra carries Yard's id.
        assertEquals("3000000000032", shadowOf(devices).getNextStartedActivity().getStringExtra("device_id_k"));

        page.findViewById(R.id.full_screen).performClick();
        Configuration landscape = new Configuration(page.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric does not rotate on its own, so the click is followed by an explicit
        // landscape configuration change through the controller.
        player.configurationChange(landscape);
        TextView title = page.findViewById(R.id.landscape_title);
        LiveViewTest.waitFor(() -> "Yard".contentEquals(title.getText()) && page.findViewById(R.id.landscape_share).isEnabled()
                && page.findViewById(R.id.landscape_settings).isEnabled());
        page.findViewById(R.id.landscape_favorite).performClick();
        // The edit control appears only after the favourite button is tapped, so the wait checks
        // that it exists and that it is shown.
        LiveViewTest.waitFor(() -> page.findViewById(R.id.favorties_edit) != null && page.findViewById(R.id.favorties_edit).isShown());
        page.findViewById(R.id.favorties_edit).performClick();
        // The favourites query takes the argument 1L as written; the wait passes once Yard's id is
        // in the result.
        LiveViewTest.waitFor(() -> RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().favoriteDao().favoriteDeviceItemList(1L)).stream()
                .anyMatch(item -> "3000000000032".equals(item.getDeviceId())));
    }
}
