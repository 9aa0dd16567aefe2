/*
 * Covers the alarm linkage screens: for an IPC, choosing a sound type from the list the camera
 * offers and turning on the light alarm; for an NVR channel, the sound and warm-light switches
 * reached through motion detection's linkage. Each test reaches its screen by clicking views and
 * calling next() for the opened screen, then polls setting(device, 0, path) until the switched
 * flag or value appears.
 */
package com.taltator.ibpct.page.device.config;

import static com.taltator.ibpct.page.device.config.ConfigTestSupport.IPC;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.NVR;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.findText;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.next;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.row;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.setting;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.waitFor;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.device.config.nvr.LinkBySoundLightActivity;
import com.taltator.ibpct.view.MySwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sound type and light linkage of an IPC alarm, and the sound-and-light linkage of an
 * NVR channel's event, written to the camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundLightLinkageTest {
    @Before
    public void setUp() throws Exception {
        ConfigTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ConfigTestSupport.tearDown();
    }

    /**
     * Opens the settings with openSettings(false), which the tests here pair with IPC reads, and
     * returns the linkage configuration screen.
     */
    private static Activity linkage() throws Exception {
        IPCDeviceConfigurationActivity settings = ConfigTestSupport.openSettings(false);
        row(settings, settings.getString(R.string.linkage_configuration)).performClick();
        return next(settings);
    }

    @Test
    public void soundTypeIsChosenFromTheCameraSounds() throws Exception {
        Activity linkage = linkage();
        // The linkage entry being enabled is the sign it has loaded, so the click waits for it.
        waitFor(() -> linkage.findViewById(R.id.sound_alarm_linkage).isEnabled());
        linkage.findViewById(R.id.sound_alarm_linkage).performClick();
        Activity sound = next(linkage);
        row(sound, sound.getString(R.string.sound_type)).performClick();
        SoundAlarmLinkageSoundTypeActivity type = (SoundAlarmLinkageSoundTypeActivity) next(sound);
        RecyclerView list = type.findViewById(R.id.recyclerView);
        // The list is laid out inside the poll so rows bound since the last try are counted; the
        // poll ends when the deep water warning text is shown and barking is absent.
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            // the camera offers no alarm sounds (types 100..103), only its voice prompts
            return findText(list, type.getString(R.string.deep_water_warning)) != null && findText(list, type.getString(R.string.barking)) == null;
        });
        // Clicks every bound row whose text holds the deep water warning label.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), type.getString(R.string.deep_water_warning)) != null) {
                list.getChildAt(i).performClick();
            }
        }
        // That prompt must be stored as audio_type.current 4.
        waitFor(() -> setting(IPC, 0, "/api/video/audio-alarm").getJSONObject("audio_type").optInt("current") == 4);
    }

    @Test
    public void lightAlarmLinkageIsWritten() throws Exception {
        Activity linkage = linkage();
        waitFor(() -> linkage.findViewById(R.id.flash_alarm_linkage_layout).isEnabled());
        linkage.findViewById(R.id.flash_alarm_linkage_layout).performClick();
        LightAlarmLinkageActivity light = (LightAlarmLinkageActivity) next(linkage);
        // Waits until the alarm-schedule attribute has loaded, so one switch click must turn
        // lightAlarm on.
        waitFor(() -> !light.deviceConfig.querySubAttr(-2147483648 + 120, "/api/event/alarm-schedule").isEmpty());
        light.switchView.performClick();
        waitFor(() -> setting(IPC, 0, "/api/event/alarm-schedule").optBoolean("lightAlarm"));
    }

    @Test
    public void nvrChannelSoundAndLightLinkageIsWritten() throws Exception {
        // The NVR sound-and-light screen is reached through general alarm, motion detection and
        // then its linkage page.
        IPCDeviceConfigurationActivity settings = ConfigTestSupport.openSettings(true);
        row(settings, settings.getString(R.string.general_alarm)).performClick();
        Activity general = next(settings);
        general.findViewById(R.id.motion_detection_layout).performClick();
        Activity motion = next(general);
        motion.findViewById(R.id.linkage_configuration).performClick();
        Activity link = next(motion);
        waitFor(() -> link.findViewById(R.id.link_sound_light).getVisibility() == View.VISIBLE);
        link.findViewById(R.id.link_sound_light).performClick();
        LinkBySoundLightActivity soundLight = (LinkBySoundLightActivity) next(link);
        MySwitchView sound = soundLight.findViewById(R.id.sound_alarm_status);
        // Both the sound switch's row and new_device must be visible, as signs the screen has
        // loaded, before any click.
        waitFor(() -> ((View) sound.getParent()).getVisibility() == View.VISIBLE && soundLight.findViewById(R.id.new_device).getVisibility() == View.VISIBLE);
        sound.performClick();
        waitFor(() -> setting(NVR, 0, "/api/event/motion").optBoolean("soundAlarm"));
        ((MySwitchView) soundLight.findViewById(R.id.warm_alarm_linkage_switch)).performClick();
        waitFor(() -> setting(NVR, 0, "/api/event/motion").optBoolean("warmEnable"));
    }
}
