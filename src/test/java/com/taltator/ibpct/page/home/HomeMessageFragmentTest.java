/*
 * Drives HomeMessageFragment inside HomeActivity's messages tab. Each test seeds a device and
 * events on the cloud object, opens the tab with open, and waits until the events stored in Room
 * and the paged list agree before clicking. Row helpers read the RecyclerView's children, while
 * withText and rowWithText search view trees by visible text. started drains the intents
 * HomeActivity launched until one targets the expected activity. Outcomes are checked on the cloud
 * (read flags, message counts) or in Room through RoomTestSupport.offMain, and tearDown destroys
 * the activity and resets CameraStandIn.
 */
package com.taltator.ibpct.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.camera.CameraStandIn;
import com.taltator.ibpct.dialog.MessageCloudDialogFragment;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.model.room.entity.AppConfig;
import com.taltator.ibpct.page.cloud2.MyCloudPackageActivity;
import com.taltator.ibpct.page.cloud2.MyCloudServiceActivity;
import com.taltator.ibpct.page.home.setting.AppSettingActivity;
import com.taltator.ibpct.page.media.ViewImageActivity;
import com.taltator.ibpct.page.media.ViewVideoVLCActivity;
import com.taltator.ibpct.page.media.device.PlaybackTimeActivity;
import com.taltator.ibpct.page.user.LoginActivity;
import com.taltator.ibpct.player.PlayerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The event messages page (HomeMessageFragment) in HomeActivity's messages tab, against the cloud
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMessageFragmentTest {
    private MsgTestSupport s;
    private String deviceId;
    /**
     * Current time in seconds, used to date the events: now - 600 is ten minutes ago and now - 2 *
     * 86400 is two days ago.
     */
    private final long now = System.currentTimeMillis() / 1000;
    private HomeActivity home;
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        s = MsgTestSupport.signedIn();
        // Built from s.userId, so each test's device id differs with the signed-in user.
        deviceId = "DEV-EV-" + s.userId;
    }

    /** The page stops with its activity, so its loads can't reach the next test's account. */
    @After
    public void tearDown() {
        if (controller != null) {
            // Walks the activity through pause, stop and destroy in lifecycle order; the tests
            // that never call open or set controller leave it null.
            controller.pause().stop().destroy();
        }
        CameraStandIn.reset();
    }

    /** Idles the main looper, its clock moving on (the page shows its list a second after a load). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 2000 tries, about 20 seconds. Unlike a plain idle, idleFor moves the looper clock
        // 10 ms each time, so delayed posts such as the list's one-second display actually run.
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.call());
    }

    private void open(int rows) throws Exception {
        // setup takes the activity through create, start and resume, so the tab menu is clickable
        // at once.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        home.findViewById(R.id.home_menu_message).performClick();
        // The fragment and its view are created after the tab click, so page() and getView() can
        // be null for a while.
        waitFor(() -> page() != null && page().getView() != null);
        // The always-true extra condition leaves only count and visibility to wait for, and the
        // "All" filter serves as the retry button.
        showsRows(rows, () -> true, R.id.read_all_selector);
    }

    /**
     * Waits until the user's stored rows and the list both number rows and the list shows. Now
     * and then the paged list misses the rows a load stored (a Room paging invalidation race):
     * the retry button (the "All" filter, or the filter panel's confirm) reloads it, as a user
     * would.
     */
    private void showsRows(int rows, Callable<Boolean> and, int retry) throws Exception {
        // First waits for Room to hold exactly rows messages for the user. For example, open(2)
        // waits for a size of 2 before looking at the list.
        waitFor(() -> RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().getMessageListSize(s.userId)) == rows);
        Callable<Boolean> shown = () -> count() == rows && list().getVisibility() == View.VISIBLE && and.call();
        // Gives the list about three seconds to catch up before falling back to the retry click.
        for (int i = 0; i < 300 && !shown.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Only one retry click is made; if the list still lags, the closing waitFor fails the
        // test.
        if (!shown.call()) {
            view(retry).performClick();
        }
        waitFor(shown);
    }

    private HomeMessageFragment page() {
        return find(home.getSupportFragmentManager());
    }

    private static HomeMessageFragment find(FragmentManager manager) {
        // Depth-first through each fragment and then its child fragments, because the message page
        // sits in a nested fragment manager; returns the first hit or null.
        for (Fragment f : manager.getFragments()) {
            if (f instanceof HomeMessageFragment) {
                return (HomeMessageFragment) f;
            }
            HomeMessageFragment inner = find(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private View view(int id) {
        return page().requireView().findViewById(id);
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.recyclerView);
    }

    private int count() {
        // The adapter's count covers every loaded row, laid out or not, unlike the list's child
        // count.
        return list().getAdapter().getItemCount();
    }

    private View row(int i) {
        return list().getChildAt(i);
    }

    private String rowType(int i) {
        return ((TextView) row(i).findViewById(R.id.event_type_text)).getText().toString();
    }

    /** The first view under root showing the text. */
    private static View withText(View root, String text) {
        // Compares the whole text exactly. The search checks the root first and then its children
        // in order, so the first match found is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row (list child) holding the text. */
    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void expand(int i) throws Exception {
        // Clicking a row expands it, and playback_msg exists only in an expanded row, so its
        // presence marks the expansion.
        row(i).performClick();
        waitFor(() -> row(i).findViewById(R.id.playback_msg) != null);
    }

    private Intent started(Class<?> activity) throws Exception {
        // A one-element array lets the lambda keep the found intent across polls, and once it is
        // set, later polls stop draining the queue.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            if (next[0] != null) {
                return true;
            }
            Intent intent = shadowOf(home).getNextStartedActivity();
            // Each getNextStartedActivity call removes one intent, so intents for other activities
            // are consumed and dropped on the way.
            while (intent != null && !activity.getName().equals(intent.getComponent().getClassName())) {
                intent = shadowOf(home).getNextStartedActivity();
            }
            next[0] = intent;
            return intent != null;
        });
        return next[0];
    }

    private void waitForDeviceStored() throws Exception {
        // Waits until queryBindDevice2 finds the device in the local database; the playback tests
        // call this before expanding a row.
        waitFor(() -> RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().deviceDao().queryBindDevice2(deviceId)) != null);
    }

    @Test
    public void newestFirstAndExpandingARowMarksItRead() throws Exception {
        s.cloud.addDevice(s.userName, deviceId, "Porch", "IPC-1", 0, 1);
        // addEvent returns the event's id, which isEventRead uses later.
        long older = s.cloud.addEvent(deviceId, 1, 1, "Motion", now - 600, "", "");
        long newer = s.cloud.addEvent(deviceId, 1, 5, "Intrusion", now - 60, "", "");
        open(2);
        // Newest first: "Intrusion" at now - 60 sits above "Motion" at now - 600.
        assertEquals("Intrusion", rowType(0));
        assertEquals("Motion", rowType(1));
        // A visible read_status marks the row as unread.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.read_status).getVisibility());

        expand(0);
        waitFor(() -> s.cloud.isEventRead(newer));
        // Only the expanded event is marked read on the cloud; the other stays unread.
        assertTrue(!s.cloud.isEventRead(older));
    }

    @Test
    public void filtersByEventTypeDeviceAndDay() throws Exception {
        s.cloud.addDevice(s.userName, deviceId, "Porch", "IPC-1", 0, 1);
        s.cloud.addDevice(s.userName, deviceId + "-2", "Garage", "IPC-1", 0, 1);
        // Four events: three today across two devices and one on Porch two days earlier, so each
        // filter below removes a known row.
        s.cloud.addEvent(deviceId, 1, 1, "Motion today", now - 60, "", "");
        s.cloud.addEvent(deviceId, 1, 5, "Intrusion today", now - 120, "", "");
        s.cloud.addEvent(deviceId + "-2", 1, 1, "Garage motion", now - 180, "", "");
        s.cloud.addEvent(deviceId, 1, 1, "Motion before", now - 2 * 86400, "", "");
        open(4);

        view(R.id.event_query).performClick();
        RecyclerView menu = (RecyclerView) view(R.id.menu_recyclerView);
        waitFor(() -> withText(menu, home.getString(R.string.alert_push)) != null);
        ((View) withText(menu, home.getString(R.string.alert_push)).getParent()).performClick();
        view(R.id.success).performClick();
        // The event-type filter drops "Intrusion today", leaving 3 of 4 rows.
        showsRows(3, () -> rowWithText(list(), "Intrusion today") == null, R.id.success);

        view(R.id.device_query).performClick();
        waitFor(() -> rowWithText(menu, "Porch") != null && rowWithText(menu, "Garage") != null);
        rowWithText(menu, "Porch").performClick();
        view(R.id.success).performClick();
        // Filters add up: adding Porch as the device drops "Garage motion", leaving 2 rows.
        showsRows(2, () -> rowWithText(list(), "Garage motion") == null, R.id.success);

        view(R.id.date_query).performClick();
        // The date menu is expected to list eight entries, and picking the first leaves only
        // "Motion today".
        waitFor(() -> menu.getChildCount() == 8);
        menu.getChildAt(0).performClick();
        view(R.id.success).performClick();
        showsRows(1, () -> row(0) != null && "Motion today".equals(rowType(0)), R.id.success);
    }

    @Test
    public void cleanMarksEveryEventRead() throws Exception {
        s.cloud.addDevice(s.userName, deviceId, "Porch", "IPC-1", 0, 1);
        long first = s.cloud.addEvent(deviceId, 1, 1, "Motion", now - 600, "", "");
        long second = s.cloud.addEvent(deviceId, 1, 1, "Motion", now - 60, "", "");
        open(2);

        view(R.id.msg_page_clean_item).performClick();
        waitFor(() -> s.cloud.isEventRead(first) && s.cloud.isEventRead(second));
    }

    @Test
    public void editSelectAndDelete() throws Exception {
        s.cloud.addDevice(s.userName, deviceId, "Porch", "IPC-1", 0, 1);
        s.cloud.addEvent(deviceId, 1, 1, "Motion", now - 600, "", "");
        s.cloud.addEvent(deviceId, 1, 5, "Intrusion", now - 60, "", "");
        open(2);

        view(R.id.msg_page_edit_item).performClick();
        // Edit mode shows the choose_view selector on each row.
        waitFor(() -> row(0).findViewById(R.id.choose_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(R.id.delete_message).getVisibility());
        row(0).performClick();
        // getChooseSize counts the rows selected in Room, so 1 confirms the click selected rather
        // than expanded the row.
        waitFor(() -> RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().getChooseSize(s.userId)) == 1);

        view(R.id.delete_message).performClick();
        // The delete confirmation is a child fragment of the page tagged delete_tips, and it must
        // have a view before its button can be clicked.
        waitFor(() -> dialog() != null && dialog().getView() != null);
        dialog().requireView().findViewById(R.id.warning_sure).performClick();
        // The delete reaches the cloud first; the list then shrinks to the remaining "Motion" row.
        waitFor(() -> s.cloud.messageCount(s.userName) == 1);
        waitFor(() -> count() == 1 && row(0) != null && "Motion".equals(rowType(0)));
        // The delete button hides again after deleting.
        assertEquals(View.GONE, view(R.id.delete_message).getVisibility());
    }

    private WarningDialogFragment dialog() {
        return (WarningDialogFragment) page().getChildFragmentManager().findFragmentByTag("delete_tips");
    }

    @Test
    public void pictureOpensTheImageViewer() throws Exception {
        s.cloud.addDevice(s.userName, deviceId, "Porch", "IPC-1", 0, 1);
        // The picture URL is served at the cloud object's own address, and the viewer intent is
        // expected to carry it unchanged.
        String pic = s.cloud.getAddress() + "/pic/1.jpg";
        s.cloud.addEvent(deviceId, 1, 1, "Motion", now - 60, pic, "");
        open(1);
        expand(0);

        row(0).findViewById(R.id.event_image_view).performClick();
        Intent intent = started(ViewImageActivity.class);
        // The viewer gets the URL and the device's name as its title.
        assertEquals(pic, intent.getStringExtra("pic_url_k"));
        assertEquals("Porch", intent.getStringExtra("pic_title_k"));
    }

    @Test
    public void cloudDevicePlaysTheEventClip() throws Exception {
        // Unlike the other tests, this device is added with 1 where they pass 0, and its playback
        // opens the event's clip URL in ViewVideoVLCActivity.
        s.cloud.addDevice(s.userName, deviceId, "Porch", "IPC-1", 1, 1);
        String clip = s.cloud.getAddress() + "/clip/1.mp4";
        s.cloud.addEvent(deviceId, 1, 1, "Motion", now - 60, "", clip);
        open(1);
        waitForDeviceStored();
        expand(0);

        row(0).findViewById(R.id.playback_msg).performClick();
        assertEquals(clip, started(ViewVideoVLCActivity.class).getStringExtra("url_k"));
    }

    @Test
    public void onlineDeviceOpensItsCardRecording() throws Exception {
        s.cloud.addDevice(s.userName, deviceId, "Porch", "IPC-1", 0, 1);
        long alarm = now - 60;
        s.cloud.addEvent(deviceId, 1, 1, "Motion", alarm, "", "");
        CameraStandIn.setCredentials(deviceId, CameraStandIn.DEFAULT_USER, CameraStandIn.DEFAULT_PASSWORD);
        // The recording runs from 30 s before to 30 s after the alarm, in milliseconds: alarm *
        // 1000 - 30_000 to alarm * 1000 + 30_000.
        CameraStandIn.addRecord(deviceId, 1, alarm * 1000 - 30_000, alarm * 1000 + 30_000, 200601);
        open(1);
        waitForDeviceStored();
        expand(0);

        row(0).findViewById(R.id.playback_msg).performClick();
        Intent intent = started(PlaybackTimeActivity.class);
        assertEquals(deviceId, intent.getStringExtra("did_k"));
    }

    @Test
    public void liveOpensThePlayerWithTheEventChannel() throws Exception {
        s.cloud.addDevice(s.userName, deviceId, "Porch", "IPC-1", 0, 1);
        s.cloud.addEvent(deviceId, 1, 1, "Motion", now - 60, "", "");
        open(1);
        expand(0);

        row(0).findViewById(R.id.live_msg).performClick();
        started(PlayerActivity.class);
        // The play list key joins the user id with ";1", and it is expected to hold one item for
        // the event's device and channel 1.
        LiveData<List<PlayerItem>> playList = AppDatabaseIml.getInstance().getAppDatabase().playerDao().queryPlayList(s.userId + ";1");
        // Room's LiveData computes values only while observed, so an empty observer keeps it
        // active for the poll.
        playList.observeForever(items -> { });
        waitFor(() -> playList.getValue() != null && playList.getValue().size() == 1);
        List<PlayerItem> items = playList.getValue();
        assertEquals(deviceId, items.get(0).getDeviceId());
        assertEquals(1, items.get(0).getChannel());
    }

    // Rules and error paths.

    @Test
    public void unreadFilterHidesReadEvents() throws Exception {
        s.cloud.addDevice(s.userName, deviceId, "Porch", "IPC-1", 0, 1);
        s.cloud.addEvent(deviceId, 1, 1, "Unread", now - 600, "", "");
        long read = s.cloud.addEvent(deviceId, 1, 5, "Read", now - 60, "", "");
        open(2);
        // Row 0 is the newer "Read" event, so expanding it marks it read, and the unread filter
        // then leaves only "Unread".
        expand(0);
        waitFor(() -> s.cloud.isEventRead(read));

        view(R.id.not_read_selector).performClick();
        waitFor(() -> count() == 1 && row(0) != null && "Unread".equals(rowType(0)));
    }

    @Test
    public void cloudOfferOpensThePackagesWithoutAnOrderInUseElseTheServices() throws Exception {
        s.cloud.addDevice(s.userName, deviceId, "Porch", "IPC-1", 0, 1);
        // With the device offline, the playback click shows the cloud offer dialog instead of
        // playing.
        s.cloud.setDeviceOnline(deviceId, false);
        s.cloud.addEvent(deviceId, 1, 1, "Motion", now - 60, "", "");
        open(1);
        waitForDeviceStored();
        expand(0);

        row(0).findViewById(R.id.playback_msg).performClick();
        waitFor(() -> offer() != null && offer().getView() != null);
        offer().requireView().findViewById(R.id.to_pay_btn).performClick();
        assertNotNull(started(MyCloudPackageActivity.class));

        // Once the user has an order in use, the same offer button is expected to lead to
        // MyCloudServiceActivity instead of the packages.
        s.cloud.shop.addOrderInUse(s.userName, s.cloud.shop.addPackage(2, "Senior", "9.99", 30, 1, "100", 4), "", 0);
        row(0).findViewById(R.id.playback_msg).performClick();
        waitFor(() -> offer() != null && offer().getView() != null);
        offer().requireView().findViewById(R.id.to_pay_btn).performClick();
        assertNotNull(started(MyCloudServiceActivity.class));
    }

    private MessageCloudDialogFragment offer() {
        return (MessageCloudDialogFragment) page().getChildFragmentManager().findFragmentByTag("dialog_msg");
    }

    @Test
    public void pushOffBannerOpensTheSettingThatTurnsPushOn() throws Exception {
        // Inserted before the page opens, so the page reads push as off and shows the
        // message_setting_layout banner.
        AppConfig config = new AppConfig();
        config.setPushMsgEnable(false);
        RoomTestSupport.offMain(() -> {
            AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().insert(config);
            return null;
        });
        s.cloud.addDevice(s.userName, deviceId, "Porch", "IPC-1", 0, 1);
        s.cloud.addEvent(deviceId, 1, 1, "Motion", now - 60, "", "");
        open(1);
        waitFor(() -> view(R.id.message_setting_layout).getVisibility() == View.VISIBLE);

        view(R.id.message_setting_layout).performClick();
        // The intent HomeActivity started is reused to build AppSettingActivity, so the settings
        // page gets the same extras.
        ActivityController<AppSettingActivity> settings = Robolectric.buildActivity(AppSettingActivity.class, started(AppSettingActivity.class)).setup();
        settings.get().findViewById(R.id.setting_push).performClick();
        // Turning push on in settings is expected to hide the banner on the message page, which is
        // still open.
        waitFor(() -> view(R.id.message_setting_layout).getVisibility() == View.GONE);
        // Destroyed here because tearDown only handles the HomeActivity controller.
        settings.pause().stop().destroy();
    }

    @Test
    public void loggedOutShowsTheLoginPrompt() throws Exception {
        // Login status 0 in the runtime database makes the page show its logged-out state.
        RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().setLoginStatus(0));
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        home.findViewById(R.id.home_menu_message).performClick();
        waitFor(() -> page() != null && page().getView() != null && view(R.id.no_login_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.msg_page_edit_item).getVisibility());

        view(R.id.to_login).performClick();
        assertNotNull(started(LoginActivity.class));
    }

    @Test
    public void loggingInAfterOpeningTheTabLoggedOutListsTheEvents() throws Exception {
        s.cloud.addDevice(s.userName, deviceId, "Porch", "IPC-1", 0, 1);
        s.cloud.addEvent(deviceId, 1, 1, "Motion", now - 60, "", "");
        RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().setLoginStatus(0));
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        home.findViewById(R.id.home_menu_message).performClick();
        waitFor(() -> page() != null && page().getView() != null && view(R.id.no_login_empty).getVisibility() == View.VISIBLE);

        // Status flips to 1 while the tab stays open, and the page is expected to load the events
        // without being reopened.
        RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().setLoginStatus(1));
        showsRows(1, () -> row(0) != null && "Motion".equals(rowType(0)), R.id.read_all_selector);
    }
}
