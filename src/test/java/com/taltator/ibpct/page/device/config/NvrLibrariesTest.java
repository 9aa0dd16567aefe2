/*
 * Drives the NVR channel settings screens under Robolectric and checks what each click leaves in
 * the device's stored JSON for one channel and event path. Each test opens a channel page from the
 * settings list, clicks switches, seek bars or dialog buttons, then polls with waitFor until
 * setting(NVR, index, path) shows the expected value. next() is called right after each click to
 * obtain the screen that click opened, so the steps must follow screen order.
 * ConfigTestSupport.setUp and tearDown bracket every test, and channelPage, item and trigger
 * shorten the repeated navigation, list layout and JSON lookups.
 */
package com.taltator.ibpct.page.device.config;

import static com.taltator.ibpct.page.device.config.ConfigTestSupport.NVR;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.findText;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.next;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.row;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.setting;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.device.config.nvr.CarLibLinkActivity;
import com.taltator.ibpct.view.MySwitchView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An NVR channel's face comparison with its linkage and face libraries, plate
 * recognition with its libraries and their linkage, and the region enter/leave and face-snap
 * alarms, written to the camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NvrLibrariesTest {
    /**
     * Event paths used as keys for setting() lookups; FACE is also the key the linkage screen
     * passes to querySubAttr.
     */
    private static final String FACE = "/api/event/face-compasionV2";
    private static final String PLATE = "/api/event/license-plate-recognition";

    @Before
    public void setUp() throws Exception {
        ConfigTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ConfigTestSupport.tearDown();
    }

    /**
     * Opens the settings list with openSettings(true), which the tests here pair with NVR reads,
     * clicks the row whose text is the given string resource, and returns the screen that opened.
     */
    private static Activity channelPage(int label) throws Exception {
        IPCDeviceConfigurationActivity settings = ConfigTestSupport.openSettings(true);
        row(settings, settings.getString(label)).performClick();
        return next(settings);
    }

    /**
     * A RecyclerView binds no children until it is measured and laid out, so every call lays the
     * list out in a 1000x3000 box before reading the child; getChildAt gives null while nothing is
     * bound yet, which is why callers poll item(list, 0) != null.
     */
    private static View item(RecyclerView list, int index) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.getChildAt(index);
    }

    @Test
    public void faceComparisonAndLibraryAreWritten() throws Exception {
        Activity compa = channelPage(R.string.face_comparison);
        // Waits until the channel's face setting exists and the screen's loaded attributes mention
        // enableMatched, so the switch click below acts on loaded state.
        waitFor(() -> setting(NVR, 0, FACE) != null && ((BaseDeviceConfigActivity) compa).deviceConfig.querySubAttr(-2147483430, "").contains("enableMatched"));
        ((MySwitchView) compa.findViewById(R.id.successful_comparison_state)).performClick();
        // One click on the comparison switch must turn enableMatched true in the stored base
        // object, so it is expected to start false.
        waitFor(() -> setting(NVR, 0, FACE).getJSONObject("base").optBoolean("enableMatched"));
        // and the app has its reply
        waitFor(() -> !((BaseDeviceConfigActivity) compa).isWaitSettingBack);

        // The library list opens from the comparison screen; the test pairs list row 0 with
        // faceLibList entry 0.
        compa.findViewById(R.id.face_image_library).performClick();
        Activity libs = next(compa);
        RecyclerView list = libs.findViewById(R.id.recyclerview);
        waitFor(() -> item(list, 0) != null);
        ((MySwitchView) item(list, 0).findViewById(R.id.car_frame)).performClick();
        // Clicking row 0's car_frame switch turns that library off, so the wait is for its enable
        // flag to become false.
        waitFor(() -> !setting(NVR, 0, FACE).getJSONArray("faceLibList").getJSONObject(0).optBoolean("enable"));
        SeekBar similarity = item(list, 0).findViewById(R.id.time_threshold_seekbar);
        similarity.setProgress(60);
        // The write is driven through onStopTrackingTouch, so the listener registered on the
        // SeekBar is fetched from its Robolectric shadow and called by hand, as a finished drag
        // would.
        shadowOf(similarity).getOnSeekBarChangeListener().onStopTrackingTouch(similarity);
        // Progress 60 must be stored as similarity 60, with no scaling between the seek bar and
        // the stored value.
        waitFor(() -> setting(NVR, 0, FACE).getJSONArray("faceLibList").getJSONObject(0).optInt("similarity") == 60);
        // the switches kept what the device holds
        assertEquals(true, setting(NVR, 0, FACE).getJSONObject("base").optBoolean("enableMatched"));
    }

    @Test
    public void matchedFaceLinkageIsWrittenToTheTrigger() throws Exception {
        // The linkage screen reads the trigger under the key beeper, but the stored matchedTrigger
        // must hold enableBuzzer and no beeper, so the key names differ between screen and device.
        Activity compa = channelPage(R.string.face_comparison);
        compa.findViewById(R.id.successful_comparison_linkage).performClick();
        Activity link = next(compa);
        // the trigger's keys as the linkage screen reads them
        waitFor(() -> ((BaseDeviceConfigActivity) link).deviceConfig.querySubAttr(-2147483427, FACE).contains("beeper"));
        ((MySwitchView) link.findViewById(R.id.beep_enable)).performClick();
        // Once isWaitSettingBack clears the reply has arrived, so the stored object can be
        // asserted directly without polling.
        waitFor(() -> !((BaseDeviceConfigActivity) link).isWaitSettingBack);
        assertEquals(true, setting(NVR, 0, FACE).getJSONObject("matchedTrigger").optBoolean("enableBuzzer"));
        assertEquals(false, setting(NVR, 0, FACE).getJSONObject("matchedTrigger").has("beeper"));

        link.findViewById(R.id.output_alarm_linkage).performClick();
        Activity outputs = next(link);
        // The output list is ready once the text A-4 is shown; clicking the view tagged A-2 must
        // store mask "2", and the enableBuzzer written before must still be true after this second
        // write.
        waitFor(() -> findText(outputs.getWindow().getDecorView(), "A-4") != null);
        outputs.getWindow().getDecorView().findViewWithTag("A-2").performClick();
        waitFor(() -> "2".equals(setting(NVR, 0, FACE).getJSONObject("matchedTrigger").optString("alarmOutChannelMask")));
        assertEquals(true, setting(NVR, 0, FACE).getJSONObject("matchedTrigger").optBoolean("enableBuzzer"));
    }

    @Test
    public void librariesOfChannelTwoAreSavedForChannelTwo() throws Exception {
        // Opens the channel screen directly with extra channel 2; the data is then read at index 1
        // and its channel field is 1, so the screen's channel number and the stored index differ
        // by one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewChannelConfigActivity.class).putExtra("device_id", NVR).putExtra("channel", 2);
        NewChannelConfigActivity settings = ConfigTestSupport.open(NewChannelConfigActivity.class, intent);
        // The first menu row being enabled is the signal that the channel's data has loaded.
        waitFor(() -> settings.menuRows.get(0).isEnabled());
        row(settings, settings.getString(R.string.face_comparison)).performClick();
        Activity compa = next(settings);
        compa.findViewById(R.id.face_image_library).performClick();
        Activity libs = next(compa);
        RecyclerView list = libs.findViewById(R.id.recyclerview);
        waitFor(() -> item(list, 0) != null);
        ((MySwitchView) item(list, 0).findViewById(R.id.car_frame)).performClick();
        waitFor(() -> setting(NVR, 1, FACE).has("channel"));
        assertEquals(1, setting(NVR, 1, FACE).optInt("channel"));

        // Plate recognition is opened from the same settings screen, and its library list uses the
        // same face_image_library id.
        row(settings, settings.getString(R.string.plate_recognition)).performClick();
        Activity plates = next(settings);
        plates.findViewById(R.id.face_image_library).performClick();
        RecyclerView plateList = next(plates).findViewById(R.id.recyclerview);
        waitFor(() -> item(plateList, 0) != null);
        ((MySwitchView) item(plateList, 0).findViewById(R.id.car_frame)).performClick();
        waitFor(() -> setting(NVR, 1, PLATE).has("channel"));
        assertEquals(1, setting(NVR, 1, PLATE).optInt("channel"));
    }

    @Test
    public void plateRegionLibraryAndItsLinkageAreWritten() throws Exception {
        Activity compa = channelPage(R.string.plate_recognition);
        // Waits for the plate screen's loaded attributes before the country dialog is opened.
        waitFor(() -> ((BaseDeviceConfigActivity) compa).deviceConfig.querySubAttr(-2147483422, "").contains("array"));
        compa.findViewById(R.id.country_detection_period).performClick();
        waitFor(() -> ((FragmentActivity) compa).getSupportFragmentManager().findFragmentByTag("car_country") != null);
        DialogFragment countries = (DialogFragment) ((FragmentActivity) compa).getSupportFragmentManager().findFragmentByTag("car_country");
        // The dialog's selection is set by reflection on its choosePosition field rather than by
        // clicking a row; position 1 + 2 = 3 must store regionCode US once sure is clicked.
        java.lang.reflect.Field choose = countries.getClass().getDeclaredField("choosePosition");
        choose.setAccessible(true);
        choose.setInt(countries, 1 + 2);
        countries.getView().findViewById(R.id.sure).performClick();
        waitFor(() -> "US".equals(setting(NVR, 0, PLATE).getJSONObject("base").optString("regionCode")));

        compa.findViewById(R.id.face_image_library).performClick();
        Activity libs = next(compa);
        RecyclerView list = libs.findViewById(R.id.recyclerview);
        waitFor(() -> item(list, 0) != null);
        // Each plate library row opens its own CarLibLinkActivity from its device_linkage view.
        item(list, 0).findViewById(R.id.device_linkage).performClick();
        CarLibLinkActivity link = (CarLibLinkActivity) next(libs);
        MySwitchView beeper = link.findViewById(R.id.beep_enable);
        // The beeper switch's parent row becoming visible is the sign the linkage screen has
        // loaded.
        waitFor(() -> ((View) beeper.getParent()).getVisibility() == View.VISIBLE);
        // the library's alarm-output switch is offered too
        assertEquals(View.VISIBLE, ((View) link.findViewById(R.id.alarm_output).getParent()).getVisibility());
        beeper.performClick();
        waitFor(() -> trigger().optBoolean("enableBuzzer"));

        link.findViewById(R.id.output_alarm_linkage).performClick();
        Activity outputs = next(link);
        RecyclerView outList = outputs.findViewById(R.id.recyclerview);
        // Waits for exactly four output rows with the last one laid out; clicking row 1, the
        // second, must store mask "2" in library 0's trigger.
        waitFor(() -> outList.getAdapter().getItemCount() == 4 && item(outList, 3) != null);
        ((MySwitchView) item(outList, 1).findViewById(R.id.switchview_item)).performClick();
        waitFor(() -> "2".equals(trigger().optString("alarmOutChannelMask")));
    }

    /**
     * Plate linkage is kept per library: the trigger object of plateLibList entry 0 in channel 0's
     * plate setting.
     */
    private static JSONObject trigger() throws Exception {
        return setting(NVR, 0, PLATE).getJSONArray("plateLibList").getJSONObject(0).getJSONObject("trigger");
    }

    @Test
    public void regionEnterLeaveAndFaceSnapSwitchesAreWritten() throws Exception {
        Activity smart = channelPage(R.string.smart_alarm);
        // Entry views and event paths are paired by index, so rows and urls must stay in the same
        // order.
        int[][] rows = {{R.id.enter_area_detection}, {R.id.leave_area_detection}, {R.id.face_snap_detection}};
        String[] urls = {"/api/event/region-entrance", "/api/event/region-exiting", "/api/event/face-snap"};
        for (int i = 0; i < rows.length; i++) {
            View entry = smart.findViewById(rows[i][0]);
            waitFor(() -> entry.getVisibility() == View.VISIBLE);
            entry.performClick();
            BaseSmartAlarmActivity alarm = (BaseSmartAlarmActivity) next(smart);
            // The alarm screen enables its switch's parent row once loaded, and the test waits for
            // that before clicking.
            waitFor(() -> ((View) alarm.getMySwitchView().getParent()).isEnabled());
            alarm.getMySwitchView().performClick();
            // Copied into a local because the lambda needs an effectively final value while i
            // changes on each pass.
            String url = urls[i];
            waitFor(() -> setting(NVR, 0, url).optBoolean("enable"));
        }
    }
}
