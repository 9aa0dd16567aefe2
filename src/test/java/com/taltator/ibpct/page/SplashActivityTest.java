/*
 * Launches SplashActivity in Robolectric from a launcher intent and works the consent dialog,
 * tagged splashDialog, through its agree and disagree buttons. Each test starts from fresh
 * databases through RoomTestSupport.setUp. The agree path checks that HomeActivity is started and
 * that ProtocolStatus reaches privateProtocolStatus 1, then launches again in the same test to see
 * the dialog skipped. The disagree path installs a SecurityManager that turns System.exit into an
 * exception so the exit status can be recorded.
 */
package com.taltator.ibpct.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.model.room.entity.ProtocolStatus;
import com.taltator.ibpct.page.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * Start: consent at first start, then home; no dialog once agreed; disagree ends the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        RoomTestSupport.setUp();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 500 rounds, sleeping 10 ms and draining the main looper each time, so about
        // five seconds at most.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The final assertion makes a timeout fail the test instead of returning silently.
        assertTrue(condition.call());
    }

    static ActivityController<SplashActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    static Fragment dialog(SplashActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("splashDialog");
    }

    @Test
    public void firstStartAgreeLeadsHomeAndSecondStartSkipsTheDialog() throws Exception {
        SplashActivity first = launch().get();
        waitFor(() -> dialog(first) != null);
        dialog(first).requireView().findViewById(R.id.splash_agree).performClick();
        waitFor(() -> first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        waitFor(() -> {
            // The stored status is read on a worker thread through offMain and polled, since the
            // write may land after the activity finishes.
            ProtocolStatus status = RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().protocolStatusDao().query());
            return status != null && status.getPrivateProtocolStatus() == 1;
        });

        SplashActivity second = launch().get();
        waitFor(() -> second.isFinishing());
        assertNull(dialog(second));
        assertEquals(HomeActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeEndsTheApp() throws Exception {
        SplashActivity activity = launch().get();
        waitFor(() -> dialog(activity) != null);
        // A one-element array lets the anonymous SecurityManager write the status back to the
        // test.
        int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing keeps System.exit from ending the test JVM; the finally below restores
                // the previous manager.
                throw new SecurityException("exit");
            }
        });
        try {
            dialog(activity).requireView().findViewById(R.id.splash_disagree).performClick();
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(activity.isFinishing());
        // Status 0 shows the app exited normally when the user disagrees.
        assertEquals(0, exitStatus[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
