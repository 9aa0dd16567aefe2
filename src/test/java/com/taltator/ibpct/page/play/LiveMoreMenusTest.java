/*
 * Drives PlayerActivity's favourites, landscape and VR menus and its paged grid of cells against
 * CameraStandIn. The helpers addDevice, status, find and waitFor come from LiveViewTest. Each test
 * writes device and play-list rows into Room before open(), and open() waits until the page of
 * cells is laid out. Tests then drive the activity through its PlayViewModel or by clicking views.
 * They check results in the database, in the player runtime status bits, in CameraStandIn's
 * streaming state or in the latest dialog.
 */
package com.taltator.ibpct.page.play;

import static com.taltator.ibpct.page.play.LivePageMenusTest.waitForPages;
import static com.taltator.ibpct.page.play.LiveViewTest.addDevice;
import static com.taltator.ibpct.page.play.LiveViewTest.find;
import static com.taltator.ibpct.page.play.LiveViewTest.status;
import static com.taltator.ibpct.page.play.LiveViewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.camera.CameraStandIn;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.model.room.entity.FavoriteAll;
import com.taltator.ibpct.model.room.entity.FavoriteDeviceItem;
import com.taltator.ibpct.model.room.entity.FavoriteGroup;
import com.taltator.ibpct.page.home.PlayerActivity;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * The player page's favourites, landscape and VR menus and its pages, against the camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMoreMenusTest {
    private static final String USER = "10001";

    private ActivityController<PlayerActivity> controller;

    @Before
    public void setUp() throws Exception {
        RoomTestSupport.setUp();
        Repository.getInstance().setCurrentLoginUserId(USER);
        CameraStandIn.reset();
        // Credentials are set for CAM1 to CAM5 because the paging test plays five cameras.
        for (int i = 1; i <= 5; i++) {
            CameraStandIn.setCredentials("CAM" + i, CameraStandIn.DEFAULT_USER, CameraStandIn.DEFAULT_PASSWORD);
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CameraStandIn.reset();
    }

    /**
     * Sets the activity fully up and waits for the page list to have a child, so cells exist
     * before the test acts on them.
     */
    private PlayerActivity open() throws Exception {
        controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerActivity activity = controller.get();
        waitForPages(activity);
        return activity;
    }

    /**
     * Returns the activity-scoped PlayViewModel, the same instance the activity's own views use.
     */
    private static PlayViewModel viewModel(PlayerActivity activity) {
        return new ViewModelProvider(activity).get(PlayViewModel.class);
    }

    /** The edit icon of the "Home" row in the favourites menu, once bound with its group. */
    private static View homeEditIcon(PlayerActivity activity) {
        // The list may be missing, or its rows not yet bound with a tag, so the method returns
        // null until the "Home" row is ready; callers use it as a waitFor condition.
        RecyclerView groups = (RecyclerView) find(activity, R.id.favorites_group_recyclerView);
        for (int i = 0; groups != null && i < groups.getChildCount(); i++) {
            View icon = groups.getChildAt(i).findViewById(R.id.favorties_edit);
            FavoriteAll group = (FavoriteAll) icon.getTag();
            if (group != null && "Home".equals(group.favoriteGroup.getGroupName())) {
                return icon;
            }
        }
        return null;
    }

    /** The text of the latest dialog when it is a toast dialog (a lone TextView), else null. */
    private static String toastText() {
        // Only a dialog whose content's first child is a TextView counts. Any other latest dialog
        // gives null, so the text comparisons in the tests fail and keep waiting.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup content = dialog == null ? null : dialog.findViewById(android.R.id.content);
        return content == null || content.getChildCount() == 0 || !(content.getChildAt(0) instanceof TextView)
                ? null : ((TextView) content.getChildAt(0)).getText().toString();
    }

    /**
     * Room queries run off the main thread through RoomTestSupport.offMain.
     */
    private static List<FavoriteDeviceItem> favorites(long groupId) throws Exception {
        return RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().favoriteDao().favoriteDeviceItemList(groupId));
    }

    @Test
    public void favouritesMenuAddsThePlayingChannelToAGroupAndRemovesIt() throws Exception {
        addDevice("CAM1", CameraStandIn.DEFAULT_PASSWORD, 0);
        RoomTestSupport.offMain(() -> {
            FavoriteGroup group = new FavoriteGroup();
            // The fixed id 7 lets the test read this group's entries with favorites(7).
            group.setId(7);
            group.setGroupName("Home");
            AppDatabaseIml.getInstance().getAppDatabase().favoriteDao().insert(group);
            return null;
        });
        PlayerActivity activity = open();
        // In these tests, bit 4 of the position's status is what "playing" means, as in
        // LiveViewTest.playing().
        waitFor(() -> (status(0) & 4) > 0);
        viewModel(activity).getShowMenuTypeLiveData().setValue(PlayViewModel.FAVORITES_MENU);
        // The picker lists the default group and "Home"; the channel goes into "Home".
        waitFor(() -> homeEditIcon(activity) != null);
        homeEditIcon(activity).performClick();
        waitFor(() -> favorites(7).size() == 1);
        waitFor(() -> "Added to \"Home\"".equals(toastText()));
        // The user leaves the app while the toast shows and comes back: the toast closes, so the
        // next one can show.
        controller.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.restart().resume();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        FavoriteDeviceItem item = favorites(7).get(0);
        assertEquals("CAM1", item.getDeviceId());
        assertEquals(1, item.getChannel());
        // Channel 1 and the name "Cam CAM1" are the values addDevice wrote, so the entry describes
        // the playing cell.
        assertEquals("Cam CAM1", item.getDeviceName());

        // The row, bound anew with the group's entry, counts it and now removes it.
        waitFor(() -> "Home(1)".equals(((TextView) ((View) homeEditIcon(activity).getParent()).findViewById(R.id.group_title)).getText().toString()));
        homeEditIcon(activity).performClick();
        waitFor(() -> favorites(7).isEmpty());
        // Added again, it shows its toast again.
        waitFor(() -> !"Home(1)".equals(((TextView) ((View) homeEditIcon(activity).getParent()).findViewById(R.id.group_title)).getText().toString()));
        homeEditIcon(activity).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && "Added to \"Home\"".equals(toastText()));
    }

    /** Turns the screen to landscape as the device would; the player handles the change itself. */
    private void rotateToLandscape(PlayerActivity activity) {
        // Swaps the dp sizes so the wider one becomes the width: for example, 360 × 640 becomes
        // 640 × 360.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        int width = config.screenWidthDp;
        config.screenWidthDp = Math.max(width, config.screenHeightDp);
        config.screenHeightDp = Math.min(width, config.screenHeightDp);
        controller.configurationChange(config);
    }

    @Test
    public void landscapeShowsTheBasicMenuWhoseSoundButtonWorks() throws Exception {
        addDevice("CAM1", CameraStandIn.DEFAULT_PASSWORD, 0);
        PlayerActivity activity = open();
        waitFor(() -> (status(0) & 4) > 0);
        rotateToLandscape(activity);
        // Only the landscape sound button is shown; the portrait one stays hidden.
        waitFor(() -> find(activity, R.id.landscape_voice) != null && find(activity, R.id.landscape_voice).isShown());
        assertFalse(find(activity, R.id.voice).isShown());

        find(activity, R.id.landscape_voice).performClick();
        // Bit 0x10 is the status bit that the portrait voice button toggles in LiveViewTest, so
        // the landscape button reaches the same player.
        waitFor(() -> (status(0) & 0x10) > 0);
    }

    @Test
    public void vrCameraOpensTheVrMenuWhoseModesReachThePlayer() throws Exception {
        addDevice("CAM1", CameraStandIn.DEFAULT_PASSWORD, 0);
        RoomTestSupport.offMain(() -> {
            DeviceInfo deviceInfo = AppDatabaseIml.getInstance().getAppDatabase().deviceDao().queryBindDevice(USER, "CAM1");
            // The model the player takes for a VR (fisheye) camera.
            deviceInfo.setDeviceModel("IPC_5");
            AppDatabaseIml.getInstance().getAppDatabase().deviceDao().update(deviceInfo);
            return null;
        });
        PlayerActivity activity = open();
        // The VR button is clicked only once it is enabled, which happens after playback starts.
        waitFor(() -> (status(0) & 4) > 0 && find(activity, R.id.play_vr_view).isEnabled());
        find(activity, R.id.play_vr_view).performClick();
        MyPlayer player = viewModel(activity).getPlayer(0);
        assertTrue(player.getDevice().isVrPlayer());
        waitFor(() -> find(activity, R.id.vr_mode_2) != null && find(activity, R.id.vr_mode_2).isShown());

        find(activity, R.id.vr_mode_2).performClick();
        // The mode is read from the inner player, which may not exist yet, so the check is guarded
        // against null.
        waitFor(() -> player.getSurePlayer() != null && player.getSurePlayer().getVRMode() == 2);
        find(activity, R.id.exit_vr).performClick();
        assertFalse(player.getDevice().isVrPlayer());
        // Leaving VR returns the cell to normal playback.
        waitFor(() -> (status(0) & 4) > 0);
    }

    @Test
    public void fiveDevicesOnFourScreensPutTheFifthOnTheSecondPage() throws Exception {
        for (int i = 0; i < 5; i++) {
            // Positions 0 to 4 hold one camera each. At four cells per page, positions 0 to 3 fill
            // page one and position 4 goes to page two, which makes two pages.
            addDevice("CAM" + (i + 1), CameraStandIn.DEFAULT_PASSWORD, i);
        }
        PlayerActivity activity = open();
        PlayViewModel viewModel = viewModel(activity);
        viewModel.setScreenSize(4);
        waitFor(() -> (status(0) & 4) > 0 && (status(3) & 4) > 0);
        // CAM5 is not streaming while its page is not shown.
        assertFalse(CameraStandIn.isStreaming("CAM5", 1));
        RecyclerView pages = (RecyclerView) find(activity, R.id.hs_player_view_recyclerview);
        waitFor(() -> pages.getAdapter().getItemCount() == 2);

        // What the page arrow and a swipe to the next page do.
        viewModel.nextPage();
        waitFor(() -> (status(4) & 4) > 0 && CameraStandIn.isStreaming("CAM5", 1));
        // Pages count from 1, and the selected cell is position 4, the fifth camera.
        assertEquals(2, viewModel.getCurrentPage());
        assertEquals(4, viewModel.getCurrentChoosePosition());
        // Moving to page two stops the streams on page one.
        waitFor(() -> !CameraStandIn.isStreaming("CAM1", 1));
    }
}
