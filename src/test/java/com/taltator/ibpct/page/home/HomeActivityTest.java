/*
 * Checks HomeActivity's bottom menu, back handling and saved night mode, using the shared home
 * setup, launcher and waitFor from HomeDeviceFragmentTest. The tab page is read as the primary
 * navigation fragment of the NavHostFragment in home_fg_content, and waitFor polls until
 * navigation has switched it. The exit test installs a SecurityManager that records and refuses
 * System.exit, so the test JVM keeps running, and it restores the previous manager in finally.
 */
package com.taltator.ibpct.page.home;

import static com.taltator.ibpct.page.main.HomeDeviceFragmentTest.launchHome;
import static com.taltator.ibpct.page.main.HomeDeviceFragmentTest.setUpHome;
import static com.taltator.ibpct.page.main.HomeDeviceFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.model.room.dao.AppConfigDao;
import com.taltator.ibpct.model.room.entity.AppConfig;
import com.taltator.ibpct.page.main.HomeDeviceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bottom menu switches the pages, and a second back within two seconds ends
 * the app; the saved night mode is applied on resume.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        setUpHome();
    }

    private static Fragment page(HomeActivity activity) {
        // The NavHostFragment keeps its destinations in its child fragment manager; the primary
        // navigation fragment there is the page now shown.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_fg_content);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void menuSwitchesPages() throws Exception {
        HomeActivity activity = launchHome();
        // The device page's menu item starts out activated.
        assertTrue(activity.findViewById(R.id.home_menu_action).isActivated());

        activity.findViewById(R.id.home_menu_message).performClick();
        waitFor(() -> page(activity) instanceof HomeMsgTabFragment);
        activity.findViewById(R.id.home_menu_user).performClick();
        waitFor(() -> page(activity) instanceof HomeUserFragment);
        assertTrue(activity.findViewById(R.id.home_menu_user).isActivated());
        activity.findViewById(R.id.home_menu_gallery).performClick();
        // The gallery item starts a separate activity instead of switching the tab, so it is
        // checked through the next started intent.
        assertEquals(AppGalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.home_menu_action).performClick();
        waitFor(() -> page(activity) instanceof HomeDeviceFragment);
    }

    @Test
    public void secondBackWithinTwoSecondsEndsTheApp() throws Exception {
        HomeActivity activity = launchHome();
        // The first back only arms the two-second window and must not finish the activity.
        activity.onBackPressed();
        assertTrue(!activity.isFinishing());
        // A one-element array lets the anonymous SecurityManager write the status; -1 means exit
        // was never called.
        int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing stops System.exit from ending the test JVM; the exception leaves
                // onBackPressed and is caught below.
                throw new SecurityException("exit");
            }
        });
        try {
            activity.onBackPressed();
        } catch (SecurityException expected) {
            // System.exit(0), refused here
        } finally {
            // Restored in finally so later code runs without the refusing manager whether or not
            // onBackPressed threw.
            System.setSecurityManager(previous);
        }
        assertTrue(activity.isFinishing());
        // Status 0 confirms the app asked for a normal exit.
        assertEquals(0, exitStatus[0]);
    }

    @Test
    public void savedNightModeIsAppliedOnResume() throws Exception {
        RoomTestSupport.offMain(() -> {
            AppConfigDao dao = AppDatabaseIml.getInstance().getAppDatabase().appConfigDao();
            // query2 returns null when no config row exists yet, so the test inserts one;
            // otherwise it updates the existing row, so there is a single config carrying night
            // mode.
            AppConfig config = dao.query2();
            if (config == null) {
                config = new AppConfig();
                config.setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                dao.insert(config);
            } else {
                config.setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                dao.update(config);
            }
            return null;
        });
        HomeActivity activity = launchHome();
        UiModeManager uiModeManager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
        // The stored AppCompatDelegate.MODE_NIGHT_YES is expected to surface as UiModeManager's
        // MODE_NIGHT_YES once the activity has resumed.
        waitFor(() -> shadowOf(uiModeManager).getApplicationNightMode() == UiModeManager.MODE_NIGHT_YES);
    }
}
