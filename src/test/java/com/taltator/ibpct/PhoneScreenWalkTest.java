/*
 * Drives the app through Robolectric at one fixed phone size, using the home setup from
 * HomeDeviceFragmentTest. Each screen change goes through next, which takes the intent the last
 * touch produced and builds that activity by hand. Each touch first checks that its control lies
 * fully on screen, and idle runs after every step so posted work can settle. find and
 * checkControls walk only the shown part of the view tree.
 */
package com.taltator.ibpct;

import static com.taltator.ibpct.page.main.HomeDeviceFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.page.SplashActivity;
import com.taltator.ibpct.page.home.setting.AppSettingActivity;
import com.taltator.ibpct.page.home.HomeActivity;
import com.taltator.ibpct.page.home.PlayerActivity;
import com.taltator.ibpct.page.main.HomeDeviceFragmentTest;
import com.taltator.ibpct.page.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/**
 * The way in from the start on a phone of 360 by 740 dp, by touches at the controls' places:
 * consent, the device tab, sign-in, the user and message tabs, then the device list and live view. Each
 * screen's controls have a size and lie on the screen, and each touch reaches its control. The device list is
 * opened again after the other tabs, as the list shown right after sign-in can miss rows written during its
 * first query.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenWalkTest {

    @Test
    public void signInTheTabsAndLiveViewByTouch() throws Exception {
        // The account and the device are added before the splash screen is built, so they exist by
        // the time sign-in and the device list ask for them.
        CloudStandIn cloud = HomeDeviceFragmentTest.setUpHome();
        cloud.addAccount("phone@walk.example", "Walk-123", "");
        cloud.addDevice("phone@walk.example", "7200000000001", "Porch cam", "IPC", 0, 1);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The test waits for both the fragment found by its tag and its dialog, since the dialog
        // stays null until the fragment builds it.
        waitFor(() -> consent(splash) != null && consent(splash).getDialog() != null);
        // The dialog has its own window, so its controls are checked and touched from that
        // window's decor view, not from the activity's.
        View dialog = consent(splash).getDialog().getWindow().getDecorView();
        checkControls(dialog);
        touch(dialog.findViewById(R.id.splash_agree));

        HomeActivity home = (HomeActivity) next(splash, HomeActivity.class);
        checkControls(root(home));
        touch(find(home, R.id.to_login));
        LoginActivity login = (LoginActivity) next(home, LoginActivity.class);
        checkControls(root(login));
        ((TextView) login.findViewById(R.id.username)).setText("phone@walk.example");
        ((TextView) login.findViewById(R.id.password)).setText("Walk-123");
        // The fields are filled with setText, so only the login button goes through a touch.
        touch(login.findViewById(R.id.login));

        HomeActivity signedIn = (HomeActivity) next(login, HomeActivity.class);
        // The signed-in home shows its device list later, so the test waits until the list is
        // shown before checking controls.
        waitFor(() -> find(signedIn, R.id.device_list_recyclerview) != null);
        checkControls(root(signedIn));
        touch(find(signedIn, R.id.home_menu_user));
        waitFor(() -> find(signedIn, R.id.general_settings) != null);
        checkControls(root(signedIn));
        touch(find(signedIn, R.id.general_settings));
        // This only checks that the settings screen was asked for and builds it; the taps that
        // follow go to the signed-in home again.
        next(signedIn, AppSettingActivity.class);
        touch(find(signedIn, R.id.home_menu_message));
        waitFor(() -> find(signedIn, R.id.msg_tab_event) != null);
        checkControls(root(signedIn));

        touch(find(signedIn, R.id.home_menu_action));
        // Waits for exactly one row, the single device added above, so touching child 0 opens it.
        waitFor(() -> find(signedIn, R.id.device_list_recyclerview) != null
                && ((RecyclerView) find(signedIn, R.id.device_list_recyclerview)).getChildCount() == 1);
        touch(((RecyclerView) find(signedIn, R.id.device_list_recyclerview)).getChildAt(0));
        PlayerActivity player = (PlayerActivity) next(signedIn, PlayerActivity.class);
        waitFor(() -> find(player, R.id.play_item_constraintLayout) != null);
        idle();
        checkOnScreen(find(player, R.id.play_item_constraintLayout));
        checkControls(root(player));
    }

    private static DialogFragment consent(FragmentActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("splashDialog");
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View find(Activity activity, int id) {
        return find(root(activity), id);
    }

    private static View find(View view, int id) {
        // A hidden view hides its whole subtree, so the search stops there; the first match in
        // depth-first child order wins.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the activity that the last touch asked for, as the system would. */
    private static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        // peekNextStartedActivity waits without taking the intent; getNextStartedActivity then
        // removes it, so a later call sees only later starts.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup takes the activity through its lifecycle up to resumed, using the same intent the
        // app built, so that intent's extras reach it.
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    /** A touch down and up at the middle of the control, dispatched from its window. */
    private static void touch(View control) throws Exception {
        checkOnScreen(control);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The touch point is the centre of the control in window coordinates; for example, a 100
        // by 40 control at (20, 300) is touched at (70, 320).
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event keeps the down time and is stamped 80 ms later, well short of a long press.
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Every clickable control with an id that the screen shows has a size and lies on the screen. */
    private static void checkControls(View view) {
        // Scrolling containers are skipped along with their children, whose rows may lie partly
        // outside the visible area.
        if (!view.isShown() || view instanceof ScrollView || view instanceof RecyclerView || view instanceof AbsListView) {
            return;
        }
        if (view.isClickable() && view.getId() != View.NO_ID) {
            checkOnScreen(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkControls(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void checkOnScreen(View view) {
        String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is shown", view.isShown());
        assertTrue(name + " has a size", view.getWidth() > 0 && view.getHeight() > 0);
        Rect visible = new Rect();
        // The visible rectangle must match the full size, so a control clipped by its parent or by
        // the screen edge fails.
        assertTrue(name + " lies on the screen", view.getGlobalVisibleRect(visible)
                && visible.width() == view.getWidth() && visible.height() == view.getHeight());
    }

    private static void idle() throws InterruptedException {
        // Twenty rounds of a 10 ms sleep followed by a main-looper drain, about 200 ms in all, let
        // background threads post their results and the main thread run them.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
