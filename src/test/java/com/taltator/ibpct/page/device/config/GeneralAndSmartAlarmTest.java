/*
 * Checks that the settings page and the general- and smart-alarm screens follow what CameraStandIn
 * reports and write changes back to it. Several tests first change a capability document, reading
 * it with setting, changing one flag and storing it again with putSetting, before they open the
 * page, so the page reads the changed flags. Other tests walk from settings to an alarm screen,
 * click, and wait for the JSON that CameraStandIn stores. One test checks DeviceSmartNoParking's
 * parse and toJson on their own, without a screen, and another opens a device whose password
 * CameraStandIn refuses.
 */
package com.taltator.ibpct.page.device.config;

import static com.taltator.ibpct.page.device.config.ConfigTestSupport.IPC;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.NVR;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.next;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.row;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.setting;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.taltator.ibpct.R;
import com.taltator.ibpct.camera.CameraStandIn;
import com.taltator.ibpct.device.DeviceSmartNoParking;
import com.taltator.ibpct.device.IDeviceConfig;
import com.taltator.ibpct.view.MySwitchView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings page, general and smart alarms, schedule and area, read from and
 * written to the camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralAndSmartAlarmTest {
    @Before
    public void setUp() throws Exception {
        ConfigTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ConfigTestSupport.tearDown();
    }

    @Test
    public void settingsPageEnablesTheRowsTheCameraSupports() throws Exception {
        IPCDeviceConfigurationActivity activity = ConfigTestSupport.openSettings(false);
        // With the default capabilities every menu row is enabled once openSettings returns.
        for (View menuRow : activity.menuRows) {
            assertTrue(menuRow.isEnabled());
        }
        row(activity, activity.getString(R.string.general_alarm)).performClick();
        Activity general = next(activity);
        assertTrue(general instanceof DeviceGeneralAlarmActivity);
    }

    @Test
    public void smartMenuHidesWhatTheCapabilityDenies() throws Exception {
        // The capability is changed before the page opens, because the page reads it while
        // loading.
        CameraStandIn.putSetting(IPC, 0, "/api/system/capability", setting(IPC, 0, "/api/system/capability").put("supportRegionalIntrusionDetection", 0));
        IPCDeviceConfigurationActivity activity = ConfigTestSupport.openSettings(false);
        row(activity, activity.getString(R.string.smart_alarm)).performClick();
        Activity smart = next(activity);
        // Out-of-bounds turning visible shows the smart screen has applied the capability, so the
        // GONE checks below see the final state rather than the initial one.
        waitFor(() -> smart.findViewById(R.id.out_of_bounds_detection).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, smart.findViewById(R.id.area_intrusion_detection).getVisibility());
        // people detection is the XVR's alone
        assertEquals(View.GONE, smart.findViewById(R.id.people_detection).getVisibility());
    }

    @Test
    public void settingsRowsFollowEveryOptionOfTheirScreen() throws Exception {
        // no motion and no intrusion detection: the other general and smart alarms stay reachable
        CameraStandIn.putSetting(IPC, 0, "/api/system/capability", setting(IPC, 0, "/api/system/capability")
                .put("supportMotion", 0).put("supportRegionalIntrusionDetection", 0));
        IPCDeviceConfigurationActivity activity = ConfigTestSupport.openSettings(false);
        // Waits for isSubMenuEnable to give IDeviceConfig.NOTHING for this key, so the row checks
        // run after the changed capability has been read.
        waitFor(() -> activity.deviceConfig.isSubMenuEnable(-2147483648 + 65) == IDeviceConfig.NOTHING);
        assertTrue(row(activity, activity.getString(R.string.general_alarm)).isEnabled());
        assertTrue(row(activity, activity.getString(R.string.smart_alarm)).isEnabled());
    }

    @Test
    public void capabilityClosesRevokeFaceAndPlateRows() throws Exception {
        // The IPC's flag is switched off with the number 0 in /api/system/capability, while the
        // NVR below uses a boolean in another document.
        CameraStandIn.putSetting(IPC, 0, "/api/system/capability", setting(IPC, 0, "/api/system/capability").put("supportRevoke", 0));
        IPCDeviceConfigurationActivity ipc = ConfigTestSupport.openSettings(false);
        waitFor(() -> !row(ipc, ipc.getString(R.string.revoke_detect)).isEnabled());
        // the NVR answers its flags as JSON booleans
        CameraStandIn.putSetting(NVR, 0, "/api/system/device-capabilities", setting(NVR, 0, "/api/system/device-capabilities").put("supportFaceCompare", false));
        IPCDeviceConfigurationActivity nvr = ConfigTestSupport.openSettings(true);
        waitFor(() -> !row(nvr, nvr.getString(R.string.face_comparison)).isEnabled());
        // Switching off the face flag closes only its own row: plate recognition stays enabled.
        assertTrue(row(nvr, nvr.getString(R.string.plate_recognition)).isEnabled());
    }

    @Test
    public void alarmInputSwitchedOnStaysOnWhenItsScheduleIsSaved() throws Exception {
        IPCDeviceConfigurationActivity activity = ConfigTestSupport.openSettings(false);
        row(activity, activity.getString(R.string.general_alarm)).performClick();
        Activity general = next(activity);
        general.findViewById(R.id.alarm_input_layout).performClick();
        BaseSmartAlarmActivity input = (BaseSmartAlarmActivity) next(general);
        // The switch's row turns enabled once the input settings have loaded; clicking earlier
        // would have no effect.
        waitFor(() -> ((View) input.getMySwitchView().getParent()).isEnabled());
        input.getMySwitchView().performClick();
        // Waits until the screen is no longer waiting on the enable write, so that write is done
        // before the schedule is edited.
        waitFor(() -> !input.isWaitSettingBack);
        ((android.view.ViewGroup) input.getTimeTextView().getParent()).getChildAt(0).performClick();
        AlarmInputDetectionPeriodActivity period = (AlarmInputDetectionPeriodActivity) next(input);
        row(period, period.getString(R.string.monday)).performClick();
        // Monday, 08:00 to 18:00.
        period.onSelectTime(8, 0, 18, 0, 0);
        period.getCustomTitleView().getTitleRightContentTextView().performClick();
        // Schedule entry 1 is the one the Monday row changes; its first period must start at
        // 08:00.
        waitFor(() -> "08:00".equals(setting(IPC, 0, "/api/event/alarm-in").getJSONArray("schedule").getJSONArray(1).getJSONArray(0).optString(0)));
        // The enable written first must survive the schedule save, which writes the same document.
        assertTrue(setting(IPC, 0, "/api/event/alarm-in").optBoolean("enable"));
    }

    @Test
    public void motionDetectionSwitchIsWrittenToTheCamera() throws Exception {
        IPCDeviceConfigurationActivity activity = ConfigTestSupport.openSettings(false);
        row(activity, activity.getString(R.string.general_alarm)).performClick();
        Activity general = next(activity);
        general.findViewById(R.id.motion_detection_layout).performClick();
        Activity motion = next(general);
        MySwitchView state = motion.findViewById(R.id.out_of_bounds_detection_state);
        waitFor(() -> ((View) state.getParent()).isEnabled());
        // The motion switch starts off with the default settings, so one click turns it on.
        assertFalse(state.isChecked());
        state.performClick();
        waitFor(() -> setting(IPC, 0, "/api/event/motion").optBoolean("enable"));
    }

    @Test
    public void intrusionScheduleAndAreaAreSaved() throws Exception {
        IPCDeviceConfigurationActivity activity = ConfigTestSupport.openSettings(false);
        row(activity, activity.getString(R.string.smart_alarm)).performClick();
        Activity smart = next(activity);
        smart.findViewById(R.id.area_intrusion_detection).performClick();
        SmartAlarmAreaIntrusionDetectionActivity intrusion = (SmartAlarmAreaIntrusionDetectionActivity) next(smart);
        // Waits for the intrusion settings to arrive under this key before reading the time text,
        // which shows all day until a schedule is set.
        waitFor(() -> !intrusion.deviceConfig.querySubAttr(intrusion.getActionOptions() + 2, "").isEmpty());
        assertEquals(intrusion.getString(R.string.all_day_detection), intrusion.getTimeTextView().getText().toString());

        ((android.view.ViewGroup) intrusion.getTimeTextView().getParent()).getChildAt(0).performClick();
        AlarmInputDetectionPeriodActivity period = (AlarmInputDetectionPeriodActivity) next(intrusion);
        waitFor(() -> row(period, period.getString(R.string.monday)) != null);
        row(period, period.getString(R.string.monday)).performClick();
        period.onSelectTime(8, 0, 18, 0, 0);
        period.getCustomTitleView().getTitleRightContentTextView().performClick();
        // The whole period is compared as JSON, so both ends and their format are checked.
        waitFor(() -> "[\"08:00\",\"18:00\"]".equals(setting(IPC, 0, "/api/event/intrusion").getJSONArray("schedule").getJSONArray(1).getJSONArray(0).toString()));

        intrusion.getAreaView().performClick();
        Activity area = next(intrusion);
        // Clicking edit and then saving stores the area the screen offers, with corners x1 2500
        // and x3 7500.
        area.findViewById(R.id.edit_edit).performClick();
        ((SimpleAreaActivity) area).getCustomTitleView().getTitleRightContentTextView().performClick();
        waitFor(() -> setting(IPC, 0, "/api/event/intrusion").getJSONArray("area").getJSONObject(0).optInt("x1") == 2500);
        JSONObject item = setting(IPC, 0, "/api/event/intrusion").getJSONArray("area").getJSONObject(0);
        assertEquals(7500, item.optInt("x3"));
    }

    @Test
    public void smartEventSettingsAreWrittenBackInTheFormsTheyWereRead() throws Exception {
        // The read form mixes plain values with arrays of one-field objects; the key "persionNum"
        // is kept as spelled because the writer must produce the same keys.
        JSONObject read = new JSONObject("{\"enable\":true,\"alarmLinkScope\":2,\"sensitivity\":[{\"subSensitivity\":70}],"
                + "\"time\":[{\"subTime\":5}],\"direction\":[{\"subDirection\":1}],\"persionNum\":[{\"subPersionNum\":3}]}");
        DeviceSmartNoParking event = DeviceSmartNoParking.parse(read);
        // Only the sensitivity changes; each other field must come back exactly as it was read.
        event.sensitivity[0] = 40;

        JSONObject written = (JSONObject) event.toJson();
        assertEquals(40, written.getJSONArray("sensitivity").getJSONObject(0).getInt("subSensitivity"));
        assertEquals(5, written.getJSONArray("time").getJSONObject(0).getInt("subTime"));
        assertEquals(1, written.getJSONArray("direction").getJSONObject(0).getInt("subDirection"));
        assertEquals(3, written.getJSONArray("persionNum").getJSONObject(0).getInt("subPersionNum"));
        assertEquals(2, written.getInt("alarmLinkScope"));

        // Fields read as plain numbers must be written as plain numbers, not as arrays.
        JSONObject face = (JSONObject) DeviceSmartNoParking.parse(new JSONObject("{\"minFaceSize\":60,\"sensitivity\":50,\"snapType\":1}")).toJson();
        assertEquals(60, face.getInt("minFaceSize"));
        assertEquals(50, face.getInt("sensitivity"));
        assertEquals(1, face.getInt("snapType"));
    }

    @Test
    public void wrongPasswordLeavesTheRowsClosed() throws Exception {
        // CAM9 is stored with the default password, but CameraStandIn is told to expect another
        // one, so its login fails.
        ConfigTestSupport.addDevice("CAM9", "IPC", 1);
        CameraStandIn.setCredentials("CAM9", CameraStandIn.DEFAULT_USER, "other");
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), IPCDeviceConfigurationActivity.class).putExtra("device_id", "CAM9");
        IPCDeviceConfigurationActivity activity = ConfigTestSupport.open(IPCDeviceConfigurationActivity.class, intent);
        waitFor(() -> activity.deviceConfig != null);
        // At least one command has reached CameraStandIn, so the page has tried to talk to the
        // device.
        waitFor(() -> !CameraStandIn.getCommands().isEmpty());
        // A fixed 1.5 s of idling instead of waitFor, since the test checks that something stays
        // absent and waitFor can only wait for a condition to become true.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // No answer was stored for this key, so the first menu row stays disabled.
        assertTrue(activity.deviceConfig.querySubAttr(-2147483648 + 83, "").isEmpty());
        assertFalse(activity.menuRows.get(0).isEnabled());
    }
}
