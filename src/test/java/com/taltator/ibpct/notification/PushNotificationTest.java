/*
 * Feeds pushes queued by CloudStandIn to the app's Firebase messaging service and checks, through
 * Robolectric's NotificationManager shadow, which notifications appear and which activity and
 * extras each tap intent carries. Each test starts signed in through MsgTestSupport with one
 * device added. deliver takes the queued push and hands it to a single service instance, created
 * lazily and reused within the test. Checks poll with waitFor before asserting on posted
 * notifications. The last test skips the service and starts SplashActivity with string extras to
 * check how Repository parses them.
 */
package com.taltator.ibpct.notification;

import static org.junit.Assert.assertEquals;
import static com.taltator.ibpct.page.home.MsgTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.taltator.ibpct.R;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.model.room.entity.AppConfig;
import com.taltator.ibpct.page.SplashActivity;
import com.taltator.ibpct.page.feedback.MyFeedbackInfoActivity;
import com.taltator.ibpct.page.home.EventMsgInfoActivity;
import com.taltator.ibpct.page.home.MsgTestSupport;
import com.taltator.ibpct.page.home.MySystemInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Robolectric supplies the Android framework here, so NotificationManager and a notification's
 * PendingIntent can be inspected through shadows instead of a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private CloudStandIn cloud;
    private String userName;
    private String deviceId;
    /**
     * Null until the first deliver in a test; after that the same instance handles every later
     * push, so two deliveries go through one service.
     */
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        MsgTestSupport support = MsgTestSupport.signedIn();
        cloud = support.cloud;
        userName = support.userName;
        // The device id embeds the signed-in user's id, so it differs whenever the user id
        // differs.
        deviceId = "DEV-PUSH-" + support.userId;
        cloud.addDevice(userName, deviceId, "Porch", "IPC-1", 0, 1);
        // Drains whatever pushes are queued by this point, so the first deliver in each test only
        // sees a push that the test's own call produced.
        cloud.takePushes();
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns every notification posted through the application's NotificationManager, as the
        // shadow recorded them.
        return shadowOf(manager).getAllNotifications();
    }

    /** Hands the stand-in's queued push to the app's messaging service, as FCM would. */
    private void deliver() {
        // Calls takePushes once and uses only its first element; if nothing was queued, get(0)
        // throws IndexOutOfBoundsException and the test fails there.
        CloudStandIn.Push push = cloud.takePushes().get(0);
        if (service == null) {
            service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        }
        // onMessageReceived is called directly on the test thread, so no Firebase delivery is
        // involved.
        service.onMessageReceived(new RemoteMessage(push.title, push.body, push.data));
    }

    private Intent tapTarget(Notification notification) {
        // Reads the Intent saved inside the notification's PendingIntent without sending it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eventPushShowsANotificationThatOpensTheEvent() throws Exception {
        // addEvent returns the event's id, which the tap intent is later expected to carry.
        long amId = cloud.addEvent(deviceId, 1, 1, "Motion", 1700000000, "", "");
        deliver();
        waitFor(() -> notifications().size() == 1);
        Notification notification = notifications().get(0);
        // The notification's text is expected to be exactly the type name given to addEvent.
        assertEquals("Motion", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent target = tapTarget(notification);
        assertEquals(EventMsgInfoActivity.class.getName(), target.getComponent().getClassName());
        // The id is compared as a String, so the app must put am_id as a string extra; a long
        // extra would make getStringExtra return null.
        assertEquals("" + amId, target.getStringExtra("am_id"));

        EventMsgInfoActivity page = Robolectric.buildActivity(EventMsgInfoActivity.class, target).setup().get();
        // Building the page from the tap intent proves the intent alone is enough to load the
        // event; the device name arrives later, hence the poll.
        waitFor(() -> "Porch".equals(((TextView) page.findViewById(R.id.event_msg_device_name)).getText().toString()));
    }

    @Test
    public void systemAndFeedbackPushesOpenTheirPages() throws Exception {
        long usnId = cloud.addSystemMessage(userName, 1, deviceId, 1700000000, null, null, 0);
        deliver();
        // The second message has no device and carries a feedback order number, which should reach
        // the feedback page as its fo_no extra.
        cloud.addSystemMessage(userName, 7, null, 1700000100, null, "FO-9", 2);
        deliver();
        waitFor(() -> notifications().size() == 2);

        Intent system = tapTarget(notifications().get(0));
        Intent feedback = tapTarget(notifications().get(1));
        // The two notifications may be recorded in either order, so the intents are swapped when
        // the second one turns out to target the system page.
        if (feedback.getComponent().getClassName().equals(MySystemInfoActivity.class.getName())) {
            Intent swap = system;
            system = feedback;
            feedback = swap;
        }
        assertEquals(MySystemInfoActivity.class.getName(), system.getComponent().getClassName());
        assertEquals("" + usnId, system.getStringExtra("usn_id"));
        assertEquals(MyFeedbackInfoActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("FO-9", feedback.getStringExtra("fo_no"));
    }

    @Test
    public void pushOffInTheAppShowsNothing() throws Exception {
        AppConfig config = new AppConfig();
        config.setPushMsgEnable(false);
        // The config is stored before the push arrives, so the service finds pushMsgEnable false
        // when it handles the message.
        RoomTestSupport.offMain(() -> {
            AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().insert(config);
            return null;
        });
        cloud.addEvent(deviceId, 1, 1, "Motion", 1700000000, "", "");
        deliver();

        // An absence cannot be polled for, so the test waits a fixed 500 ms and drains the main
        // looper before checking that nothing was posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications().size());
    }

    @Test
    public void systemPushTappedInTheBackgroundReachesSplashAsStrings() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("usn_id", "77").putExtra("push_type", "2").putExtra("type", "1");
        // Only create is driven, so the extras are read during onCreate for the assertions below
        // to pass.
        Robolectric.buildActivity(SplashActivity.class, intent).create();

        assertEquals(2, Repository.getInstance().getPushType());
        assertEquals(1, Repository.getInstance().getSystemMsgType());
        // With no fo_no extra given, the feedback number is expected to be an empty string rather
        // than null.
        assertEquals("", Repository.getInstance().getFoNo());
    }
}
