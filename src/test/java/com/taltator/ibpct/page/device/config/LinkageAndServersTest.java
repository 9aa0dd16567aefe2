/*
 * Checks alarm-output linkage on the IPC and the NVR, adding an alarm server and adding an IPC to
 * the NVR, each against CameraStandIn. Each linkage test opens the device's settings page first
 * and only then starts the linkage screen from its own intent. The other tests walk from settings
 * to their screen, fill in its fields, save, and wait until CameraStandIn holds the new entry.
 * openNewAlarmServer opens the alarm-server screen with the form for a new server already shown.
 */
package com.taltator.ibpct.page.device.config;

import static com.taltator.ibpct.page.device.config.ConfigTestSupport.IPC;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.NVR;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.next;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.open;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.row;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.setting;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.camera.CameraStandIn;
import com.taltator.ibpct.page.device.config.nvr.NvrIpcAddActivity;
import com.taltator.ibpct.view.MySwitchView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * IPC and NVR linkage, alarm servers and adding an IPC to an NVR, against the camera
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkageAndServersTest {
    @Before
    public void setUp() throws Exception {
        ConfigTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ConfigTestSupport.tearDown();
    }

    @Test
    public void ipcAlarmOutputLinkageIsWritten() throws Exception {
        ConfigTestSupport.openSettings(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkageConfigurationAlarmOutputActivity.class).putExtra("alarm_type", 1);
        LinkageConfigurationAlarmOutputActivity activity = open(LinkageConfigurationAlarmOutputActivity.class, intent);
        // Waits for the intrusion settings to reach the screen's config before clicking, so the
        // switch acts on what was read.
        waitFor(() -> !activity.deviceConfig.querySubAttr(-2147483648 + 113, "/api/event/intrusion").isEmpty());
        activity.switchView.performClick();
        waitFor(() -> setting(IPC, 0, "/api/event/intrusion").optBoolean("alarmOut"));
    }

    @Test
    public void nvrAlarmOutputsAreWrittenAsADecimalMask() throws Exception {
        ConfigTestSupport.openSettings(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewNvrChannelAlarmOutLinkActivity.class).putExtra("url_k_con", "/api/event/motion");
        NewNvrChannelAlarmOutLinkActivity activity = open(NewNvrChannelAlarmOutLinkActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Under Robolectric the list creates its rows only when measured and laid out, so this is
        // done on every poll until its 4 rows exist.
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() == 4;
        });
        ((MySwitchView) list.getChildAt(0).findViewById(R.id.switchview_item)).performClick();
        // Outputs are bits of one mask written as a decimal string: turning on output 1 gives 1,
        // then output 3 adds 4, giving 5.
        waitFor(() -> "1".equals(setting(NVR, 0, "/api/event/motion").optString("linkOutPutValue")));
        ((MySwitchView) list.getChildAt(2).findViewById(R.id.switchview_item)).performClick();
        waitFor(() -> "5".equals(setting(NVR, 0, "/api/event/motion").optString("linkOutPutValue")));
    }

    @Test
    public void alarmServerIsAddedToTheCamera() throws Exception {
        DeviceAlarmServerActivity activity = openNewAlarmServer();
        // Form children in order: host at 0, path at 1, port at 2.
        ViewGroup form = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.alarm_server_info_layout).getView();
        ((EditText) form.getChildAt(0)).setText("alarm.example");
        ((EditText) form.getChildAt(1)).setText("/notify");
        ConfigTestSupport.findText(form, activity.getString(R.string.save)).performClick();
        // The list must grow from zero servers to one.
        waitFor(() -> setting(IPC, 0, "/api/network/alarm-server").getJSONArray("hostNotificationList").length() == 1);
        assertEquals("alarm.example", setting(IPC, 0, "/api/network/alarm-server").getJSONArray("hostNotificationList").getJSONObject(0).optString("domain"));
    }

    @Test
    public void alarmServerWithoutPortIsNotSaved() throws Exception {
        DeviceAlarmServerActivity activity = openNewAlarmServer();
        ViewGroup form = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.alarm_server_info_layout).getView();
        ((EditText) form.getChildAt(0)).setText("alarm.example");
        ((EditText) form.getChildAt(2)).setText("");
        // The port is emptied on purpose; the save must be refused.
        ConfigTestSupport.findText(form, activity.getString(R.string.save)).performClick();
        // the user is asked for the port; no host with port 0 is sent
        assertEquals(activity.getString(R.string.alarm_server_port), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The alarm servers of the camera's general alarm, with the form for a new one open. */
    private static DeviceAlarmServerActivity openNewAlarmServer() throws Exception {
        IPCDeviceConfigurationActivity settings = ConfigTestSupport.openSettings(false);
        row(settings, settings.getString(R.string.general_alarm)).performClick();
        Activity general = next(settings);
        general.findViewById(R.id.alarm_server_layout).performClick();
        DeviceAlarmServerActivity activity = (DeviceAlarmServerActivity) next(general);
        // The title's right text opens the form for a new server.
        activity.getCustomTitleView().getTitleRightContentTextView().performClick();
        // The form fragment is attached after the click, so the caller waits for it before reading
        // its fields.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.alarm_server_info_layout) != null);
        return activity;
    }

    @Test
    public void ipcIsAddedToTheNvr() throws Exception {
        IPCDeviceConfigurationActivity settings = ConfigTestSupport.openSettings(true);
        row(settings, settings.getString(R.string.add_ipc)).performClick();
        Activity add = next(settings);
        // Waits until the add screen's config has a non-empty value for this key before filling in
        // the fields.
        waitFor(() -> ((NvrIpcAddActivity) add).deviceConfig.querySubAttr(-2147483648 + 132, "").length() > 0);
        ((TextView) add.findViewById(R.id.ipc_name)).setText("Gate");
        ((TextView) add.findViewById(R.id.ip_value)).setText("192.168.1.20");
        ((TextView) add.findViewById(R.id.port_value)).setText("80");
        ((NvrIpcAddActivity) add).getCustomTitleView().getTitleRightContentTextView().performClick();
        // The saved channel list must hold exactly the one new IPC, with the IP typed in.
        waitFor(() -> setting(NVR, 0, "/api/channel/channel-edit").getJSONArray("channelList").length() == 1);
        JSONArray list = setting(NVR, 0, "/api/channel/channel-edit").getJSONArray("channelList");
        assertEquals("192.168.1.20", list.getJSONObject(0).optString("ip"));
    }
}
