/*
 * Checks PlayerActivity's credential prompt and its title and stream-quality buttons against
 * CameraStandIn. It also provides waitForPages and findByTag, which LiveMoreMenusTest uses. Tests
 * write rows with LiveViewTest.addDevice, open the activity and wait for its page of cells. They
 * then act through dialogs and buttons and wait on the status bits from LiveViewTest.status.
 */
package com.taltator.ibpct.page.play;

import static com.taltator.ibpct.page.play.LiveViewTest.addDevice;
import static com.taltator.ibpct.page.play.LiveViewTest.find;
import static com.taltator.ibpct.page.play.LiveViewTest.status;
import static com.taltator.ibpct.page.play.LiveViewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.R;
import com.taltator.ibpct.camera.CameraStandIn;
import com.taltator.ibpct.dialog.TwoEditValueDialogFragment;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.page.home.PlayerActivity;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The player page's prompts and menus against the camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePageMenusTest {
    private static final String USER = "10001";

    private ActivityController<PlayerActivity> controller;

    @Before
    public void setUp() throws Exception {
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

    /**
     * Opens the player and waits for its page of cells. Room's paging source subscribes to table
     * changes after its first query, so page rows written in between are reloaded here.
     */
    private PlayerActivity open() throws Exception {
        controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerActivity activity = controller.get();
        waitForPages(activity);
        return activity;
    }

    /**
     * Waits until the page list has at least one child view, meaning a page of cells is laid out.
     */
    static void waitForPages(PlayerActivity activity) throws Exception {
        RecyclerView pages = (RecyclerView) find(activity, R.id.hs_player_view_recyclerview);
        waitFor(() -> pages.getChildCount() > 0);
    }

    private static PlayViewModel viewModel(PlayerActivity activity) {
        return new ViewModelProvider(activity).get(PlayViewModel.class);
    }

    /** The fragment shown under a tag anywhere below the activity. */
    static Fragment findByTag(FragmentManager manager, String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        for (Fragment fragment : manager.getFragments()) {
            if (found == null) {
                found = findByTag(fragment.getChildFragmentManager(), tag);
            }
        }
        return found;
    }

    @Test
    public void wrongPasswordPromptsAndTheRightOnePlays() throws Exception {
        // The stored password "old" differs from the camera's "secret", so connecting fails and
        // the player shows the "change_password" prompt.
        addDevice("CAM1", "old", 0);
        CameraStandIn.setCredentials("CAM1", CameraStandIn.DEFAULT_USER, "secret");
        PlayerActivity activity = open();
        waitFor(() -> findByTag(activity.getSupportFragmentManager(), "change_password") != null);
        TwoEditValueDialogFragment dialog = (TwoEditValueDialogFragment) findByTag(activity.getSupportFragmentManager(), "change_password");
        // The fragment can be found before its dialog exists or shows, so the test waits for both.
        waitFor(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        ((EditText) dialog.getDialog().findViewById(R.id.edit_value_one)).setText(CameraStandIn.DEFAULT_USER);
        ((EditText) dialog.getDialog().findViewById(R.id.edit_value_two)).setText("secret");
        // OK submits the user and the new password. Playback resumes only after the replay button
        // below is clicked.
        dialog.getDialog().findViewById(R.id.edit_value_ok).performClick();
        // The cell's replay button, shown while the screen is in error.
        waitFor(() -> find(activity, R.id.add_video_img) != null && find(activity, R.id.add_video_img).isShown());
        find(activity, R.id.add_video_img).performClick();
        waitFor(() -> (status(0) & 4) > 0);
        assertTrue(CameraStandIn.isStreaming("CAM1", 1));
    }

    @Test
    public void titleShowsTheCameraAndStreamSwitchesBetweenHdAndSd() throws Exception {
        addDevice("CAM1", CameraStandIn.DEFAULT_PASSWORD, 0);
        // As the device list does before it opens one device.
        RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().playerConfigDao().setDefaultPageScreenSize(1));
        PlayerActivity activity = open();
        waitFor(() -> (status(0) & 4) > 0);
        TextView title = (TextView) find(activity, R.id.play_title);
        // "Cam CAM1" is the device name that addDevice stores.
        waitFor(() -> "Cam CAM1".contentEquals(title.getText()));

        MyPlayer player = viewModel(activity).getPlayer(0);
        // The stream value is recorded first, so the first click must change it and the second
        // must bring it back.
        int before = player.getPlayerState().currentStreamValue;
        // The switch is clicked only when enabled, and the test waits for it again after the first
        // switch before clicking the second time.
        waitFor(() -> find(activity, R.id.stream_switch).isEnabled());
        find(activity, R.id.stream_switch).performClick();
        waitFor(() -> player.getPlayerState().currentStreamValue != before && (status(0) & 4) > 0);
        waitFor(() -> find(activity, R.id.stream_switch).isEnabled());
        find(activity, R.id.stream_switch).performClick();
        waitFor(() -> player.getPlayerState().currentStreamValue == before && (status(0) & 4) > 0);
    }
}
