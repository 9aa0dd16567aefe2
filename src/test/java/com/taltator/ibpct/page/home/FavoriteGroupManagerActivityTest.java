/*
 * Drives FavoriteGroupManagerActivity under Robolectric to create, rename and delete favourite
 * groups, and checks that the default group gets a one-entry menu and that a name already in use
 * adds nothing. The helpers share one pattern: click, run the main looper, then fetch a
 * DialogFragment by tag. The tag favorite_group_name holds the name input and
 * favorite_group_options holds the row menu. Database results appear later than the click, so each
 * check polls through waitFor instead of asserting at once.
 */
package com.taltator.ibpct.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.ListDialog;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.model.room.entity.FavoriteGroup;
import com.taltator.ibpct.page.home.favorite.FavoriteGroupManagerActivity;
import com.taltator.ibpct.page.main.HomeDeviceFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Favourites groups: create, rename, delete; the default group can't be deleted, a taken name is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteGroupManagerActivityTest {

    @Before
    public void setUp() throws Exception {
        HomeDeviceFragmentTest.setUpHome();
    }

    /**
     * Polls up to 1000 times, sleeping 10 ms and running queued main-looper tasks between tries,
     * so it allows roughly ten seconds. The condition is evaluated once more before assertTrue, so
     * a condition that became true on the last idle still passes.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    static void enterName(FavoriteGroupManagerActivity activity, String name) {
        // The dialog is added through a fragment transaction, so the looper must run before
        // findFragmentByTag can see it; without this idle the lookup returns null and the cast
        // line fails.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("favorite_group_name");
        ((EditText) dialog.requireView().findViewById(R.id.edit_value_input)).setText(name);
        dialog.requireView().findViewById(R.id.edit_value_sure).performClick();
    }

    /**
     * Clicking the row posts the options dialog, the idle commits it, and the ListDialog is then
     * fetched by its tag; the result is null if the click showed nothing.
     */
    static ListDialog options(FavoriteGroupManagerActivity activity, ViewGroup groups, int row) {
        groups.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListDialog) activity.getSupportFragmentManager().findFragmentByTag("favorite_group_options");
    }

    static String title(ViewGroup groups, int row) {
        return ((TextView) groups.getChildAt(row).findViewById(R.id.group_title)).getText().toString();
    }

    /** The row showing the name, -1 if none (the database starts with its default group). */
    static int row(ViewGroup groups, String name) {
        // Scans from the top and returns the first match, so with duplicate names the lowest index
        // is returned.
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (title(groups, i).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void createRenameAndDeleteAGroup() throws Exception {
        FavoriteGroupManagerActivity activity = Robolectric.buildActivity(FavoriteGroupManagerActivity.class).setup().get();
        ViewGroup groups = activity.findViewById(R.id.group_list);

        activity.findViewById(R.id.add_group).performClick();
        enterName(activity, "Entrances");
        waitFor(() -> row(groups, "Entrances") >= 0);
        // Counted only once the new group is listed, so the delete step can expect exactly one row
        // fewer than this.
        int before = groups.getChildCount();

        // In the options list, child 0 is used for rename and child 1 for delete, as the following
        // steps show.
        ListDialog menu = options(activity, groups, row(groups, "Entrances"));
        ((ViewGroup) menu.requireView().findViewById(R.id.list_dialog_options)).getChildAt(0).performClick();
        enterName(activity, "Doors");
        // Requiring both the new name present and the old one gone shows the group was renamed in
        // place rather than a second group added.
        waitFor(() -> row(groups, "Doors") >= 0 && row(groups, "Entrances") < 0);

        menu = options(activity, groups, row(groups, "Doors"));
        ((ViewGroup) menu.requireView().findViewById(R.id.list_dialog_options)).getChildAt(1).performClick();
        // One row fewer and no "Doors" together confirm that the renamed group, and only it, was
        // removed.
        waitFor(() -> groups.getChildCount() == before - 1 && row(groups, "Doors") < 0);
    }

    @Test
    public void defaultGroupOffersNoDeleteAndATakenNameIsRefused() throws Exception {
        RoomTestSupport.offMain(() -> {
            FavoriteGroup group = new FavoriteGroup();
            // Marking this group with setDefaultSystem(1) makes it the default, whose options list
            // is expected to hold a single entry with no delete.
            group.setDefaultSystem(1);
            group.setGroupName("Home");
            AppDatabaseIml.getInstance().getAppDatabase().favoriteDao().insert(group);
            return null;
        });
        FavoriteGroupManagerActivity activity = Robolectric.buildActivity(FavoriteGroupManagerActivity.class).setup().get();
        ViewGroup groups = activity.findViewById(R.id.group_list);
        waitFor(() -> row(groups, "Home") >= 0);
        int before = groups.getChildCount();
        // A menu of size 1 means the default group is offered no delete.
        assertEquals(1, options(activity, groups, row(groups, "Home")).getOptionsList().size());

        activity.findViewById(R.id.add_group).performClick();
        enterName(activity, "Home");
        // A refused name leaves nothing visible to wait for, so a fixed 200 ms sleep and one idle
        // let any insert finish before the checks.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // checkGroupName("Home") still returning 1 shows the second "Home" was not stored.
        assertEquals(1, (int) RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().favoriteDao().checkGroupName("Home")));
        assertEquals(before, groups.getChildCount());
    }
}
