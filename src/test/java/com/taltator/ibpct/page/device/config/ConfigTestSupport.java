/*
 * Gives the device-configuration Robolectric tests one shared fixture. setUp prepares the database
 * through RoomTestSupport, sets USER as the logged-in user, clears CameraStandIn and the shared
 * config view model, and stores an IPC and an NVR whose credentials CameraStandIn accepts, so
 * every test starts from these two devices. open records each activity controller it builds, and
 * tearDown later pauses, stops and destroys them all and resets CameraStandIn, so tests must call
 * setUp before and tearDown after. waitFor polls a condition while running the main looper, which
 * lets replies reach the screens. next, findText and row move between screens by the intents they
 * start and the labels they show.
 */
package com.taltator.ibpct.page.device.config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.ibpct.camera.CameraStandIn;
import com.taltator.ibpct.model.CustomViewModelFactory;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.model.room.entity.DeviceInfo;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Device rows, the camera stand-in and screen steps shared by the device-configuration tests.
 */
public class ConfigTestSupport {
    public static final String USER = "10001";
    public static final String IPC = "CAM1";
    public static final String NVR = "NVR1";
    /**
     * Every controller built by open, kept across the test so tearDown can close each one; it is
     * static, so tearDown must run after each test or the next test's tearDown would also close
     * these.
     */
    private static final List<ActivityController<?>> controllers = new ArrayList<>();

    public static void setUp() throws Exception {
        RoomTestSupport.setUp();
        Repository.getInstance().setCurrentLoginUserId(USER);
        // Reset before the credentials are set, so the credentials below are the only ones
        // CameraStandIn holds.
        CameraStandIn.reset();
        // the shared view model keeps the last reply: no screen of this test reads an earlier test's
        CustomViewModelFactory.getDeviceConfigViewModel().postConfigInfo("");
        // Running the main looper delivers whatever the call above posted before any screen opens.
        shadowOf(Looper.getMainLooper()).idle();
        // These credentials match the local user and password addDevice stores, so both devices
        // log in; a device stored with other credentials on CameraStandIn keeps its rows closed.
        CameraStandIn.setCredentials(IPC, CameraStandIn.DEFAULT_USER, CameraStandIn.DEFAULT_PASSWORD);
        CameraStandIn.setCredentials(NVR, CameraStandIn.DEFAULT_USER, CameraStandIn.DEFAULT_PASSWORD);
        addDevice(IPC, "IPC", 1);
        addDevice(NVR, "NVR", 1);
    }

    public static void tearDown() {
        for (ActivityController<?> controller : controllers) {
            try {
                // A controller that fails to close is skipped so the others still close and the
                // list is still cleared.
                controller.pause().stop().destroy();
            } catch (Exception ignored) {
            }
        }
        controllers.clear();
        CameraStandIn.reset();
    }

    static void addDevice(String deviceId, String model, int devType) throws Exception {
        // The insert runs inside RoomTestSupport.offMain; the lambda returns null only because it
        // has to yield a value.
        RoomTestSupport.offMain(() -> {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setDeviceId(deviceId);
            deviceInfo.setUserId(USER);
            deviceInfo.setDeviceName("Device " + deviceId);
            deviceInfo.setDeviceModel(model);
            deviceInfo.setDevType(devType);
            deviceInfo.setLocalUser(CameraStandIn.DEFAULT_USER);
            deviceInfo.setPassword(CameraStandIn.DEFAULT_PASSWORD);
            AppDatabaseIml.getInstance().getAppDatabase().deviceDao().insert(deviceInfo);
            return null;
        });
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 1000 rounds, each sleeping 10 ms so other threads can progress and then running
        // main-looper tasks due within 10 ms, which is about 10 s before giving up.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        // The condition is checked once more and asserted, so a timeout fails the test instead of
        // returning quietly.
        assertTrue(condition.call());
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() carries the activity through create, start and resume to a visible screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Opens the IPC's (or an NVR channel's) settings page and waits until its config has loaded.
     */
    public static IPCDeviceConfigurationActivity openSettings(boolean nvr) throws Exception {
        // NewChannelConfigActivity must be a subclass of IPCDeviceConfigurationActivity, since
        // either kind is returned under that type.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), nvr ? NewChannelConfigActivity.class : IPCDeviceConfigurationActivity.class);
        intent.putExtra("device_id", nvr ? NVR : IPC);
        intent.putExtra("channel", 1);
        IPCDeviceConfigurationActivity activity = nvr ? open(NewChannelConfigActivity.class, intent) : open(IPCDeviceConfigurationActivity.class, intent);
        // The first menu row turning enabled is what marks the page as loaded.
        waitFor(() -> activity.menuRows.get(0).isEnabled());
        return activity;
    }

    /** Opens a settings screen started by the previous screen. */
    public static Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // opened only once, and null means no screen was started since the last call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return open(type, intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The data the stand-in device keeps for url. */
    public static JSONObject setting(String deviceId, int channel, String url) throws Exception {
        return CameraStandIn.getSetting(deviceId, channel, url);
    }

    /** The first view showing text, under root. */
    public static View findText(View root, String text) {
        // contentEquals compares characters only, so styled text with the same characters also
        // matches; the search is depth-first and returns the first match in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row labelled text (the label's parent). */
    public static View row(Activity activity, String text) {
        View label = findText(activity.getWindow().getDecorView(), text);
        assertTrue(text, label != null);
        // Assumes the label sits directly inside its row, so clicking or checking the returned
        // view acts on the whole row.
        return (View) label.getParent();
    }
}
