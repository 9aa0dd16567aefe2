/*
 * Drives the account pages under Robolectric against the CloudStandIn obtained from
 * AccountTestSupport, and checks the results in the cloud's state, Room and toasts. Most tests
 * create a unique account, log in through loggedIn, open a page with open, fill EditTexts with
 * text, click, and then poll with waitFor until the page finishes or a toast appears. Changes at
 * the cloud are confirmed by logging in again through loginCode, which turns a LoginWork result
 * into 0 or the cloud's error code.
 */
package com.taltator.ibpct.page.user;

import static com.taltator.ibpct.page.user.AccountTestSupport.offMain;
import static com.taltator.ibpct.page.user.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.work.WorkInfo;

import com.taltator.ibpct.R;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.home.setting.DeleteAccountActivity;
import com.taltator.ibpct.worker.LoginWork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Change name, change password, delete account, register and password reset against the cloud
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    /**
     * Taken from AccountTestSupport.setUp before each test; tests read sent verification codes and
     * received requests from it.
     */
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = AccountTestSupport.setUp();
    }

    /**
     * Creates the account in the cloud, logs it in through AccountTestSupport.login and sets the
     * runtime login status to 1, so pages open as they would for a signed-in user; it returns the
     * account name.
     */
    private String loggedIn(String prefix, String password) throws Exception {
        String account = AccountTestSupport.uniqueAccount(prefix);
        cloud.addAccount(account, password, "");
        AccountTestSupport.login(account, password);
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().setLoginStatus(1);
        return account;
    }

    /**
     * setup() runs the activity to resumed, and idling the main looper afterwards runs posted work
     * before the test touches any views.
     */
    private static <T extends BaseActivity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void text(BaseActivity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Returns 0 when the login work SUCCEEDED, otherwise its LOGIN_ERROR_CODE output, or -1 when
     * the work finished without one; e.g. a wrong password gives CloudStandIn.CODE_WRONG_PASSWORD.
     */
    private static int loginCode(String account, String password) throws Exception {
        WorkInfo info = AccountTestSupport.login(account, password);
        return info.getState() == WorkInfo.State.SUCCEEDED ? 0 : info.getOutputData().getInt(LoginWork.LOGIN_ERROR_CODE, -1);
    }

    @Test
    public void changeNameSetsItAtTheCloudAndInTheProfile() throws Exception {
        loggedIn("rename", "pw-rename");
        String userId = Repository.getInstance().getCurrentLoginUserId();
        ChangeUserNameActivity activity = open(ChangeUserNameActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChangeUserNameActivity.class));

        text(activity, R.id.user_name_edit, "New Name");
        activity.findViewById(R.id.change_name_save).performClick();

        waitFor(activity::isFinishing);
        // The nickname is polled rather than read once, since the profile row may be updated after
        // the page has finished.
        waitFor(() -> "New Name".equals(offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().userDao().queryUserById(userId)).getNickName()));
    }

    @Test
    public void changePasswordTakesTheNewOneForLoginAndTheSavedAccount() throws Exception {
        String account = loggedIn("repass", "pw-old");
        String userId = Repository.getInstance().getCurrentLoginUserId();
        ChangePasswordActivity activity = open(ChangePasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class));

        text(activity, R.id.old_password, "pw-old");
        text(activity, R.id.new_password, "pw-new");
        text(activity, R.id.confirm_password, "pw-new");
        activity.findViewById(R.id.change_password_save).performClick();

        waitFor(activity::isFinishing);
        // The saved account holds the new password in the form LoginWork.toMD5Encode produces, not
        // as plain text.
        assertEquals(LoginWork.toMD5Encode("pw-new"), offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().loginAccountDao().query(userId)).password);
        // Logging in again shows that the cloud changed too, because the old password now fails.
        assertEquals(CloudStandIn.CODE_WRONG_PASSWORD, loginCode(account, "pw-old"));
        assertEquals(0, loginCode(account, "pw-new"));
    }

    @Test
    public void changePasswordRefusesADifferentRepeatAndShowsAWrongOldPassword() throws Exception {
        loggedIn("repass-wrong", "pw-old");
        ChangePasswordActivity activity = open(ChangePasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class));
        int before = cloud.getReceived().size();

        text(activity, R.id.old_password, "pw-old");
        text(activity, R.id.new_password, "pw-new");
        text(activity, R.id.confirm_password, "pw-other");
        activity.findViewById(R.id.change_password_save).performClick();
        // A mismatched repeat is refused on the phone: the toast shows at once, and the
        // received-request count staying at its earlier value shows that nothing reached the
        // cloud.
        assertEquals(activity.getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());
        assertEquals(before, cloud.getReceived().size());

        // The new-password field still holds "pw-new" from the first attempt, so only the old
        // password and the repeat are set again.
        text(activity, R.id.old_password, "pw-guess");
        text(activity, R.id.confirm_password, "pw-new");
        activity.findViewById(R.id.change_password_save).performClick();
        // This time the request goes out and is refused, and the message is shown as a toast while
        // the page stays open.
        waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deleteAccountRemovesItAndLogsOut() throws Exception {
        String account = loggedIn("delete", "pw-delete");
        String userId = Repository.getInstance().getCurrentLoginUserId();
        DeleteAccountActivity activity = open(DeleteAccountActivity.class, new Intent(RuntimeEnvironment.getApplication(), DeleteAccountActivity.class));

        activity.findViewById(R.id.del_account_confirm).performClick();
        // Idling lets the confirmation dialog be added and inflated before requireView is called.
        shadowOf(Looper.getMainLooper()).idle();
        ((WarningDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delete_account"))
                .requireView().findViewById(R.id.warning_sure).performClick();

        waitFor(activity::isFinishing);
        assertEquals(0, AccountTestSupport.loginStatus());
        // Logging out leaves an empty current user id rather than null.
        assertEquals("", Repository.getInstance().getCurrentLoginUserId());
        assertNull(offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().loginAccountDao().query(userId)));
        // The account is gone at the cloud as well, so logging in now fails with CODE_NO_ACCOUNT.
        assertEquals(CloudStandIn.CODE_NO_ACCOUNT, loginCode(account, "pw-delete"));
    }

    @Test
    public void registerWithTheSentCodeLogsTheNewAccountIn() throws Exception {
        String account = AccountTestSupport.uniqueAccount("register");
        RegisterActivity activity = open(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));

        text(activity, R.id.register_account, account);
        text(activity, R.id.register_password, "pw-register");
        activity.findViewById(R.id.get_register_code).performClick();
        // lastCode stays null until the page has asked the cloud to send a code.
        waitFor(() -> cloud.lastCode(account) != null);
        text(activity, R.id.register_code, cloud.lastCode(account));
        activity.findViewById(R.id.to_register_account).performClick();

        waitFor(activity::isFinishing);
        // A finished registration leaves the "can_close_page_register" cache entry set to TRUE.
        assertEquals(Boolean.TRUE, Repository.getInstance().getCacheData("can_close_page_register"));
        assertEquals(1, AccountTestSupport.loginStatus());
        assertFalse(Repository.getInstance().getCurrentLoginUserId().isEmpty());
        assertEquals(account, offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().loginAccountDao().query(Repository.getInstance().getCurrentLoginUserId())).account);
    }

    @Test
    public void resetPasswordWithTheSentCodeSetsTheNewPassword() throws Exception {
        String account = AccountTestSupport.uniqueAccount("reset");
        cloud.addAccount(account, "pw-forgotten", "");
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        text(login, R.id.username, account);
        login.findViewById(R.id.to_reset_password).performClick();
        // The reset link starts ForgetPasswordCheckEmailActivity with the typed account carried
        // over, which the next assertion checks.
        ForgetPasswordCheckEmailActivity activity = open(ForgetPasswordCheckEmailActivity.class, shadowOf(login).getNextStartedActivity());
        assertEquals(account, ((EditText) activity.findViewById(R.id.forget_account)).getText().toString());

        activity.findViewById(R.id.forget_get_code).performClick();
        waitFor(() -> activity.getString(R.string.verification_code_sent).equals(ShadowToast.getTextOfLatestToast()));
        text(activity, R.id.forget_code, cloud.lastCode(account));
        text(activity, R.id.forget_new_password, "pw-reset");
        activity.findViewById(R.id.forget_reset).performClick();

        waitFor(activity::isFinishing);
        assertEquals(0, loginCode(account, "pw-reset"));
    }

    @Test
    public void resetPasswordShowsAWrongCode() throws Exception {
        String account = AccountTestSupport.uniqueAccount("reset-wrong");
        cloud.addAccount(account, "pw-kept", "");
        ForgetPasswordCheckEmailActivity activity = open(ForgetPasswordCheckEmailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordCheckEmailActivity.class));

        text(activity, R.id.forget_account, account);
        activity.findViewById(R.id.forget_get_code).performClick();
        // Waits for both the code and the confirmation toast, so the page has finished its request
        // before the code field is filled.
        waitFor(() -> cloud.lastCode(account) != null && activity.getString(R.string.verification_code_sent).equals(ShadowToast.getTextOfLatestToast()));
        // The "x" prefix makes the code differ from the one sent while keeping it non-empty.
        text(activity, R.id.forget_code, "x" + cloud.lastCode(account));
        text(activity, R.id.forget_new_password, "pw-reset");
        activity.findViewById(R.id.forget_reset).performClick();

        waitFor(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The refused reset leaves the old password working.
        assertEquals(0, loginCode(account, "pw-kept"));
    }
}
