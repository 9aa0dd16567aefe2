/*
 * Drives the general-alarm, revoke-detection and license-plate screens under Robolectric, each
 * test starting from the IPC settings page that ConfigTestSupport prepares. Every step clicks a
 * view and then waits, either for the screen to show what it has read or for CameraStandIn to hold
 * the value written, because replies arrive only as the main looper runs. The tests open screens
 * in the order a user would, because next can only open the screen most recently started by its
 * parent. dialog finds a shown DialogFragment by its tag so a test can pick an option inside it.
 */
package com.taltator.ibpct.page.device.config;

import static com.taltator.ibpct.page.device.config.ConfigTestSupport.IPC;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.findText;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.next;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.row;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.setting;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The general-alarm screens beyond the switch (motion grid, scene change) and revoke
 * detection, read from and written to the camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectionScreensTest {
    @Before
    public void setUp() throws Exception {
        ConfigTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ConfigTestSupport.tearDown();
    }

    /**
     * Opens the general-alarm screen that the settings page starts when its general alarm row is
     * clicked.
     */
    private static Activity general() throws Exception {
        IPCDeviceConfigurationActivity settings = ConfigTestSupport.openSettings(false);
        row(settings, settings.getString(R.string.general_alarm)).performClick();
        return next(settings);
    }

    @Test
    public void motionGridSelectAllIsSaved() throws Exception {
        Activity general = general();
        general.findViewById(R.id.motion_detection_layout).performClick();
        Activity motion = next(general);
        waitFor(() -> motion.findViewById(R.id.detection_area).isEnabled());
        motion.findViewById(R.id.detection_area).performClick();
        MotionDetectionAreaActivity grid = (MotionDetectionAreaActivity) next(motion);
        RecyclerView cells = grid.findViewById(R.id.area_grid);
        // The grid is complete once it has 18 × 22 = 396 cells; clicking before that would act on
        // an empty grid.
        waitFor(() -> cells.getAdapter().getItemCount() == 18 * 22);
        grid.findViewById(R.id.all_area).performClick();
        grid.getCustomTitleView().getTitleRightContentTextView().performClick();
        // "Select all" followed by the title's save button; entry 17 of the saved grid, the last
        // of 18, must then hold all 22 low bits set, (1 << 22) - 1 = 4194303.
        waitFor(() -> setting(IPC, 0, "/api/event/motion").getJSONArray("grid").optLong(17) == (1 << 22) - 1);
    }

    @Test
    public void sceneChangeSensitivityIsWritten() throws Exception {
        Activity general = general();
        general.findViewById(R.id.scene_change_layout).performClick();
        SceneChangeActivity scene = (SceneChangeActivity) next(general);
        SeekBar bar = scene.findViewById(R.id.difference_range_seekbar);
        // A maximum of 100 and progress 50 show the screen has applied what it read; setting
        // progress earlier could be overwritten by that read.
        waitFor(() -> bar.getMax() == 100 && bar.getProgress() == 50);
        bar.setProgress(70);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called directly
        // to make the screen act as after a drag and write 70.
        org.robolectric.Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor(() -> setting(IPC, 0, "/api/event/scene-change").getJSONObject("sensitivity").optInt("value") == 70);
    }

    @Test
    public void revokeDetectionTemporaryModeAndTimesAreWritten() throws Exception {
        IPCDeviceConfigurationActivity settings = ConfigTestSupport.openSettings(false);
        row(settings, settings.getString(R.string.revoke_detect)).performClick();
        RevokeDetectSettingActivity revoke = (RevokeDetectSettingActivity) next(settings);
        // Waits until the screen's config gives a non-empty value for this key before touching the
        // mode row.
        waitFor(() -> !revoke.deviceConfig.querySubAttr(-Integer.MAX_VALUE + 116, "").isEmpty());
        revoke.findViewById(R.id.revoke_detect_mode_layout).performClick();
        waitFor(() -> dialog(revoke, "revoke_detect_mode") != null);
        findText(dialog(revoke, "revoke_detect_mode").getView(), revoke.getString(R.string.revoke_temp)).performClick();
        // Picking the temporary option is saved as mode 2.
        waitFor(() -> setting(IPC, 0, "/api/event/revoke-detect").optInt("mode") == 2);
        // The time rows are waited for because the start-time row is clicked next.
        waitFor(() -> revoke.findViewById(R.id.revoke_detect_time1_layout).getVisibility() == View.VISIBLE);

        revoke.findViewById(R.id.revoke_detect_time1_layout).performClick();
        waitFor(() -> dialog(revoke, "revoke_start_time") != null);
        ((androidx.appcompat.app.AlertDialog) dialog(revoke, "revoke_start_time").getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> setting(IPC, 0, "/api/event/revoke-detect").optLong("startTime") > 0);
        // no end yet: it is set an hour after the start
        JSONObject revokeData = setting(IPC, 0, "/api/event/revoke-detect");
        // The two times are in the same unit and differ by exactly 3600.
        assertEquals(3600, revokeData.optLong("endTime") - revokeData.optLong("startTime"));
    }

    @Test
    public void plateDetectionTypeAndAreaAreSavedAndShownAgain() throws Exception {
        IPCDeviceConfigurationActivity settings = ConfigTestSupport.openSettings(false);
        row(settings, settings.getString(R.string.smart_alarm)).performClick();
        Activity smart = next(settings);
        // The plate row is waited for because the smart-alarm screen can show it only after it has
        // read the camera's settings.
        waitFor(() -> smart.findViewById(R.id.license_plate_detection).getVisibility() == View.VISIBLE);
        smart.findViewById(R.id.license_plate_detection).performClick();
        CarNumberSmartActivity plate = (CarNumberSmartActivity) next(smart);
        waitFor(() -> plate.getAreaView().isEnabled());
        plate.getAreaView().performClick();
        DetectionCarNumberDetection2Activity area = (DetectionCarNumberDetection2Activity) next(plate);
        area.findViewById(R.id.detection_period).performClick();
        waitFor(() -> dialog(area, "select_type") != null);
        findText(dialog(area, "select_type").getView(), area.getString(R.string.fullscreen)).performClick();
        // Choosing fullscreen is saved as snapType 1.
        waitFor(() -> setting(IPC, 0, "/api/event/license-plate").optInt("snapType") == 1);
        // the page shows the new type once it has read the reply, which would hide an area drawn before it
        waitFor(() -> area.getString(R.string.fullscreen).contentEquals(((android.widget.TextView) area.findViewById(R.id.detection_period_state)).getText()));

        // Draws a rectangle and saves it with the title's right text.
        area.findViewById(R.id.setting_draw_btn).performClick();
        area.getCustomTitleView().getTitleRightContentTextView().performClick();
        waitFor(() -> setting(IPC, 0, "/api/event/license-plate").has("pointPx"));
        JSONObject pointPx = setting(IPC, 0, "/api/event/license-plate").getJSONObject("pointPx");
        // The saved pixels and the fractions read back below agree: 480 / 0.25 = 1920 and 810 /
        // 0.75 = 1080.
        assertEquals(480, pointPx.optInt("x1"));
        assertEquals(810, pointPx.optInt("y2"));

        // opened again, the saved rectangle shows where it was drawn
        waitFor(() -> plate.deviceConfig.querySubAttr(-2147483437, "data").contains("pointPx"));
        plate.getAreaView().performClick();
        DetectionCarNumberDetection2Activity again = (DetectionCarNumberDetection2Activity) next(plate);
        // The reopened area view gives its points as fractions of the image, so the pixel values
        // above come back as 0.25 and 0.75.
        com.taltator.ibpct.view.AreaView.AreaPoint[] points = ((com.taltator.ibpct.view.AreaView) again.findViewById(R.id.area_view_px)).getAreaBean().getAreaPoints();
        assertEquals(0.25f, points[0].getX(), 0.001f);
        assertEquals(0.75f, points[2].getX(), 0.001f);
        assertEquals(0.75f, points[2].getY(), 0.001f);
    }

    /**
     * Returns null while no fragment has the tag yet, which is what the waits above poll for; a
     * fragment of another type would fail the cast.
     */
    static DialogFragment dialog(androidx.fragment.app.FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
