/*
 * Drives the app under Robolectric from its launcher activity through a bounded series of screens
 * and prints what each screen shows. The test makes sure the shared cloud instance exists, builds
 * the splash activity from a launcher intent, then loops. Each pass lets background threads and
 * queued main-thread work finish, prints the texts of the activity's decor view and any showing
 * dialog fragment, and then either follows the activity the app started or taps the next name from
 * the tap property. print and tap both search the views that roots collects, so dialogs are
 * searched too.
 */
package com.taltator.ibpct;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltator.ibpct.cloud.CloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command's driver (README): Robolectric hosts the app. It starts the cloud stand-in
 * and the manifest's launcher activity, plays the host's part (idles the main thread while the app's threads work,
 * starts each activity the app asks for, taps what -Dtap names, by visible text, in order) and
 * prints the visible texts of each screen it reaches, each line starting with "|".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Called only for its side effect, so the shared cloud instance exists before the first
        // activity can make requests.
        CloudStandIn.shared();
        // The tap property is a comma-separated list used front to back, and it defaults to the
        // single name "Agree". It is copied into an ArrayList because List.of is immutable and the
        // remove(0) below would throw.
        List<String> taps = new ArrayList<>(List.of(System.getProperty("tap", "Agree").split(",")));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.taltator.ibpct", "com.taltator.ibpct.page.SplashActivity");
        // setup() drives the activity through create, start and resume, so its views exist before
        // the first print.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // The loop stops after 20 passes, when a tap target is missing, or when no activity was
        // started and no taps remain.
        for (int step = 0; step < 20 && activity != null; step++) {
            settle();
            print(activity);
            // Robolectric records a started activity but does not launch it, so the test builds it
            // itself. getNextStartedActivity consumes the intent, so each one is followed once.
            // The previous activity is not destroyed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                continue;
            }
            // A newly started activity takes precedence over tapping. Names are trimmed, so
            // "Agree, Next" works.
            if (taps.isEmpty() || !tap(activity, taps.remove(0).trim())) {
                break;
            }
        }
    }

    /**
     * Sleeps and drains the main looper 30 times, about 1.5 s in all. Work that background threads
     * post after an earlier drain still runs before the screen is printed.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A dialog has its own window outside the activity's view tree, so each DialogFragment whose
     * dialog exists adds that window's decor view. An activity that is not a FragmentActivity
     * yields only its decor view.
     */
    private static List<View> roots(Activity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    roots.add(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
                }
            }
        }
        return roots;
    }

    private static void print(Activity activity) {
        System.out.println("| == " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        for (View root : roots(activity)) {
            texts(root, "|   ");
        }
    }

    /**
     * Walks depth first in child order. A view that is not VISIBLE hides its whole subtree. The
     * indent never grows, so the output stays flat.
     */
    private static void texts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * Searches the roots in order and taps the first match, so the activity's own views win over a
     * dialog's.
     */
    private static boolean tap(Activity activity, String text) {
        for (View root : roots(activity)) {
            View view = find(root, text);
            if (view != null) {
                System.out.println("| -> tap " + text);
                view.performClick();
                return true;
            }
        }
        System.out.println("| -> no \"" + text + "\" on screen");
        return false;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals needs the whole text to match, so "Agree" does not match "I Agree".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
