/*
 * Checks the push notification settings screens and workers against the cloud's settings JSON and
 * the app's Room copy of them. setUp signs in a fresh account and adds one device, "Porch", whose
 * settings list two channel rows. The switch test flips channel, device and master switches and
 * waits for the cloud and Room to agree. The interval tests pick a list entry and check the stored
 * minutes or the refusal toast. The remaining tests run SetAppNotificationInfoWorker directly
 * through MsgTestSupport.run to check when it fails without uploading.
 */
package com.taltator.ibpct.page.home;

import static com.taltator.ibpct.page.home.MsgTestSupport.run;
import static com.taltator.ibpct.page.home.MsgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;
import com.taltator.ibpct.R;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.model.room.entity.AppNotificationConfig;
import com.taltator.ibpct.model.room.entity.AppNotificationSettingDevice;
import com.taltator.ibpct.view.MySwitchView;
import com.taltator.ibpct.worker.GetSystemNotificationSettingWorker;
import com.taltator.ibpct.worker.SetAppNotificationInfoWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {
    private MsgTestSupport s;

    @Before
    public void setUp() throws Exception {
        s = MsgTestSupport.signedIn();
        s.cloud.addDevice(s.userName, "DEV-PS-" + s.userId, "Porch", "NVR-2", 0, 2);
    }

    /**
     * The cloud holds one device for this user, so index 0 of device_level_configs is always
     * Porch's entry.
     */
    private JsonObject device() {
        return s.cloud.notificationSettings(s.userName).getAsJsonArray("device_level_configs").get(0).getAsJsonObject();
    }

    /** The device's settings as the app stored them after its last refresh. */
    private AppNotificationSettingDevice localDevice() throws Exception {
        // Queries go through RoomTestSupport.offMain because Room rejects queries on the main
        // thread by default.
        return RoomTestSupport.offMain(() -> {
            AppNotificationSettingDevice device = new AppNotificationSettingDevice();
            // The two-key overload reads the device-level row. The overload with a trailing number
            // reads one channel row, here channels 1 and 2, so channelInfoList index 1 is channel
            // 2. Any of these may be null until the app has stored it, which is why callers check
            // for null.
            device.appNotificationDeviceConfig = AppDatabaseIml.getInstance().getAppDatabase().appNotificationSettingDao().queryAppNotificationConfig(s.userId, "DEV-PS-" + s.userId);
            device.channelInfoList = java.util.Arrays.asList(
                    AppDatabaseIml.getInstance().getAppDatabase().appNotificationSettingDao().queryAppNotificationConfig(s.userId, "DEV-PS-" + s.userId, 1),
                    AppDatabaseIml.getInstance().getAppDatabase().appNotificationSettingDao().queryAppNotificationConfig(s.userId, "DEV-PS-" + s.userId, 2));
            return device;
        });
    }

    @Test
    public void switchesAreReadFromAndStoredOnTheCloud() throws Exception {
        MyMessageSettingActivity activity = Robolectric.buildActivity(MyMessageSettingActivity.class).setup().get();
        RecyclerView devices = activity.findViewById(R.id.recyclerview);
        MySwitchView master = activity.findViewById(R.id.show_message_switch);
        // The master switch must show its initial checked state and the single device row must be
        // bound before any row is touched.
        waitFor(() -> master.isChecked() && devices.getChildCount() == 1);
        View row = devices.getChildAt(0);
        assertEquals("Porch", ((TextView) row.findViewById(R.id.show_message_switch_title)).getText().toString());
        RecyclerView channels = row.findViewById(R.id.channel_recyclerview);
        waitFor(() -> channels.getChildCount() == 2);

        // This taps the second channel's switch. The cloud entry at index 1 must drop to 0 first,
        // and the Room row is then expected to follow.
        channels.getChildAt(1).findViewById(R.id.show_message_switch).performClick();
        waitFor(() -> device().getAsJsonArray("channel_level_configs").get(1).getAsJsonObject().get("push_switch").getAsInt() == 0);
        waitFor(() -> {
            AppNotificationSettingDevice local = localDevice();
            return local.channelInfoList.get(1) != null && local.channelInfoList.get(1).pushSwitch == 0;
        });
        row.findViewById(R.id.show_message_switch).performClick();
        waitFor(() -> device().get("push_switch").getAsInt() == 0);
        waitFor(() -> {
            AppNotificationSettingDevice local = localDevice();
            return local.appNotificationDeviceConfig != null && local.appNotificationDeviceConfig.pushSwitch == 0;
        });
        // Turning the master switch off must hide push_enable_group. Channel 0 must keep
        // push_switch 1, so switching off one level does not rewrite the others.
        master.performClick();
        waitFor(() -> s.cloud.notificationSettings(s.userName).getAsJsonObject("user_level_configs").get("master_switch").getAsInt() == 0);

        assertEquals(View.GONE, activity.findViewById(R.id.push_enable_group).getVisibility());
        assertEquals(1, device().getAsJsonArray("channel_level_configs").get(0).getAsJsonObject().get("push_switch").getAsInt());

        // A switch the cloud refuses, once the earlier refreshes are done, shows the cloud's message.
        waitFor(() -> WorkManager.getInstance(activity).getWorkInfosByTag(GetSystemNotificationSettingWorker.class.getName()).get()
                .stream().allMatch(workInfo -> workInfo.getState().isFinished()));
        // Sessions are expired only after the refresh workers finish. That way only the save
        // started by the next click meets the expired session.
        s.cloud.expireSessions(s.userName);
        master.performClick();
        // The toast is expected to carry the cloud's error text verbatim.
        waitFor(() -> "session expired".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pushIntervalTapStoresTheMinutesAndCloses() throws Exception {
        // The settings fetch runs to completion first so the interval screen has a stored config
        // to load.
        run(GetSystemNotificationSettingWorker.class, Data.EMPTY).getState();
        MyMsgPushTimeSettingActivity activity = Robolectric.buildActivity(MyMsgPushTimeSettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list has six entries. Tapping index 2 is expected to store 5 minutes on the cloud.
        waitFor(() -> list.getChildCount() == 6);

        list.getChildAt(2).performClick();

        waitFor(activity::isFinishing);
        assertEquals(5, s.cloud.notificationSettings(s.userName).getAsJsonObject("user_level_configs").get("min_push_interval").getAsInt());
    }

    @Test
    public void pushIntervalRefusedByTheCloudShowsItsMessage() throws Exception {
        run(GetSystemNotificationSettingWorker.class, Data.EMPTY).getState();
        MyMsgPushTimeSettingActivity activity = Robolectric.buildActivity(MyMsgPushTimeSettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 6);
        // Sessions expire after the list has loaded, so only the save triggered by the tap is
        // refused.
        s.cloud.expireSessions(s.userName);

        list.getChildAt(2).performClick();

        waitFor(() -> "session expired".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the screen must stay open, unlike the success case above, which finishes.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void settingsUploadWithoutALocalConfigFailsAndSendsNothing() throws Exception {
        // The cloud keeps a log of earlier requests such as the login. Only entries added after
        // this size are inspected.
        int before = s.cloud.getReceived().size();

        // No fetch has run, so there is no local config and the worker is expected to fail before
        // sending save-settings.
        assertEquals(WorkInfo.State.FAILED, run(SetAppNotificationInfoWorker.class, Data.EMPTY).getState());

        assertTrue(s.cloud.getReceived().subList(before, s.cloud.getReceived().size()).stream().noneMatch(r -> r.path.endsWith("/save-settings")));
    }

    @Test
    public void aNonPositiveIntervalIsRefused() throws Exception {
        run(GetSystemNotificationSettingWorker.class, Data.EMPTY).getState();
        RoomTestSupport.offMain(() -> {
            // This writes 0 as the stored interval, as the minPushInterval assertion below
            // confirms.
            AppDatabaseIml.getInstance().getAppDatabase().appNotificationSettingDao().updateAppNotificationConfig3(s.userId, 0);
            return null;
        });

        assertEquals(WorkInfo.State.FAILED, run(SetAppNotificationInfoWorker.class, Data.EMPTY).getState());

        AppNotificationConfig config = RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().appNotificationSettingDao().queryAppNotificationConfig(s.userId));
        assertEquals(0, config.minPushInterval);
        // The cloud still holds 1, showing the refused interval was never uploaded.
        assertEquals(1, s.cloud.notificationSettings(s.userName).getAsJsonObject("user_level_configs").get("min_push_interval").getAsInt());
    }
}
