/*
 * Robolectric tests of UserActivity, each run against a fresh account that setUp registers with
 * the cloud object and logs in. A test builds the page and idles the main looper so that work
 * posted during creation runs. It then clicks views and checks what followed: the next started
 * intent, the local Room tables, or the requests the cloud object recorded. Results that settle
 * later are polled with waitFor, and database reads inside those checks go through offMain.
 */
package com.taltator.ibpct.page.user;

import static com.taltator.ibpct.page.user.AccountTestSupport.offMain;
import static com.taltator.ibpct.page.user.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.dialog.ChangeUserIconOptionsDialogFragment;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.UserInfo;
import com.taltator.ibpct.page.home.setting.DeleteAccountActivity;
import com.taltator.ibpct.tools.photo.CameraPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The profile page: the user's info, a new avatar from the album, the pages it opens, logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
    /**
     * Returned by AccountTestSupport.setUp; the avatar test reads the requests it recorded.
     */
    private CloudStandIn cloud;
    private String account;
    /**
     * Id the cloud object returned for the new account; the avatar test looks up the user row by
     * it and expects it in the image URL.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        // Must run first, because addAccount below is called on the object this returns.
        cloud = AccountTestSupport.setUp();
        // The info test takes the expected name as the text before the first '@', so the account
        // must contain one; without it indexOf gives -1 and substring throws.
        account = AccountTestSupport.uniqueAccount("profile");
        userId = cloud.addAccount(account, "pw-profile", "");
        AccountTestSupport.login(account, "pw-profile");
        // Marks the session as logged in; the logout test expects loginStatus() to read 0
        // afterwards, so this is the value logging out must change.
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().setLoginStatus(1);
    }

    private static UserActivity open() {
        // setup() drives create, start, postCreate, resume and visible in one call.
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        // Runs whatever those lifecycle steps posted to the main looper before any assertion reads
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheInfoAndOpensNamePasswordAndDeletePages() throws Exception {
        UserActivity activity = open();

        // Polled rather than read once, since the e-mail text may be filled after open returns;
        // the name check on the next line relies on it having arrived.
        waitFor(() -> account.equals(((TextView) activity.findViewById(R.id.user_email_account)).getText().toString()));
        assertEquals(account.substring(0, account.indexOf('@')), ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        activity.findViewById(R.id.user_name_layout).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is matched only with
        // the activity that click started.
        assertEquals(ChangeUserNameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.to_change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.del_account_setting).performClick();
        assertEquals(DeleteAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void avatarFromTheAlbumIsUploadedAndShown() throws Exception {
        // Granted before the page is built, so any check of the camera permission along the avatar
        // flow already sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UserActivity activity = open();

        activity.findViewById(R.id.user_img).performClick();
        // Lets the pending transaction that adds the options dialog run; before it runs,
        // findFragmentByTag would return null.
        shadowOf(Looper.getMainLooper()).idle();
        ChangeUserIconOptionsDialogFragment options = (ChangeUserIconOptionsDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("changeUserIconOptionsDialog");
        options.requireView().findViewById(R.id.to_album).performClick();
        Intent pickerIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CameraPhotoActivity.class.getName(), pickerIntent.getComponent().getClassName());
        // Started activities are only recorded, not launched, so the picker is built here from the
        // captured intent.
        CameraPhotoActivity picker = Robolectric.buildActivity(CameraPhotoActivity.class, pickerIntent).setup().get();
        // On setup the picker asks for a result from an ACTION_GET_CONTENT intent; its request
        // code is reused below.
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Writes a real 200 by 100 JPEG to the cache directory, so the Uri handed back points at a
        // decodable image.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Feeds the gallery's answer back under the request code the picker used, as if the user
        // had chosen that file.
        shadowOf(picker).callOnActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // Waits until the local user row has an image URL containing "/avatar/" plus the id, e.g.
        // ".../avatar/42" for id 42, which shows that the upload's result reached the database.
        waitFor(() -> {
            UserInfo userInfo = offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().userDao().queryUserById(userId));
            return userInfo != null && userInfo.getUserImgUrl() != null && userInfo.getUserImgUrl().contains("/avatar/" + userId);
        });
        // The picker must have finished itself after returning the picture.
        assertTrue(picker.isFinishing());
        boolean uploaded = false;
        // One matching request is enough: the flag is ORed over everything the cloud object
        // received, whatever its order.
        for (CloudStandIn.Received received : cloud.getReceived()) {
            uploaded |= received.path.equals("/origin/user/set-user-img") && received.envelope == null;
        }
        assertTrue(uploaded);
    }

    @Test
    public void logoutClearsTheSessionAndClosesThePage() throws Exception {
        // Kept as a controller, not built through open(), so that the page can be recreated below.
        ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class).setup();
        controller.get().findViewById(R.id.sign_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Turned while it asks, the page comes back without the question, whose answer had no
        // one left to hear it; asked again, it logs out.
        UserActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("log_out_warning"));

        activity.findViewById(R.id.sign_out).performClick();
        // Commits the new warning dialog so that it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((WarningDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("log_out_warning"))
                .requireView().findViewById(R.id.warning_sure).performClick();

        // Finishing follows the confirmation asynchronously, so it is polled.
        waitFor(activity::isFinishing);
        // The session is checked as cleared in three places: the runtime login status is back to
        // 0, the repository has no current user id, and no stored login info row remains.
        assertEquals(0, AccountTestSupport.loginStatus());
        assertEquals("", Repository.getInstance().getCurrentLoginUserId());
        assertNull(offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().queryLoginInfo()));
    }
}
