/*
 * Drives PlayerActivity and the cloud-video screens under Robolectric against CloudStandIn and
 * CameraStandIn, and checks the results through Room rows, recorded intents, toasts and view
 * state. Each test opens a screen, often through open, which keeps the controller so tearDown can
 * destroy it. It then polls with CardPlaybackTest.waitFor until asynchronous work reaches the UI.
 * Cloud tests must first call cloudAccountWithDevice, which logs a fresh account in over HTTP,
 * makes it the current user and seeds a bound device, a card record and a playback-list row before
 * any page opens. tearDown resets the cloud flag and camera state, which the PlayerManager and
 * CameraStandIn singletons keep from one test to the next.
 */
package com.taltator.ibpct.page.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.R;
import com.taltator.ibpct.camera.CameraStandIn;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.page.home.PlayerActivity;
import com.taltator.ibpct.player.PlayerManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taltator.ibpct.cloud.CloudVideos;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.OwnOkHttpClientIml;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.BtvWebApi;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.page.cloud2.MyCloudPackageActivity;
import com.taltator.ibpct.player.PlayerItem;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Switching live and playback, card and cloud recordings, the cloud ad, the event video viewer
 * and unbound devices' cloud videos.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackSwitchTest {
    /**
     * The login user id set in setUp; the rows helper builds its keys from it as USER followed by
     * ";1" or ";2".
     */
    private static final String USER = CardPlaybackTest.USER;

    /**
     * Kept so tearDown can pause, stop and destroy the PlayerActivity opened last through open;
     * JUnit creates a new instance for each test, so it stays null in tests that never call open.
     */
    private ActivityController<PlayerActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Obtains the shared CloudStandIn ahead of the Room and login setup; tests reach the same
        // instance later through shared().
        CloudStandIn.shared();
        RoomTestSupport.setUp();
        // Each test starts as USER; cloudAccountWithDevice later replaces the current user with
        // the new cloud account's id.
        Repository.getInstance().setCurrentLoginUserId(USER);
        // Clears camera state from earlier tests, then gives CAM1, the device the first test adds,
        // the default user and password.
        CameraStandIn.reset();
        CameraStandIn.setCredentials("CAM1", CameraStandIn.DEFAULT_USER, CameraStandIn.DEFAULT_PASSWORD);
    }

    @After
    public void tearDown() {
        // Null when the test opened no PlayerActivity through open; the first test destroys its
        // first controller itself before open replaces the field, so each controller is destroyed
        // once.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Cloud mode lives in the PlayerManager singleton, so a test that switched to the cloud
        // list would otherwise leave the next test starting in cloud mode.
        PlayerManager.getInstance().setCloudMode(false);
        CameraStandIn.reset();
    }

    /**
     * Starts PlayerActivity at the page given by the "start_page_k" extra and runs it to resumed
     * through setup(); the first test opens page 1 as the live view and page 2 as playback.
     */
    private PlayerActivity open(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        intent.putExtra("start_page_k", page);
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Searches the whole decor view, so views inflated by fragments hosted in the activity are
     * found too; it returns null until such a layout exists, which is why tests poll find(...) !=
     * null before clicking.
     */
    private static View find(PlayerActivity activity, int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    /**
     * Counts PlayerItem rows whose playType equals the key, with the query run off the main thread
     * through RoomTestSupport.offMain; keys join a user id and a page number with a semicolon,
     * e.g. USER + ";2" for the playback list.
     */
    private static int rows(String playType) throws Exception {
        return RoomTestSupport.offMain(() -> {
            try (android.database.Cursor cursor = AppDatabaseIml.getInstance().getAppDatabase()
                    .query("SELECT COUNT(*) FROM PlayerItem WHERE playType = ?", new Object[]{playType})) {
                // COUNT(*) always yields exactly one row, so moveToFirst needs no check; the count
                // is 0 when nothing matches.
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        });
    }

    @Test
    public void liveMovesItsDevicesToPlaybackAndPlaybackSwitchesCardAndCloud() throws Exception {
        // Seeds CAM1, whose credentials setUp registered with CameraStandIn, into the live list.
        LiveViewTest.addDevice("CAM1", CameraStandIn.DEFAULT_PASSWORD, 0);
        PlayerActivity live = open(1);
        // Moving to playback finishes the live page and starts a new PlayerActivity; Robolectric
        // only records that intent, so the test opens page 2 itself further down.
        find(live, R.id.to_playback).performClick();
        CardPlaybackTest.waitFor(() -> live.isFinishing() && shadowOf(live).peekNextStartedActivity() != null);
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("start_page_k", 0));
        // The device's row is moved rather than copied: one row under the playback key and none
        // left under the live key.
        assertEquals(1, rows(USER + ";2"));
        assertEquals(0, rows(USER + ";1"));
        // Destroyed here because open(2) replaces controller, and tearDown reaches only the
        // activity the field holds at the end.
        controller.pause().stop().destroy();

        PlayerActivity playback = open(2);
        // Obtained with the activity as owner; the waits below expect its record-menu LiveData to
        // read 2 once the cloud list is shown and 1 once the card menu is back.
        MyPlaybackViewModel menu = new ViewModelProvider(playback).get(MyPlaybackViewModel.class);
        CardPlaybackTest.waitFor(() -> find(playback, R.id.source_menu_layout) != null);
        find(playback, R.id.source_menu_layout).performClick();
        // The cloud flag is checked at once, while the menu LiveData is polled because it changes
        // later.
        assertTrue(PlayerManager.getInstance().isCloudMode());
        CardPlaybackTest.waitFor(() -> Integer.valueOf(2).equals(menu.getRecordMenuLiveData().getValue()));
        // The cloud list replaces the card menu; its own switch goes back to the card.
        CardPlaybackTest.waitFor(() -> find(playback, R.id.pay_again) != null);
        // find is called again instead of reusing the earlier view, since the cloud list now
        // supplies the source_menu_layout that is clicked.
        find(playback, R.id.source_menu_layout).performClick();
        assertFalse(PlayerManager.getInstance().isCloudMode());
        CardPlaybackTest.waitFor(() -> Integer.valueOf(1).equals(menu.getRecordMenuLiveData().getValue()));
    }

    /** The row of the list showing the named device. */
    private static View rowNamed(androidx.recyclerview.widget.RecyclerView recycler, String name) {
        // Walks only the rows currently attached to the RecyclerView, so a row scrolled off screen
        // is not found; callers first wait for the expected child count.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // The whole name must match exactly, and the first matching row is returned.
            if (name.contentEquals(((android.widget.TextView) row.findViewById(R.id.device_name)).getText())) {
                return row;
            }
        }
        // Fails the test here instead of returning null, so the message names the missing row.
        throw new AssertionError("no row " + name);
    }

    /** Logs a new cloud account in and puts an online bound IPC in its playback list. */
    private String cloudAccountWithDevice(String deviceId) throws Exception {
        CloudStandIn cloud = CloudStandIn.shared();
        // Resets the base URL and clears stored cookies before logging in, so no session from an
        // earlier test carries over.
        BtvWebApi.getInstance().setBaseUrl(BtvWebApi.DEFAULT_URL);
        OwnOkHttpClientIml.getInstance().clearCookie();
        // nanoTime gives each call its own account name, so accounts created by earlier tests in
        // the same run do not collide.
        String account = "ad" + System.nanoTime() + "@test.example";
        String userId = cloud.addAccount(account, "pw", "");
        // The password is sent as a 32-digit lowercase hex MD5: the digest is read as a positive
        // BigInteger, and %032x pads the leading zeros back, so a digest whose first byte is 0x0a
        // still starts with "0a".
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("pw".getBytes("UTF-8"))));
        // Executed on a single-thread executor and joined with get(), so the blocking Retrofit
        // execute() runs off the test thread.
        MyResult<?> login = Executors.newSingleThreadExecutor().submit(
                () -> BtvRetrofit.getInstance().getBtvWebApi().login(account, md5, 0, 0).execute().body()).get();
        // Code 0 is the success result; any other code fails the setup before a page opens.
        assertEquals(0, login.getCode());
        // The id returned by addAccount becomes the current user, so the device and PlayerItem
        // rows below are written under it and not under USER.
        Repository.getInstance().setCurrentLoginUserId(userId);
        CameraStandIn.setCredentials(deviceId, CameraStandIn.DEFAULT_USER, CameraStandIn.DEFAULT_PASSWORD);
        // A recording plays, so the selected player's notification follows with its device.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        // A ten-minute record (600000 ms) on channel 1 starting at today's 00:00 plus the current
        // seconds, since seconds are not cleared; the last number is passed through as it stands.
        CameraStandIn.addRecord(deviceId, 1, day.getTimeInMillis(), day.getTimeInMillis() + 600_000, 200601);
        RoomTestSupport.offMain(() -> {
            // Sets the runtime login status to 1, the same value AccountPagesTest sets after a
            // login.
            AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().setLoginStatus(1);
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setDeviceId(deviceId);
            deviceInfo.setUserId(userId);
            deviceInfo.setDeviceModel("IPC");
            deviceInfo.setDeviceStatus("1");
            deviceInfo.setLocalUser(CameraStandIn.DEFAULT_USER);
            deviceInfo.setPassword(CameraStandIn.DEFAULT_PASSWORD);
            AppDatabaseIml.getInstance().getAppDatabase().deviceDao().insert(deviceInfo);
            PlayerItem item = new PlayerItem();
            // The playback-list key, made of the new user id and ";2", in the same form the rows
            // helper counts.
            item.setPlayType(userId + ";2");
            item.setDeviceId(deviceId);
            item.setChannel(1);
            item.setDeviceType(1);
            item.setSource(1);
            item.setUserId(userId);
            AppDatabaseIml.getInstance().getAppDatabase().playerDao().insertAll(Collections.singletonList(item));
            return null;
        });
        // Returns the account name rather than the user id; tests read the id back through
        // Repository when they need it.
        return account;
    }

    /**
     * Looks for the tag in this manager and then, depth first, in each fragment's child manager,
     * so a dialog shown by a nested fragment is found too; it returns null when no fragment
     * carries the tag, and the cast throws if the tagged fragment is not a DialogFragment.
     */
    private static DialogFragment dialog(FragmentManager manager, String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        if (found != null) {
            return (DialogFragment) found;
        }
        // The recursion ends at fragments whose child manager holds no fragments.
        for (Fragment fragment : manager.getFragments()) {
            DialogFragment inner = dialog(fragment.getChildFragmentManager(), tag);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void cloudAdClaimsTheDevicesFreeBasicPackage() throws Exception {
        // A fresh device id on each run, so no free package has been claimed for it yet in the
        // shared CloudStandIn.
        String deviceId = "AD" + System.nanoTime();
        String account = cloudAccountWithDevice(deviceId);
        // One basic package in the shop, with its numbers passed through as they stand.
        CloudStandIn.shared().shop.addPackage(1, "Basic 7 days", "1.99", 7, 1, "10", 1);
        // With no plan, the playback page shows the free-package ad text that the wait below
        // checks.
        CloudStandIn.shared().videos.setPlan(deviceId, 0, CloudVideos.PLAN_NONE, 0, 0, 0);
        PlayerActivity activity = open(2);
        String free = activity.getString(R.string.hs_home_free_package_ad_dec);
        CardPlaybackTest.waitFor(() -> find(activity, R.id.none_cloud_d) != null
                && free.equals(((android.widget.TextView) find(activity, R.id.none_cloud_d)).getText().toString()));
        find(activity, R.id.to_cloud_package).performClick();
        DialogFragment[] shown = new DialogFragment[1];
        // The one-element array lets the lambda keep the dialog it found, and the view check waits
        // until the dialog has inflated its content before the claim button is clicked.
        CardPlaybackTest.waitFor(() -> (shown[0] = dialog(activity.getSupportFragmentManager(), "free_package_d")) != null
                && shown[0].getView() != null);
        shown[0].getView().findViewById(R.id.free_package_claim).performClick();
        // The claim counts as done once the shop has recorded an order for this account.
        CardPlaybackTest.waitFor(() -> !CloudStandIn.shared().shop.orderIds(account).isEmpty());
    }

    @Test
    public void cloudAdClaimThatFailsDoesNotShowThePackageInUse() throws Exception {
        String deviceId = "AC" + System.nanoTime();
        cloudAccountWithDevice(deviceId);
        // Kept so that finally can remove the package even when an assertion fails.
        String cspId = CloudStandIn.shared().shop.addPackage(1, "Basic 7 days", "1.99", 7, 1, "10", 1);
        try {
            CloudStandIn.shared().videos.setPlan(deviceId, 0, CloudVideos.PLAN_NONE, 0, 0, 0);
            PlayerActivity activity = open(2);
            String free = activity.getString(R.string.hs_home_free_package_ad_dec);
            CardPlaybackTest.waitFor(() -> find(activity, R.id.none_cloud_d) != null
                    && free.equals(((android.widget.TextView) find(activity, R.id.none_cloud_d)).getText().toString()));
            // Meanwhile the package is claimed from another phone of the account.
            MyResult<?> claimed = Executors.newSingleThreadExecutor().submit(
                    () -> BtvRetrofit.getInstance().getBtvWebApi().getDeviceFreeCloudPackage(deviceId, 0).execute().body()).get();
            // The direct claim through the web API leaves nothing to claim, so the claim made from
            // the dialog meets the refusal toast checked below.
            assertEquals(0, claimed.getCode());
            find(activity, R.id.to_cloud_package).performClick();
            DialogFragment[] shown = new DialogFragment[1];
            CardPlaybackTest.waitFor(() -> (shown[0] = dialog(activity.getSupportFragmentManager(), "free_package_d")) != null
                    && shown[0].getView() != null);
            shown[0].getView().findViewById(R.id.free_package_claim).performClick();
            CardPlaybackTest.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("no free package to claim"));
            // Idles the main looper for another second, so a delayed success toast or text change
            // would already have happened before the two negative checks.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertFalse(org.robolectric.shadows.ShadowToast.showedToast(activity.getString(R.string.free_package_get_tips)));
            // The ad still offers the free package, so a failed claim leaves the page as it was.
            assertEquals(free, ((android.widget.TextView) find(activity, R.id.none_cloud_d)).getText().toString());
        } finally {
            // The cloud ad offers a free package to every device while the store holds one.
            CloudStandIn.shared().shop.removePackage(cspId);
        }
    }

    @Test
    public void eventVideoViewerLeftRightAfterItsEndDoesNotCrash() throws Exception {
        java.io.File clip = java.io.File.createTempFile("clip", ".mp4");
        // Three bytes written to a temp file give the viewer a local file URI to open.
        java.nio.file.Files.write(clip.toPath(), new byte[]{1, 2, 3});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.taltator.ibpct.page.media.ViewVideoVLCActivity.class);
        intent.putExtra("url_k", android.net.Uri.fromFile(clip).toString());
        intent.putExtra("tit_k", "Cam");
        ActivityController<com.taltator.ibpct.page.media.ViewVideoVLCActivity> viewer =
                Robolectric.buildActivity(com.taltator.ibpct.page.media.ViewVideoVLCActivity.class, intent).setup();
        android.app.Activity activity = viewer.get();
        // A visible exo_pause means the viewer has reached its playing state.
        CardPlaybackTest.waitFor(() -> activity.findViewById(R.id.exo_pause).getVisibility() == View.VISIBLE);
        android.widget.SeekBar bar = activity.findViewById(R.id.exo_progress);
        // The listener is called by hand because setProgress alone never calls
        // onStopTrackingTouch.
        bar.setProgress(98);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // The end is reached and the user leaves before the restart 200 ms later.
        CardPlaybackTest.waitFor(() -> activity.findViewById(R.id.play_view).getVisibility() == View.GONE);
        // Destroying the viewer and then idling for a second runs any callbacks still posted to
        // the main looper after the activity is gone; the test passes if none of them throws.
        viewer.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void cloudAdOfAnExpiredPlanOpensThePackagePage() throws Exception {
        String deviceId = "EX" + System.nanoTime();
        cloudAccountWithDevice(deviceId);
        // An expired plan whose last argument, 5, is expected to appear in the ad text, as the
        // wait checks with contains("5").
        CloudStandIn.shared().videos.setPlan(deviceId, 0, CloudVideos.PLAN_EXPIRED, 0, 0, 5);
        PlayerActivity activity = open(2);
        CardPlaybackTest.waitFor(() -> find(activity, R.id.none_cloud_d) != null
                && find(activity, R.id.none_cloud_d).isShown()
                && ((android.widget.TextView) find(activity, R.id.none_cloud_d)).getText().toString().contains("5"));
        find(activity, R.id.to_cloud_package).performClick();
        // The intent is read without waiting: for an expired plan the ad's button starts
        // MyCloudPackageActivity within the click, with no claim dialog.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCloudPackageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cloudListShowsTheClipsOfTheWholeDay() throws Exception {
        String deviceId = "DAY" + System.nanoTime();
        String account = cloudAccountWithDevice(deviceId);
        // Marks the new device as supporting self cloud and writes the changed DeviceInfo back
        // through insert, off the main thread.
        RoomTestSupport.offMain(() -> {
            DeviceInfo deviceInfo = AppDatabaseIml.getInstance().getAppDatabase().deviceDao()
                    .queryBindDevice(Repository.getInstance().getCurrentLoginUserId(), deviceId);
            deviceInfo.setSupportSelfCloud(1);
            AppDatabaseIml.getInstance().getAppDatabase().deviceDao().insert(deviceInfo);
            return null;
        });
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        // Seconds are cleared too, unlike the card record, so the clip falls in the midnight hour
        // that the wait below expects to read "00:00".
        day.set(java.util.Calendar.SECOND, 0);
        // The clip start is passed in seconds: getTimeInMillis() / 1000 drops the remaining
        // milliseconds.
        CloudStandIn.shared().videos.addClip(account, deviceId, 1, 1, day.getTimeInMillis() / 1000, 6);
        PlayerActivity activity = open(2);
        CardPlaybackTest.waitFor(() -> find(activity, R.id.source_menu_layout) != null);
        find(activity, R.id.source_menu_layout).performClick();
        // The clip at midnight heads the list under its hour.
        CardPlaybackTest.waitFor(() -> find(activity, R.id.media_date) != null
                && "00:00".equals(((android.widget.TextView) find(activity, R.id.media_date)).getText().toString()));
    }

    @Test
    public void eventVideoViewerPausesSeeksAndDownloads() throws Exception {
        String account = cloudAccountWithDevice("VV1");
        // addClip returns the clip's id, which the worker takes as its "amid_mark" input.
        String clip = CloudStandIn.shared().videos.addClip(account, "VV1", 1, 1, System.currentTimeMillis() / 1000, 6);
        // The address is fetched by a WorkManager job; the test waits for SUCCEEDED and hands the
        // job's "ret_key" output to the viewer as its "url_k".
        androidx.work.OneTimeWorkRequest request = new androidx.work.OneTimeWorkRequest.Builder(com.taltator.ibpct.worker.GetSelfCloudVideoUrlWork.class)
                .setInputData(new androidx.work.Data.Builder().putString("amid_mark", clip).build()).build();
        androidx.work.WorkManager workManager = androidx.work.WorkManager.getInstance(RuntimeEnvironment.getApplication());
        workManager.enqueue(request);
        androidx.work.WorkInfo[] info = new androidx.work.WorkInfo[1];
        // get() on the returned future blocks until WorkManager answers, and the array keeps the
        // last WorkInfo so its output data can be read afterwards.
        CardPlaybackTest.waitFor(() -> (info[0] = workManager.getWorkInfoById(request.getId()).get()) != null
                && info[0].getState() == androidx.work.WorkInfo.State.SUCCEEDED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.taltator.ibpct.page.media.ViewVideoVLCActivity.class);
        intent.putExtra("url_k", info[0].getOutputData().getString("ret_key"));
        intent.putExtra("tit_k", "Cam");
        ActivityController<com.taltator.ibpct.page.media.ViewVideoVLCActivity> viewer =
                Robolectric.buildActivity(com.taltator.ibpct.page.media.ViewVideoVLCActivity.class, intent).setup();
        try {
            android.app.Activity activity = viewer.get();
            android.widget.TextView duration = activity.findViewById(R.id.exo_duration);
            android.widget.TextView position = activity.findViewById(R.id.exo_position);
            // The clip was added with 6 as its last argument, and the duration text is expected to
            // contain "06".
            CardPlaybackTest.waitFor(() -> duration.getText().toString().contains("06"));
            activity.findViewById(R.id.exo_pause).performClick();
            // Pausing shows exo_play at once, so this is checked without waiting.
            assertTrue(activity.findViewById(R.id.exo_play).getVisibility() == View.VISIBLE);
            activity.findViewById(R.id.exo_play).performClick();
            android.widget.SeekBar bar = activity.findViewById(R.id.exo_progress);
            // The position wait accepts either "03" or "04", since playback may move on past the
            // seek point before the text is read.
            bar.setProgress(50);
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            CardPlaybackTest.waitFor(() -> position.getText().toString().contains("03")
                    || position.getText().toString().contains("04"));

            // The signed HLS address is saved through VLC into the gallery.
            activity.findViewById(R.id.download).performClick();
            // Polls Room off the main thread for a MediaData row of type 2 whose file exists and
            // is not empty; moveToFirst is false until such a row has been written.
            CardPlaybackTest.waitFor(() -> RoomTestSupport.offMain(() -> {
                try (android.database.Cursor cursor = AppDatabaseIml.getInstance().getAppDatabase()
                        .query("SELECT filePath FROM MediaData WHERE mediaType = 2", null)) {
                    return cursor.moveToFirst() && new java.io.File(cursor.getString(0)).length() > 0;
                }
            }));
        } finally {
            // Destroyed in finally, so a failed wait does not leave the viewer running into the
            // next test.
            viewer.pause().stop().destroy();
        }
    }

    @Test
    public void unboundDeviceIsListedAndItsCloudVideosPlayInCloudMode() throws Exception {
        // BOUND1 is the account's bound device, and the two legacy devices added next are the
        // unbound ones.
        String account = cloudAccountWithDevice("BOUND1");
        CloudStandIn.shared().videos.addLegacyDevice(account, "OLD1", "Old cam", "IPC", 1);
        CloudStandIn.shared().videos.addLegacyDevice(account, "OLD2", "Old NVR", "NVR", 2);
        ActivityController<com.taltator.ibpct.page.home.UnbindDeviceCloudVideoActivity> list =
                Robolectric.buildActivity(com.taltator.ibpct.page.home.UnbindDeviceCloudVideoActivity.class).setup();
        try {
            androidx.recyclerview.widget.RecyclerView recycler = list.get().findViewById(R.id.my_recycler_view);
            // Two rows, one per legacy device, both found by name below; BOUND1 is not among them.
            CardPlaybackTest.waitFor(() -> recycler.getChildCount() == 2);
            // A former NVR opens its two channels' list.
            View nvr = rowNamed(recycler, "Old NVR");
            nvr.performClick();
            androidx.recyclerview.widget.RecyclerView channels = nvr.findViewById(R.id.channel_recyclerview);
            assertEquals(View.VISIBLE, channels.getVisibility());
            // The channel list is sized to show every channel: the channel count times the dp_60
            // row height, e.g. two channels give twice dp_60 in pixels.
            assertEquals(2 * list.get().getResources().getDimensionPixelSize(R.dimen.dp_60), channels.getLayoutParams().height);
            CardPlaybackTest.waitFor(() -> channels.getAdapter().getItemCount() == 2);
            // An IPC row starts the player instead of expanding a channel list.
            rowNamed(recycler, "Old cam").performClick();
            CardPlaybackTest.waitFor(() -> shadowOf(list.get()).peekNextStartedActivity() != null);
            Intent next = shadowOf(list.get()).getNextStartedActivity();
            assertEquals(com.taltator.ibpct.page.home.UnbindCloudDevicePlayActivity.class.getName(), next.getComponent().getClassName());
            String userId = Repository.getInstance().getCurrentLoginUserId();
            // After the player is started, exactly one row sits under the ";2" key, although
            // cloudAccountWithDevice had already written one for BOUND1.
            assertEquals(1, rows(userId + ";2"));

            ActivityController<com.taltator.ibpct.page.home.UnbindCloudDevicePlayActivity> play =
                    Robolectric.buildActivity(com.taltator.ibpct.page.home.UnbindCloudDevicePlayActivity.class, next).setup();
            // Setting up the play activity turns on cloud mode and the unbound flag; destroying it
            // clears only the flag, and tearDown resets cloud mode.
            assertTrue(PlayerManager.getInstance().isCloudMode());
            assertTrue(Repository.getInstance().isUnbindDeviceCloudVideo);
            play.pause().stop().destroy();
            assertFalse(Repository.getInstance().isUnbindDeviceCloudVideo);
        } finally {
            list.pause().stop().destroy();
        }
    }

    /** Whether the cloud stand-in was asked for the clip's address. */
    private static boolean addressAsked(String amId) throws java.io.IOException {
        // Scans every request CloudStandIn has received for a get-cloud-replay-url call whose
        // param.am_id equals the clip id, which tells the test which clip the player asked to
        // play.
        return CloudStandIn.shared().getReceived().stream().anyMatch(r -> r.path.endsWith("get-cloud-replay-url")
                && amId.equals(r.envelope.getAsJsonObject("param").get("am_id").getAsString()));
    }

    /** Picks the day daysAgo in the cloud list's date picker and confirms it. */
    private static void pickDay(androidx.fragment.app.FragmentActivity activity, int daysAgo) throws Exception {
        // Opens the "select_date" dialog, then reaches the DatePicker as the first child of the
        // first child of the AlertDialog's custom frame, so it depends on that exact nesting.
        activity.findViewById(R.id.cloud_video_date).performClick();
        CardPlaybackTest.waitFor(() -> dialog(activity.getSupportFragmentManager(), "select_date") != null);
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) dialog(activity.getSupportFragmentManager(), "select_date").getDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Counts back by calendar days from today, e.g. 2 on the 3rd gives the 1st; add rolls the
        // month and year over as needed.
        day.add(java.util.Calendar.DAY_OF_MONTH, -daysAgo);
        android.view.ViewGroup content = (android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        android.widget.DatePicker datePicker = (android.widget.DatePicker) content.getChildAt(0);
        datePicker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        // The date takes effect only through the positive button; updateDate alone only moves the
        // picker.
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void formerNvrChannelsClipsPlayDayByDayAndLeavingCancelsTheNextClip() throws Exception {
        String account = cloudAccountWithDevice("BOUND3");
        java.util.Calendar one = java.util.Calendar.getInstance();
        one.set(java.util.Calendar.HOUR_OF_DAY, 1);
        // Two clips: one at today's 01 hour and one exactly two days (2 × 86400 s) earlier, so the
        // day in between has no clip.
        String today = CloudStandIn.shared().videos.addClip(account, "OLD3", 2, 1, one.getTimeInMillis() / 1000, 6);
        String dayBefore = CloudStandIn.shared().videos.addClip(account, "OLD3", 2, 1, one.getTimeInMillis() / 1000 - 2 * 86400, 6);
        // The legacy NVR is added after its clips, with 2 as its last argument; its channel list
        // is expected to show two rows.
        CloudStandIn.shared().videos.addLegacyDevice(account, "OLD3", "Old NVR", "NVR", 2);
        ActivityController<com.taltator.ibpct.page.home.UnbindDeviceCloudVideoActivity> list =
                Robolectric.buildActivity(com.taltator.ibpct.page.home.UnbindDeviceCloudVideoActivity.class).setup();
        androidx.recyclerview.widget.RecyclerView recycler = list.get().findViewById(R.id.my_recycler_view);
        CardPlaybackTest.waitFor(() -> recycler.getChildCount() == 1);
        View nvr = rowNamed(recycler, "Old NVR");
        nvr.performClick();
        androidx.recyclerview.widget.RecyclerView channels = nvr.findViewById(R.id.channel_recyclerview);
        CardPlaybackTest.waitFor(() -> channels.getChildCount() == 2);
        // Clicks the second attached channel row.
        channels.getChildAt(1).performClick();
        CardPlaybackTest.waitFor(() -> shadowOf(list.get()).peekNextStartedActivity() != null);
        ActivityController<com.taltator.ibpct.page.home.UnbindCloudDevicePlayActivity> play =
                Robolectric.buildActivity(com.taltator.ibpct.page.home.UnbindCloudDevicePlayActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup();
        // The list is destroyed as soon as the play activity has been built.
        list.pause().stop().destroy();
        CardPlaybackTest.waitFor(() -> play.get().findViewById(R.id.source_menu_layout) != null);
        // The page may open on either menu; cloud_video_date exists only once the cloud list is
        // shown, so its absence means the switch still has to be clicked.
        if (play.get().findViewById(R.id.cloud_video_date) == null) {
            // The card menu came first: its switch opens the cloud list.
            play.get().findViewById(R.id.source_menu_layout).performClick();
        }
        // Today's clip is played first, as shown by the request for its address.
        CardPlaybackTest.waitFor(() -> addressAsked(today));

        // An empty day, then the day before: its clip plays.
        pickDay(play.get(), 1);
        // The day before yesterday was seeded and yesterday was not, so picking one day ago shows
        // the empty icon.
        CardPlaybackTest.waitFor(() -> play.get().findViewById(R.id.empty_icon).getVisibility() == View.VISIBLE);
        pickDay(play.get(), 2);
        CardPlaybackTest.waitFor(() -> addressAsked(dayBefore));

        // Leaving right after a tap on the clip cancels the step that would play it.
        androidx.recyclerview.widget.RecyclerView clips = play.get().findViewById(R.id.cloud_event_video_recyclerview);
        clips.getChildAt(0).performClick();
        play.pause().stop().destroy();
        // Idling for a second after destroy gives any pending step time to run while the test is
        // still going.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
