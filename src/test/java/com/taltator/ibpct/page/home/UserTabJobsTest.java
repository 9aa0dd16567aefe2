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
 * The jobs of the user tab (issue 15), each from Home's user tab or the screen a row opens,
 * against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTabJobsTest {
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = HomeDeviceFragmentTest.setUpHome();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static AppConfig config() throws Exception {
        return RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().query2());
    }

    private static String latestToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Home, then the user tab. */
    private static HomeUserFragment userTab(HomeActivity activity) throws Exception {
        activity.findViewById(R.id.home_menu_user).performClick();
        HomeUserFragment[] tab = new HomeUserFragment[1];
        waitFor(() -> {
            NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_fg_content);
            Fragment current = host.getChildFragmentManager().getPrimaryNavigationFragment();
            tab[0] = current instanceof HomeUserFragment && current.getView() != null ? (HomeUserFragment) current : null;
            return tab[0] != null;
        });
        return tab[0];
    }

    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4});
        }
        return file;
    }

    @Test
    public void userTabRowsOpenTheirPagesAndAccountRowsAskToLogInWhenLoggedOut() throws Exception {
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
        assertEquals(View.GONE, tab.findViewById(R.id.cloud_layout).getVisibility());
    }

    // ---- 1. About: version check ----

    @Test
    public void aboutOffersTheUpgradeOnlyWhenTheServiceHasANewerVersion() throws Exception {
        cloud.setAppVersion(999999, "99.0", "Faster");
        AboutActivity about = open(AboutActivity.class);
        about.findViewById(R.id.check_version_layout).performClick();
        waitFor(() -> about.getSupportFragmentManager().findFragmentByTag("show_version") != null);

        cloud.setAppVersion(0, "0.1", "Old");
        AboutActivity upToDate = open(AboutActivity.class);
        upToDate.findViewById(R.id.check_version_layout).performClick();
        waitFor(() -> upToDate.findViewById(R.id.version_state).getVisibility() == View.VISIBLE);
        assertNull(upToDate.getSupportFragmentManager().findFragmentByTag("show_version"));
    }

    // ---- 2. Agreement pages ----

    @Test
    public void aboutsAgreementRowsLoadTheServicesAgreementAddresses() throws Exception {
        AboutActivity about = open(AboutActivity.class);
        about.findViewById(R.id.private_agreement_layout).performClick();
        WebActivity privacy = open(WebActivity.class, shadowOf(about).getNextStartedActivity());
        WebView privacyView = privacy.findViewById(R.id.browser_web_view);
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
        waitFor(() -> ((android.widget.Spinner) submit.findViewById(R.id.feedback_type)).getCount() == 4);
        ((android.widget.Spinner) submit.findViewById(R.id.feedback_type)).setSelection(1);
        ((EditText) submit.findViewById(R.id.feedback_message)).setText("The app stops");
        ((EditText) submit.findViewById(R.id.feedback_contact)).setText(user);
        submit.findViewById(R.id.feedback_add_picture).performClick();
        Intent pick = shadowOf(submit).getNextStartedActivityForResult().intent;
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("shot.jpg"))));
        submit.findViewById(R.id.feedback_submit).performClick();
        waitFor(submit::isFinishing);
        List<String> numbers = cloud.user.feedbackNumbers(user);
        assertEquals(1, numbers.size());
        String foNo = numbers.get(0);
        assertEquals(1, cloud.user.feedbackImages(foNo).size());
        assertNotNull(cloud.user.uploaded(cloud.user.feedbackImages(foNo).get(0)));

        // The service answers: the red dot, and the list marks the order.
        cloud.user.replyAsService(foNo, "Please update");
        WorkInfo red = runWork(new OneTimeWorkRequest.Builder(CheckFeedbackRedStatusWorker.class).build());
        assertEquals(1, red.getOutputData().getInt("ret_key", 0));
        MyFeedbackRecordActivity records = open(MyFeedbackRecordActivity.class);
        ViewGroup list = records.findViewById(R.id.feedback_record_list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.feedback_record_red).getVisibility());
        list.getChildAt(0).performClick();

        // The thread shows the reply and clears the dot; a reply is sent; the order is closed.
        MyFeedbackInfoActivity info = open(MyFeedbackInfoActivity.class, shadowOf(records).getNextStartedActivity());
        ViewGroup thread = info.findViewById(R.id.feedback_info_list);
        waitFor(() -> thread.getChildCount() == 2);
        assertEquals("Please update", ((TextView) thread.getChildAt(1)).getText().toString());
        waitFor(() -> runWork(new OneTimeWorkRequest.Builder(CheckFeedbackRedStatusWorker.class).build()).getOutputData().getInt("ret_key", 0) == 0);
        ((EditText) info.findViewById(R.id.feedback_reply_text)).setText("Updated, works");
        info.findViewById(R.id.feedback_reply_send).performClick();
        waitFor(() -> thread.getChildCount() == 3);
        assertEquals("Updated, works", cloud.user.feedbackThread(foNo).get(2));
        info.findViewById(R.id.feedback_close).performClick();
        waitFor(() -> cloud.user.feedbackStatus(foNo) == CloudUser.FEEDBACK_CLOSED);
        waitFor(() -> info.findViewById(R.id.feedback_reply_layout).getVisibility() == View.GONE);
    }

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
        waitFor(() -> config() != null && config().getHomeStartLive() == 1);
        settings.findViewById(R.id.setting_push).performClick();
        waitFor(() -> !config().isPushMsgEnable());

        settings.findViewById(R.id.setting_night_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        choose(settings, "night_mode", 2);
        waitFor(() -> config().getNightMode() == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES);

        settings.findViewById(R.id.setting_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        choose(settings, "language", 2);
        waitFor(() -> "zh".equals(config().getAppLanguage()) && config().getLanguageFollowSystem() == 0);
        assertEquals("zh", LanguageManager.getAppLocal().getLanguage());
        RoomTestSupport.offMain(() -> {
            LanguageManager.resetAutoSystemLanguage();
            return null;
        });
    }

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
        waitFor(() -> !cached.exists());
    }
}
