/*
 * Exercises two schedule screens under Robolectric. The first test sets Monday's period in the
 * weekly editor, copies it to two days through the copy screen by passing that screen's result
 * back by hand, saves, and checks the scene-change schedule array. The second opens
 * EditPlanTimeActivity through its LAUNCHER contract with a whole-day entry, picks a time range
 * and a record type, and decodes the result with the same contract.
 */
package com.taltator.ibpct.page.device.config;

import static com.taltator.ibpct.page.device.config.ConfigTestSupport.IPC;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.next;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.open;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.row;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.setting;
import static com.taltator.ibpct.page.device.config.ConfigTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The schedule editors: a day's period copied to other weekdays, and one record-plan
 * entry edited with the record types the camera offers.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleEditorsTest {
    @Before
    public void setUp() throws Exception {
        ConfigTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ConfigTestSupport.tearDown();
    }

    /**
     * Lays the list out in a 1000x3000 box so its children are bound, then returns the one at
     * index, or null if none is bound there yet.
     */
    private static View laidOutChild(RecyclerView list, int index) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.getChildAt(index);
    }

    @Test
    public void sceneChangePeriodIsCopiedToOtherDays() throws Exception {
        IPCDeviceConfigurationActivity settings = ConfigTestSupport.openSettings(false);
        row(settings, settings.getString(R.string.general_alarm)).performClick();
        Activity general = next(settings);
        general.findViewById(R.id.scene_change_layout).performClick();
        SceneChangeActivity scene = (SceneChangeActivity) next(general);
        // Waits for a loaded attribute keyed from getActionOptions() + 2 before the time row is
        // opened.
        waitFor(() -> !scene.deviceConfig.querySubAttr(scene.getActionOptions() + 2, "").isEmpty());
        ((View) scene.getTimeTextView().getParent()).performClick();
        AlarmInputDetectionPeriodActivity period = (AlarmInputDetectionPeriodActivity) next(scene);
        row(period, period.getString(R.string.monday)).performClick();
        // Sets Monday to 08:00-18:00 by calling the picker callback directly instead of going
        // through a dialog.
        period.onSelectTime(8, 0, 18, 0, 0);

        row(period, period.getString(R.string.monday)).performLongClick();
        // The started intent is captured before next() so the copy screen's result can be
        // delivered back to period with it, since Robolectric does not deliver activity results by
        // itself.
        Intent copyIntent = shadowOf(period).peekNextStartedActivityForResult().intent;
        AlarmInputDetectionPeriodCopyActivity copy = (AlarmInputDetectionPeriodCopyActivity) next(period);
        RecyclerView days = copy.findViewById(R.id.week_day_list);
        waitFor(() -> laidOutChild(days, 6) != null);
        // Waits until child 6 exists so all seven day rows are bound, then selects rows 2 and 3;
        // the back press returns the choice as the result.
        laidOutChild(days, 2).performClick();
        laidOutChild(days, 3).performClick();
        copy.onBackPressed();
        shadowOf(period).receiveResult(copyIntent, shadowOf(copy).getResultCode(), shadowOf(copy).getResultIntent());

        // The title's right-hand text saves the edited schedule.
        period.getCustomTitleView().getTitleRightContentTextView().performClick();
        // schedule[3] must hold Monday's 08:00-18:00, schedule[1] must equal schedule[2], and
        // schedule[4] must keep the whole-day 00:00-24:00 period.
        waitFor(() -> "[[\"08:00\",\"18:00\"]]".equals(setting(IPC, 0, "/api/event/scene-change").getJSONArray("schedule").getJSONArray(3).toString()));
        JSONArray schedule = setting(IPC, 0, "/api/event/scene-change").getJSONArray("schedule");
        assertEquals(schedule.getJSONArray(1).toString(), schedule.getJSONArray(2).toString());
        assertEquals("[[\"00:00\",\"24:00\"]]", schedule.getJSONArray(4).toString());
    }

    @Test
    public void recordPlanEntryTakesTimeAndType() throws Exception {
        ConfigTestSupport.openSettings(false);
        // The entry {0, 1440, 0} is start minute, end minute and type, with 1440 minutes being
        // 24:00; the result below uses the same layout.
        Intent intent = EditPlanTimeActivity.LAUNCHER.createIntent(RuntimeEnvironment.getApplication(), new int[]{0, 1440, 0});
        EditPlanTimeActivity edit = open(EditPlanTimeActivity.class, intent);
        RecyclerView types = edit.findViewById(R.id.recyclerview);
        // the camera offers types 0..4; type 3 has a name too
        waitFor(() -> types.getAdapter().getItemCount() == 5 && laidOutChild(types, 4) != null);
        // Row 3's label must be the alert or external alarm name, so type 3 shows that string.
        assertEquals(edit.getString(R.string.alert_or_external_alarm_type_event), ((TextView) laidOutChild(types, 3).findViewById(R.id.time_value)).getText().toString());
        edit.findViewById(R.id.record_time_layout).performClick();
        // Runs the main-thread work the click queued before the time is set.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        edit.onSelectTime(8, 30, 20, 0, 0);
        laidOutChild(types, 3).performClick();
        edit.getCustomTitleView().getTitleRightContentTextView().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // 08:30 becomes 8 * 60 + 30 = 510 and 20:00 becomes 1200 minutes; the clicked row 3 gives
        // type 3.
        assertArrayEquals(new int[]{510, 1200, 3}, EditPlanTimeActivity.LAUNCHER.parseResult(Activity.RESULT_OK, shadowOf(edit).getResultIntent()));
    }
}
