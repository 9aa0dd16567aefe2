/*
 * Exercises device-group management against the CloudStandIn object returned by setUpHome. Groups
 * and devices are added on the cloud side, a RefreshDeviceListWork run pulls them into the app,
 * and the activities are then driven by clicks. Each UI action is confirmed by asking the cloud
 * again through groupNames and deviceGroup. Work requests are enqueued on WorkManager for the
 * Robolectric application and awaited through finished. The refresh has to complete before an
 * activity is built, or its list may still be empty.
 */
package com.taltator.ibpct.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.page.main.HomeDeviceFragmentTest;
import com.taltator.ibpct.worker.RefreshDeviceListWork;
import com.taltator.ibpct.worker.RefreshGroupWork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Device groups against the cloud stand-in: the manager lists groups with device counts, a group
 * is created, renamed, given a device and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /**
     * Set anew in setUp. Each test logs in under its own account name, and groupNames is asked per
     * account, so a test sees only its own groups.
     */
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = HomeDeviceFragmentTest.setUpHome();
    }

    /**
     * Same polling as the other page tests: up to 1000 tries of a 10 ms sleep plus a main-looper
     * idle, then a final assertTrue.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Only laid-out rows are children of a RecyclerView, so the caller must have measured and laid
     * out the list before reading by position.
     */
    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * getWorkInfoById returns a future and get blocks for the answer. A null info counts as not
     * finished. Any terminal state, including FAILED and CANCELLED, counts as finished, so callers
     * that care about the outcome check the state themselves.
     */
    static boolean finished(OneTimeWorkRequest request) throws Exception {
        WorkInfo info = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfoById(request.getId()).get();
        return info != null && info.getState().isFinished();
    }

    static void refreshDevices() throws Exception {
        // Waits only until the device-list refresh ends, whatever its outcome.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(RefreshDeviceListWork.class).build();
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).enqueue(request);
        waitFor(() -> finished(request));
    }

    @Test
    public void managerListsGroupsWithDeviceCounts() throws Exception {
        HomeDeviceFragmentTest.login(cloud, "groups-list@test.example", "pw");
        long garden = cloud.addGroup("groups-list@test.example", "Garden");
        cloud.addGroup("groups-list@test.example", "Shop");
        // Both devices are placed in Garden by its id, so the manager is expected to show a count
        // of 2 for Garden and 0 for Shop.
        cloud.addDevice("groups-list@test.example", "2000000000001", "Gate", "IPC-1", garden, 1);
        cloud.addDevice("groups-list@test.example", "2000000000002", "Yard", "IPC-1", garden, 1);
        refreshDevices();

        GroupManagerActivity activity = Robolectric.buildActivity(GroupManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.group_list);
        // Under Robolectric the RecyclerView gets no size of its own, so it is measured by hand.
        // Layout is repeated inside the poll because rows become children only after the adapter's
        // data arrives.
        list.measure(1000, 2000);
        waitFor(() -> {
            list.layout(0, 0, 1000, 2000);
            // Four rows: the two built-in groups ahead of Garden and Shop.
            return list.getChildCount() == 4;
        });
        // The default group and the share group come first.
        assertEquals("Garden", rowText(list, 2, R.id.group_title));
        // In this row the current_group_name view holds the device count, not a name.
        assertEquals("2", rowText(list, 2, R.id.current_group_name));
        assertEquals("Shop", rowText(list, 3, R.id.group_title));
        assertEquals("0", rowText(list, 3, R.id.current_group_name));

        // Clicking a custom group's row is expected to start GroupDeviceActivity for editing it.
        list.getChildAt(2).findViewById(R.id.click_view).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupDeviceActivity.class.getName(), edit.getComponent().getClassName());
    }

    @Test
    public void createRenameMoveAndDeleteAGroup() throws Exception {
        HomeDeviceFragmentTest.login(cloud, "groups-edit@test.example", "pw");
        // Added with group id 0, the door starts outside any custom group; the final assertion
        // expects it back at 0 after the group is deleted.
        cloud.addDevice("groups-edit@test.example", "2000000000003", "Door", "IPC-1", 0, 1);
        refreshDevices();

        AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.custom_group_name)).setText("Office");
        add.findViewById(R.id.save_group).performClick();
        // The activity finishes only once the save has gone through, so isFinishing serves as the
        // completion signal.
        waitFor(add::isFinishing);
        assertEquals(Collections.singletonList("Office"), cloud.groupNames("groups-edit@test.example"));

        // Despite its variable name, this id belongs to the new "Tmp" group, which the rename step
        // turns into "Lab".
        long office = cloud.addGroup("groups-edit@test.example", "Tmp");
        // The group_id_k and group_name_k extras tell GroupDeviceActivity which group it edits.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDeviceActivity.class)
                .putExtra("group_id_k", office).putExtra("group_name_k", "Tmp");
        GroupDeviceActivity edit = Robolectric.buildActivity(GroupDeviceActivity.class, intent).setup().get();
        edit.findViewById(R.id.rename_group).performClick();
        // Lets the rename dialog's fragment transaction commit so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment rename = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("rename_group");
        ((EditText) rename.requireView().findViewById(R.id.edit_value_input)).setText("Lab");
        rename.requireView().findViewById(R.id.edit_value_sure).performClick();
        // The order "Office" then "Lab" shows the rename kept the group's place rather than adding
        // a group.
        waitFor(() -> cloud.groupNames("groups-edit@test.example").equals(Arrays.asList("Office", "Lab")));

        ViewGroup devices = edit.findViewById(R.id.group_device_list);
        waitFor(() -> devices.getChildCount() == 1);
        // The door is the only listed device, and clicking it is expected to move it into the
        // group being edited.
        devices.getChildAt(0).performClick();
        waitFor(() -> cloud.deviceGroup("2000000000003") == office);

        edit.findViewById(R.id.delete_group).performClick();
        // Deleting closes the editor, so finishing marks that the delete has been handled.
        waitFor(edit::isFinishing);
        assertEquals(Collections.singletonList("Office"), cloud.groupNames("groups-edit@test.example"));
        assertEquals(0, cloud.deviceGroup("2000000000003"));
    }

    @Test
    public void emptyNameIsRefusedAndRefreshFailsOnAnExpiredAccount() throws Exception {
        HomeDeviceFragmentTest.login(cloud, "groups-bad@test.example", "pw");
        AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
        // No name is typed, so the save must leave the activity open and create no group on the
        // cloud.
        add.findViewById(R.id.save_group).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!add.isFinishing());
        assertTrue(cloud.groupNames("groups-bad@test.example").isEmpty());

        // A session the service no longer knows, with no saved login to renew it: the refresh
        // fails with the service's message and the stored groups stay.
        cloud.expireSessions("groups-bad@test.example");
        // Unlike the device refresh above, this group refresh is checked for its final state and
        // output, not only for having ended.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(RefreshGroupWork.class).build();
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).enqueue(request);
        waitFor(() -> finished(request));
        WorkInfo info = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfoById(request.getId()).get();
        assertEquals(WorkInfo.State.FAILED, info.getState());
        // The ret_key entry of the output data carries the service's error message through to the
        // caller.
        assertEquals("session expired", info.getOutputData().getString("ret_key"));
    }
}
