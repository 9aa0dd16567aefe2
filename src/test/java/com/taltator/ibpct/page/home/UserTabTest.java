/*
 * Exercises the user tab and the screens its rows open: About with its version check and agreement
 * pages, feedback, app settings, cache clearing, gesture lock, gallery, device password reset and
 * unbind requests. Each test starts from HomeDeviceFragmentTest.setUpHome(). Helpers open
 * activities and idle the main looper, pop the next started intent, read AppConfig from Room off
 * the main thread, and run WorkManager jobs until they finish. Tests act through clicks, typed
 * text, dispatched touch events and delivered activity results. They then check views, toasts,
 * Room rows and the state the cloud records.
 */
package com.taltator.ibpct.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.cloud.CloudUser;
import com.taltator.ibpct.dialog.VersionUpgradeDialogFragment;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.model.room.entity.AppConfig;
import com.taltator.ibpct.model.room.entity.MediaData;
import com.taltator.ibpct.page.AboutActivity;
import com.taltator.ibpct.page.WebActivity;
import com.taltator.ibpct.page.feedback.MyFeedbackInfoActivity;
import com.taltator.ibpct.page.feedback.MyFeedbackRecordActivity;
import com.taltator.ibpct.page.feedback.SubmitFeedbackActivity;
import com.taltator.ibpct.page.home.setting.AppSettingActivity;
import com.taltator.ibpct.page.home.setting.GeneralSettingsUnbindingApplicationActivity;
import com.taltator.ibpct.page.home.setting.ResetDevicePasswordActivity;
import com.taltator.ibpct.page.main.HomeDeviceFragment;
import com.taltator.ibpct.page.main.HomeDeviceFragmentTest;
import com.taltator.ibpct.page.media.ViewImageActivity;
import com.taltator.ibpct.page.media.ViewVideoActivity;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.worker.CheckFeedbackRedStatusWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The user tab's screens, each from Home's user tab or the screen a row opens,
 * against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        // Each test gets the cloud handle returned by setUpHome. Login happens only in the tests
        // that call HomeDeviceFragmentTest.login.
        cloud = HomeDeviceFragmentTest.setUpHome();
    }

    /**
     * Each round sleeps 10 ms so background threads can progress, then idles the main looper to
     * run posted callbacks. There are at most 1000 rounds, about 10 s, which is half the limit in
     * MsgTestSupport.waitFor.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition runs once per round plus once more here. Conditions with side effects,
        // such as the draw calls below, can therefore run several times.
        assertTrue(condition.call());
    }

    /**
     * setup() runs the activity to resumed. The extra idle lets work posted during creation run
     * before the test touches views.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends Activity> T open(Class<T> type) {
        // The default intent simply targets the activity class itself.
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // This pops one intent per call, so consecutive checks each see only the latest start.
        // null means nothing was started, which the assertNull checks rely on.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static AppConfig config() throws Exception {
        // query2 can return null before any setting has been written, which is why some waits
        // check config() != null first.
        return RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().query2());
    }

    private static String latestToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Home, then the user tab. */
    private static HomeUserFragment userTab(HomeActivity activity) throws Exception {
        // A one-element array lets the polling lambda hand the fragment out, since it cannot
        // assign a local variable.
        activity.findViewById(R.id.home_menu_user).performClick();
        HomeUserFragment[] tab = new HomeUserFragment[1];
        waitFor(() -> {
            // The tab counts as ready only when the NavHostFragment's primary navigation fragment
            // is a HomeUserFragment that already has a view.
            NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_fg_content);
            Fragment current = host.getChildFragmentManager().getPrimaryNavigationFragment();
            tab[0] = current instanceof HomeUserFragment && current.getView() != null ? (HomeUserFragment) current : null;
            return tab[0] != null;
        });
        return tab[0];
    }

    private static File picture(String name) throws Exception {
        // The file goes into the app's cache directory, which is what lets
        // clearingTheCacheEmptiesIt watch it disappear. The same six bytes serve for both the .jpg
        // and .mp4 names used below.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4});
        }
        return file;
    }

    @Test
    public void userTabRowsOpenTheirPagesAndAccountRowsAskToLogInWhenLoggedOut() throws Exception {
        // No login happens in this test, so account rows such as feedback lead to LoginActivity
        // while the others open their own pages.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        View tab = userTab(home).requireView();
        tab.findViewById(R.id.feedback_layout).performClick();
        assertEquals(com.taltator.ibpct.page.user.LoginActivity.class.getName(), next(home));
        tab.findViewById(R.id.my_gallery).performClick();
        assertEquals(AppGalleryActivity.class.getName(), next(home));
        tab.findViewById(R.id.general_settings).performClick();
        assertEquals(AppSettingActivity.class.getName(), next(home));
        tab.findViewById(R.id.reset_device_password).performClick();
        assertEquals(ResetDevicePasswordActivity.class.getName(), next(home));
        tab.findViewById(R.id.about_layout).performClick();
        assertEquals(AboutActivity.class.getName(), next(home));
        tab.findViewById(R.id.novice_boot_video_layout).performClick();
        assertEquals(ViewVideoActivity.class.getName(), next(home));
        // The cloud row stays hidden without a signed-in account.
        assertEquals(View.GONE, tab.findViewById(R.id.cloud_layout).getVisibility());
    }

    @Test
    public void loggedInUserTabShowsTheAccountsCloudStatusAndOpensThePackages() throws Exception {
        // The login comes first so that Home loads the device list and cloud status for this
        // account.
        HomeDeviceFragmentTest.login(cloud, "usertab@test.example", "pw-usertab");
        cloud.addDevice("usertab@test.example", "3000000000001", "Porch", "IPC-1", 0, 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        View tab = userTab(home).requireView();
        TextView pay = tab.findViewById(R.id.pay_again);
        // pay_again appears only after the account's cloud status has loaded. With the device just
        // added, it is expected to read activate_now.
        waitFor(() -> pay.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.activate_now), pay.getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.cloud_layout).getVisibility());
        assertTrue(tab.findViewById(R.id.sign_out).isEnabled());
        pay.performClick();
        assertEquals(com.taltator.ibpct.page.cloud2.MyCloudPackageActivity.class.getName(), next(home));
        // Once signed in, the same feedback row opens the record list instead of the login page.
        tab.findViewById(R.id.feedback_layout).performClick();
        assertEquals(MyFeedbackRecordActivity.class.getName(), next(home));
    }

    // ---- 1. About: version check ----

    @Test
    public void aboutOffersTheUpgradeOnlyWhenTheServiceHasANewerVersion() throws Exception {
        // Version code 999999 is above the installed code 1, so the check must offer an upgrade.
        cloud.setAppVersion(999999, "99.0", "Faster");
        AboutActivity about = open(AboutActivity.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version_number)).getText().toString());
        about.findViewById(R.id.check_version_layout).performClick();
        // The upgrade offer is a dialog fragment tagged show_version, added after the cloud
        // replies.
        waitFor(() -> about.getSupportFragmentManager().findFragmentByTag("show_version") != null);

        // The installed version (code 1) is the latest.
        cloud.setAppVersion(1, "1.0", "Same");
        // A second About instance keeps the first one's dialog from being seen by this check.
        AboutActivity upToDate = open(AboutActivity.class);
        upToDate.findViewById(R.id.check_version_layout).performClick();
        // version_state becoming visible marks the finished "latest version" result, after which
        // no dialog may exist.
        waitFor(() -> upToDate.findViewById(R.id.version_state).getVisibility() == View.VISIBLE);
        assertNull(upToDate.getSupportFragmentManager().findFragmentByTag("show_version"));
    }

    // ---- 2. Agreement pages ----

    @Test
    public void aboutsAgreementRowsLoadTheServicesAgreementAddresses() throws Exception {
        AboutActivity about = open(AboutActivity.class);
        about.findViewById(R.id.private_agreement_layout).performClick();
        // The intent the row started is used to open WebActivity as the app itself would.
        WebActivity privacy = open(WebActivity.class, shadowOf(about).getNextStartedActivity());
        WebView privacyView = privacy.findViewById(R.id.browser_web_view);
        // The URL is loaded asynchronously. It must equal the cloud's address plus the agreement
        // path.
        waitFor(() -> shadowOf(privacyView).getLastLoadedUrl() != null);
        assertEquals(cloud.getAddress() + "/common/agreement/privacy-policy-page", shadowOf(privacyView).getLastLoadedUrl());

        about.findViewById(R.id.user_agreement_layout).performClick();
        WebActivity user = open(WebActivity.class, shadowOf(about).getNextStartedActivity());
        WebView userView = user.findViewById(R.id.browser_web_view);
        waitFor(() -> shadowOf(userView).getLastLoadedUrl() != null);
        assertEquals(cloud.getAddress() + "/common/agreement/service-agreement-page", shadowOf(userView).getLastLoadedUrl());
    }

    // ---- 3. Feedback ----

    @Test
    public void feedbackIsSubmittedWithItsPictureAnsweredRepliedToAndClosed() throws Exception {
        String user = "feedback@test.example";
        HomeDeviceFragmentTest.login(cloud, user, "pw-feedback");

        // Submit: type, text, contact and a picture, which is uploaded first.
        SubmitFeedbackActivity submit = open(SubmitFeedbackActivity.class);
        // The spinner's four types arrive asynchronously. Index 1 is chosen once they are there.
        waitFor(() -> ((android.widget.Spinner) submit.findViewById(R.id.feedback_type)).getCount() == 4);
        ((android.widget.Spinner) submit.findViewById(R.id.feedback_type)).setSelection(1);
        ((EditText) submit.findViewById(R.id.feedback_message)).setText("The app stops");
        ((EditText) submit.findViewById(R.id.feedback_contact)).setText(user);
        submit.findViewById(R.id.feedback_add_picture).performClick();
        // The picker intent is captured, and receiveResult answers it with the cached file's URI
        // as if a picture had been picked.
        Intent pick = shadowOf(submit).getNextStartedActivityForResult().intent;
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("shot.jpg"))));
        submit.findViewById(R.id.feedback_submit).performClick();
        // The activity finishes only after the picture upload and the submission have both
        // completed.
        waitFor(submit::isFinishing);
        List<String> numbers = cloud.user.feedbackNumbers(user);
        assertEquals(1, numbers.size());
        String foNo = numbers.get(0);
        // Exactly one image is attached to the new feedback number, and the cloud holds its
        // uploaded bytes.
        assertEquals(1, cloud.user.feedbackImages(foNo).size());
        assertNotNull(cloud.user.uploaded(cloud.user.feedbackImages(foNo).get(0)));

        // The service answers: the red dot, and the list marks the order.
        cloud.user.replyAsService(foNo, "Please update");
        WorkInfo red = runWork(new OneTimeWorkRequest.Builder(CheckFeedbackRedStatusWorker.class).build());
        // A ret_key of 1 from the worker signals an unread service reply, shown as the red dot on
        // the row.
        assertEquals(1, red.getOutputData().getInt("ret_key", 0));
        MyFeedbackRecordActivity records = open(MyFeedbackRecordActivity.class);
        ViewGroup list = records.findViewById(R.id.feedback_record_list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.feedback_record_red).getVisibility());
        list.getChildAt(0).performClick();

        // The thread shows the reply and clears the dot; a reply is sent; the order is closed.
        MyFeedbackInfoActivity info = open(MyFeedbackInfoActivity.class, shadowOf(records).getNextStartedActivity());
        ViewGroup thread = info.findViewById(R.id.feedback_info_list);
        // The thread is expected to hold the user's text and the reply, 2 entries in all, with the
        // reply at index 1.
        waitFor(() -> thread.getChildCount() == 2);
        assertEquals("Please update", ((TextView) thread.getChildAt(1)).getText().toString());
        // Clearing the dot happens asynchronously. Each polling round enqueues a fresh worker run
        // until it reports 0.
        waitFor(() -> runWork(new OneTimeWorkRequest.Builder(CheckFeedbackRedStatusWorker.class).build()).getOutputData().getInt("ret_key", 0) == 0);
        ((EditText) info.findViewById(R.id.feedback_reply_text)).setText("Updated, works");
        info.findViewById(R.id.feedback_reply_send).performClick();
        // The sent reply becomes the third entry in the view, and index 2 in the cloud's thread.
        waitFor(() -> thread.getChildCount() == 3);
        assertEquals("Updated, works", cloud.user.feedbackThread(foNo).get(2));
        info.findViewById(R.id.feedback_close).performClick();
        waitFor(() -> cloud.user.feedbackStatus(foNo) == CloudUser.FEEDBACK_CLOSED);
        // After closing, the reply area is hidden, so no further replies can be typed.
        waitFor(() -> info.findViewById(R.id.feedback_reply_layout).getVisibility() == View.GONE);
    }

    /**
     * The WorkInfo is captured inside the poll, so the snapshot returned is the one that passed
     * the finished check.
     */
    private static WorkInfo runWork(OneTimeWorkRequest request) throws Exception {
        WorkManager workManager = WorkManager.getInstance(Repository.getInstance().getContext());
        workManager.enqueue(request);
        WorkInfo[] info = new WorkInfo[1];
        waitFor(() -> {
            info[0] = workManager.getWorkInfoById(request.getId()).get();
            return info[0] != null && info[0].getState().isFinished();
        });
        return info[0];
    }

    // ---- 4. App settings ----

    @Test
    public void settingsAreStoredInAppConfig() throws Exception {
        AppSettingActivity settings = open(AppSettingActivity.class);
        settings.findViewById(R.id.setting_start_live).performClick();
        // The first tap on setting_start_live is expected to store 1 in homeStartLive.
        waitFor(() -> config() != null && config().getHomeStartLive() == 1);
        settings.findViewById(R.id.setting_push).performClick();
        // The push row toggles pushMsgEnable off from its initial state.
        waitFor(() -> !config().isPushMsgEnable());

        settings.findViewById(R.id.setting_night_mode).performClick();
        // Idling lets the ListDialog be added before choose() looks it up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        // Option 2 of the night mode list is expected to store MODE_NIGHT_YES.
        choose(settings, "night_mode", 2);
        waitFor(() -> config().getNightMode() == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES);

        settings.findViewById(R.id.setting_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        choose(settings, "language", 2);
        // Language option 2 is expected to store "zh" and turn off following the system.
        waitFor(() -> "zh".equals(config().getAppLanguage()) && config().getLanguageFollowSystem() == 0);
        assertEquals("zh", LanguageManager.getAppLocal().getLanguage());
        RoomTestSupport.offMain(() -> {
            LanguageManager.resetAutoSystemLanguage();
            return null;
        });
    }

    /**
     * This finds the ListDialog by tag and taps the child at the given index. A missing dialog or
     * a short list throws and fails the test. The idle afterwards applies the choice.
     */
    private static void choose(AppSettingActivity activity, String tag, int option) {
        com.taltator.ibpct.dialog.ListDialog dialog = (com.taltator.ibpct.dialog.ListDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((ViewGroup) dialog.requireView().findViewById(R.id.list_dialog_options)).getChildAt(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        File cached = picture("cached.jpg");
        AppSettingActivity settings = open(AppSettingActivity.class);
        settings.findViewById(R.id.setting_clear_cache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((WarningDialogFragment) settings.getSupportFragmentManager().findFragmentByTag("clear_cache")).requireView().findViewById(R.id.warning_sure).performClick();
        // The confirm button in the clear_cache dialog starts the deletion, which finishes
        // asynchronously.
        waitFor(() -> !cached.exists());
    }

    // ---- 5. Gesture lock ----

    /** Draws the pattern over the grid's points, by index, as one stroke. */
    private static void draw(Activity activity, int... points) {
        // Cell centres come from getGlobalVisibleRect. For draw(set, 0, 1, 2, 5), the grid gets
        // DOWN at cell 0, MOVE at 1, 2 and 5, then UP at 5. A single point gets just DOWN and UP.
        ViewGroup grid = activity.findViewById(R.id.pattern_lock_grid);
        for (int i = 0; i < points.length; i++) {
            android.graphics.Rect rect = new android.graphics.Rect();
            grid.getChildAt(points[i]).getGlobalVisibleRect(rect);
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, rect.exactCenterX(), rect.exactCenterY(), 0));
            if (i == points.length - 1) {
                grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, rect.exactCenterX(), rect.exactCenterY(), 0));
            }
        }
        // Idling lets the lock screen handle the finished stroke before the next draw or check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static com.taltator.ibpct.page.home.setting.GestureScreenLockActivity gesture(java.util.function.Consumer<Activity> starter) {
        // The startFor methods need an activity to start from. A bare host Activity records the
        // intent, which is then opened.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        return open(com.taltator.ibpct.page.home.setting.GestureScreenLockActivity.class, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void gestureIsSetChangedAskedForAtStartAndTurnedOff() throws Exception {
        com.taltator.ibpct.page.home.setting.GestureScreenLockActivity set = gesture(com.taltator.ibpct.page.home.setting.GestureScreenLockActivity::startForSet);
        // Setting takes the same pattern twice. It is then stored as "[0,1,2,5]" with lock status
        // 1.
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 5);
        waitFor(() -> config() != null && config().getGestureLockStatus() == 1);
        assertEquals("[0,1,2,5]", config().getGestureLockValueString());

        com.taltator.ibpct.page.home.setting.GestureScreenLockActivity change = gesture(com.taltator.ibpct.page.home.setting.GestureScreenLockActivity::startForChange);
        // Changing takes the current pattern first, then the new one twice.
        draw(change, 0, 1, 2, 5);
        draw(change, 6, 4, 2);
        draw(change, 6, 4, 2);
        waitFor(() -> "[6,4,2]".equals(config().getGestureLockValueString()));

        // At start the lock asks for the pattern before Home.
        com.taltator.ibpct.page.home.setting.GestureScreenLockActivity unlock = open(com.taltator.ibpct.page.home.setting.GestureScreenLockActivity.class);
        // The draw runs inside the condition, so every polling round draws again until
        // HomeActivity is started.
        waitFor(() -> { draw(unlock, 6, 4, 2); return HomeActivity.class.getName().equals(next(unlock)); });

        com.taltator.ibpct.page.home.setting.GestureScreenLockActivity close = gesture(com.taltator.ibpct.page.home.setting.GestureScreenLockActivity::startForClose);
        draw(close, 6, 4, 2);
        waitFor(() -> config().getGestureLockStatus() == 0);
        // Closing with the correct pattern sets the status to 0 and empties the stored value.
        assertEquals("", config().getGestureLockValueString());
    }

    @Test
    public void wrongOrDifferingPatternsAreRefused() throws Exception {
        com.taltator.ibpct.page.home.setting.GestureScreenLockActivity set = gesture(com.taltator.ibpct.page.home.setting.GestureScreenLockActivity::startForSet);
        draw(set, 0, 1, 2);
        // A second draw that differs from the first is refused with gesture_lock_not_same, and the
        // following matching pair succeeds.
        draw(set, 2, 1, 0);
        assertEquals(set.getString(R.string.gesture_lock_not_same), latestToast());
        draw(set, 0, 4, 8);
        draw(set, 0, 4, 8);
        waitFor(() -> config() != null && config().getGestureLockStatus() == 1);

        com.taltator.ibpct.page.home.setting.GestureScreenLockActivity unlock = open(com.taltator.ibpct.page.home.setting.GestureScreenLockActivity.class);
        // The same points drawn in reverse, 8, 4, 0, count as wrong. Home must not be started.
        waitFor(() -> { draw(unlock, 8, 4, 0); return set.getString(R.string.gesture_lock_wrong).equals(latestToast()); });
        assertNull(next(unlock));

        // Clearing toasts keeps the earlier "wrong" toast from satisfying the check on the close
        // screen.
        org.robolectric.shadows.ShadowToast.reset();
        com.taltator.ibpct.page.home.setting.GestureScreenLockActivity close = gesture(com.taltator.ibpct.page.home.setting.GestureScreenLockActivity::startForClose);
        waitFor(() -> { draw(close, 1, 2); return set.getString(R.string.gesture_lock_wrong).equals(latestToast()); });
        // A wrong pattern on close leaves the lock on and the screen open.
        assertEquals(1, config().getGestureLockStatus());
        assertFalse(close.isFinishing());
    }

    // ---- 6. Gallery ----

    private static MediaData media(String userId, int type, File file, long time) {
        MediaData media = new MediaData();
        media.setUserId(userId);
        media.setMediaType(type);
        media.setFilePath(file.getAbsolutePath());
        media.setName(file.getName());
        // All rows share one fixed device id. The test shows type 1 opening ViewImageActivity and
        // type 2 opening ViewVideoActivity.
        media.setDeviceId("1000000000001");
        media.setTime(time);
        return media;
    }

    @Test
    public void galleryShowsTheUsersPicturesAndVideosOpensAndDeletesThem() throws Exception {
        String userId = HomeDeviceFragmentTest.login(cloud, "gallery@test.example", "pw-gallery");
        File shot = picture("shot1.jpg");
        File clip = picture("clip1.mp4");
        RoomTestSupport.offMain(() -> {
            AppDatabaseIml.getInstance().getAppDatabase().mediaDao().insert(media(userId, 1, shot, 2000));
            AppDatabaseIml.getInstance().getAppDatabase().mediaDao().insert(media(userId, 2, clip, 1000));
            // A row owned by another user id is expected to stay out of this account's gallery.
            AppDatabaseIml.getInstance().getAppDatabase().mediaDao().insert(media("someone-else", 1, picture("other.jpg"), 3000));
            return null;
        });
        AppGalleryActivity gallery = open(AppGalleryActivity.class);
        ViewGroup list = gallery.findViewById(R.id.gallery_list);
        waitFor(() -> list.getChildCount() == 2);
        // The picture with time 2000 comes before the video with time 1000.
        assertEquals("shot1.jpg", ((TextView) list.getChildAt(0).findViewById(R.id.gallery_name)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals(ViewImageActivity.class.getName(), next(gallery));
        list.getChildAt(1).performClick();
        assertEquals(ViewVideoActivity.class.getName(), next(gallery));

        // Deletion needs the delete_media confirmation. It then removes both the row and the file
        // on disk.
        list.getChildAt(0).findViewById(R.id.delete_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((WarningDialogFragment) gallery.getSupportFragmentManager().findFragmentByTag("delete_media")).requireView().findViewById(R.id.warning_sure).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertFalse(shot.exists());
        assertEquals("clip1.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.gallery_name)).getText().toString());
    }

    // ---- 7. Requests to the service ----

    @Test
    public void deviceCiphertextGivesTheNewPasswordAndAnUnknownOneIsRefused() throws Exception {
        // The cloud maps ciphertext A1B2C3 to the password reset-4711.
        cloud.user.addDeviceCiphertext("A1B2C3", "reset-4711");
        ResetDevicePasswordActivity reset = open(ResetDevicePasswordActivity.class);
        TextView result = reset.findViewById(R.id.reset_device_password_result);
        ((EditText) reset.findViewById(R.id.reset_device_password_cipher)).setText("A1B2C3");
        reset.findViewById(R.id.reset_device_password_submit).performClick();
        waitFor(() -> result.getText().toString().contains("reset-4711"));

        ((EditText) reset.findViewById(R.id.reset_device_password_cipher)).setText("ZZZ");
        reset.findViewById(R.id.reset_device_password_submit).performClick();
        waitFor(() -> "invalid ciphertext".equals(latestToast()));
        // A refused ciphertext also clears the earlier result text.
        assertEquals("", result.getText().toString());
    }

    /**
     * Fills in the device id and email, answers the picture pick with a cached file, and submits.
     * It does not wait; callers wait for the outcome.
     */
    private static GeneralSettingsUnbindingApplicationActivity unbindRequest(String deviceId, String fileName) throws Exception {
        GeneralSettingsUnbindingApplicationActivity apply = open(GeneralSettingsUnbindingApplicationActivity.class);
        ((EditText) apply.findViewById(R.id.unbind_apply_device_id)).setText(deviceId);
        ((EditText) apply.findViewById(R.id.unbind_apply_email)).setText("me@test.example");
        apply.findViewById(R.id.unbind_apply_picture).performClick();
        Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
        shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(fileName))));
        apply.findViewById(R.id.unbind_apply_submit).performClick();
        return apply;
    }

    @Test
    public void unbindRequestForAnotherOwnersDeviceIsSentWithItsPicture() throws Exception {
        // Device 2000000000001 belongs to another account, while the claimer owns 2000000000002.
        cloud.addAccount("owner@test.example", "pw-owner", "");
        cloud.addDevice("owner@test.example", "2000000000001", "Door", "IPC-1", 0, 1);
        HomeDeviceFragmentTest.login(cloud, "claimer@test.example", "pw-claim");
        cloud.addDevice("claimer@test.example", "2000000000002", "Mine", "IPC-1", 0, 1);

        GeneralSettingsUnbindingApplicationActivity apply = unbindRequest("2000000000001", "label.jpg");
        waitFor(apply::isFinishing);
        // One request is recorded under the claimer's name, and its picture was uploaded to the
        // cloud.
        List<CloudUser.UnbindRequest> requests = cloud.user.unbindRequests();
        assertEquals(1, requests.size());
        assertEquals("claimer@test.example", requests.get(0).userName);
        assertNotNull(cloud.user.uploaded(requests.get(0).pic));

        GeneralSettingsUnbindingApplicationActivity own = unbindRequest("2000000000002", "label2.jpg");
        // A request for the claimer's own device is refused with the cloud's text. The screen
        // stays open and no request is added.
        waitFor(() -> "the device is bound to this account".equals(latestToast()));
        assertFalse(own.isFinishing());
        assertEquals(1, cloud.user.unbindRequests().size());
    }

    @Test
    public void feedbackWithoutTextIsRefusedByTheService() throws Exception {
        HomeDeviceFragmentTest.login(cloud, "feedback-empty@test.example", "pw-empty");
        SubmitFeedbackActivity submit = open(SubmitFeedbackActivity.class);
        waitFor(() -> ((android.widget.Spinner) submit.findViewById(R.id.feedback_type)).getCount() == 4);
        // Submitting with no text and no type chosen is expected to be refused by the service,
        // whose message appears as the toast.
        submit.findViewById(R.id.feedback_submit).performClick();
        waitFor(() -> "description and type are required".equals(latestToast()));
        assertFalse(submit.isFinishing());
        assertTrue(cloud.user.feedbackNumbers("feedback-empty@test.example").isEmpty());
    }
}
