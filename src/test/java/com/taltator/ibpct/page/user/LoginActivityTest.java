package com.taltator.ibpct.page.user;

import static com.taltator.ibpct.page.user.AccountTestSupport.offMain;
import static com.taltator.ibpct.page.user.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;

import com.taltator.ibpct.R;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.LoginAccount;
import com.taltator.ibpct.model.room.entity.LoginInfo;
import com.taltator.ibpct.page.AppInitViewModel;
import com.taltator.ibpct.page.home.HomeActivity;
import com.taltator.ibpct.worker.GoogleLoginWork;
import com.taltator.ibpct.worker.LoginWork;
import com.taltator.ibpct.worker.LogoutWork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The login page against the cloud stand-in: password login, the saved-account drop-down and
 * Google sign-in, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Set fresh by each setUp; tests add accounts to it and count the requests it has received.
     */
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = AccountTestSupport.setUp();
    }

    private static LoginActivity open(Intent intent) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The login-status observer gets its first value from a database thread; a person can't tap
        // before it, so neither does the test.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * Only fills the two fields; the click is left to the caller, so a test can check state before
     * it.
     */
    private static void type(LoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
    }

    @Test
    public void passwordLoginOpensHomeAndSurvivesARestart() throws Exception {
        String account = AccountTestSupport.uniqueAccount("login");
        String userId = cloud.addAccount(account, "pw-login", "");
        LoginActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // A new install remembers the password, and the box says so.
        assertTrue(activity.findViewById(R.id.to_save_password).isActivated());

        type(activity, account, "pw-login");
        activity.findViewById(R.id.login).performClick();

        // The activity finishing is the sign that login ended and the next page was started.
        waitFor(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, AccountTestSupport.loginStatus());
        // A restart: the process state is gone, AppInitViewModel brings the session back.
        Repository.getInstance().setCurrentLoginUserId("");
        // The status is reset as well, so the later check for 1 shows that init restored it rather
        // than leaving it over from the login above.
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().setLoginStatus(0);
        AppInitViewModel init = new AppInitViewModel();
        init.init();
        // The only thing waited on is a non-null value in the init-complete LiveData.
        waitFor(() -> init.getInitCompleteStatusLiveData().getValue() != null);
        assertEquals(userId, Repository.getInstance().getCurrentLoginUserId());
        assertEquals(1, AccountTestSupport.loginStatus());
        LoginInfo loginInfo = offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().queryLoginInfo());
        // A password login is expected to be stored as login type 1; the Google test expects 2.
        assertEquals(1, loginInfo.getLoginType());
    }

    @Test
    public void wrongPasswordShowsTheServiceMessage() throws Exception {
        String account = AccountTestSupport.uniqueAccount("wrong");
        cloud.addAccount(account, "pw-right", "");
        LoginActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));

        type(activity, account, "pw-wrong");
        activity.findViewById(R.id.login).performClick();

        waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // Status 0 confirms the failed attempt did not mark anyone as logged in.
        assertEquals(0, AccountTestSupport.loginStatus());
    }

    @Test
    public void anEmptyFieldIsRefusedWithoutACall() throws Exception {
        LoginActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        int before = cloud.getReceived().size();

        // A password of only spaces must count as empty: the assertion below expects the paw_null
        // toast.
        type(activity, AccountTestSupport.uniqueAccount("empty"), "   ");
        activity.findViewById(R.id.login).performClick();

        assertEquals(activity.getString(R.string.paw_null), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertEquals(before, cloud.getReceived().size());
    }

    @Test
    public void failedLoginWhileAddingAnAccountKeepsTheSession() throws Exception {
        String current = AccountTestSupport.uniqueAccount("current");
        String userId = cloud.addAccount(current, "pw-current", "");
        AccountTestSupport.login(current, "pw-current");
        // Forces status 1 so that the add-account page opens with a logged-in session already in
        // place.
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().setLoginStatus(1);
        // As LoginActivity.startAddAccount starts it.
        LoginActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("sthk", 0));

        type(activity, AccountTestSupport.uniqueAccount("nobody"), "pw");
        activity.findViewById(R.id.login).performClick();

        waitFor(() -> "account does not exist".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(userId, Repository.getInstance().getCurrentLoginUserId());
        assertEquals(1, AccountTestSupport.loginStatus());
    }

    @Test
    public void savedAccountsDropDownFiltersFillsAndDeletes() throws Exception {
        // Both accounts share the "drop-" prefix typed later as the filter; the account inserted
        // below does not.
        String first = "drop-one-" + System.nanoTime() + "@test.example";
        String second = "drop-two-" + System.nanoTime() + "@test.example";
        cloud.addAccount(first, "pw-one", "");
        cloud.addAccount(second, "pw-two", "");
        AccountTestSupport.login(first, "pw-one");
        AccountTestSupport.login(second, "pw-two");
        // This row is inserted straight into Room on a background thread; its account doesn't
        // start with "drop-", so the filtered list must leave it out, giving the count of 2
        // asserted below.
        offMain(() -> {
            LoginAccount other = new LoginAccount();
            other.userId = "other-" + System.nanoTime();
            other.account = "someone-else@test.example";
            other.password = LoginWork.toMD5Encode("pw");
            other.loginType = 1;
            // A small time value; the account filled in at start is expected to be second, not
            // this row.
            other.time = 1;
            AppDatabaseIml.getInstance().getAppDatabase().loginAccountDao().insert(other);
            return null;
        });
        LoginActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The newest saved account is filled in at start.
        waitFor(() -> second.equals(((EditText) activity.findViewById(R.id.username)).getText().toString()));

        ((EditText) activity.findViewById(R.id.username)).setText("drop-");
        // Typing into the username field is expected to open the drop-down; Robolectric's shadow
        // application returns the popup shown most recently.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.history_recycle);
        assertEquals(2, list.getAdapter().getItemCount());
        // The holder is created and bound by hand (view type 0) instead of through layout, so the
        // test can read the text at position 1 and click that row.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 1);
        String picked = ((android.widget.TextView) holder.itemView.findViewById(R.id.str)).getText().toString();
        holder.itemView.findViewById(R.id.history_layout).performClick();

        assertEquals(picked, ((EditText) activity.findViewById(R.id.username)).getText().toString());
        // The picked account was logged in with remember on, so choosing it must also fill a
        // password.
        assertFalse(((EditText) activity.findViewById(R.id.password)).getText().toString().isEmpty());
        activity.findViewById(R.id.login).performClick();
        waitFor(activity::isFinishing);

        ((EditText) activity.findViewById(R.id.username)).setText("drop-");
        RecyclerView.ViewHolder toDelete = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(toDelete, 0);
        String deleted = ((android.widget.TextView) toDelete.itemView.findViewById(R.id.str)).getText().toString();
        toDelete.itemView.findViewById(R.id.del).performClick();
        // Deletion happens in the background, so the test polls the saved accounts off the main
        // thread until none has the deleted name.
        waitFor(() -> offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().loginAccountDao().queryAll()).stream().noneMatch(a -> deleted.equals(a.account)));
    }

    @Test
    public void pickingASavedAccountWithoutItsPasswordEmptiesTheFilledPassword() throws Exception {
        String unsaved = "pick-one-" + System.nanoTime() + "@test.example";
        String saved = "pick-two-" + System.nanoTime() + "@test.example";
        cloud.addAccount(unsaved, "pw-one", "");
        cloud.addAccount(saved, "pw-two", "");
        // Logs in with SAVE_PASSWORD_STATUS false, so this account is saved without its password.
        AccountTestSupport.run(new OneTimeWorkRequest.Builder(LoginWork.class).setInputData(new Data.Builder()
                .putString(LoginWork.ACCOUNT_KEY, unsaved).putString(LoginWork.PASSWORD_KEY, "pw-one")
                .putBoolean(LoginWork.MD5_KEY, true).putBoolean(LoginWork.SAVE_PASSWORD_STATUS, false).build()).build());
        AccountTestSupport.login(saved, "pw-two");
        LoginActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        EditText password = activity.findViewById(R.id.password);
        // Waits until the saved account is filled in and its remembered password has arrived as
        // well.
        waitFor(() -> saved.equals(((EditText) activity.findViewById(R.id.username)).getText().toString())
                && password.getText().length() > 0);

        ((EditText) activity.findViewById(R.id.username)).setText("pick-");
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.history_recycle);
        // The row order is not asserted, so every filtered row is bound and only the row for the
        // unsaved account is clicked.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            if (unsaved.equals(((android.widget.TextView) holder.itemView.findViewById(R.id.str)).getText().toString())) {
                holder.itemView.findViewById(R.id.history_layout).performClick();
            }
        }

        assertEquals(unsaved, ((EditText) activity.findViewById(R.id.username)).getText().toString());
        // Picking an account with no saved password must clear the password the other account had
        // filled in.
        assertEquals("", password.getText().toString());
    }

    @Test
    public void googleSignInLogsInWithTheTokenAndSignsOut() throws Exception {
        LoginActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));

        activity.findViewById(R.id.google_login).performClick();
        // The click starts an activity for a result; its intent and request code are captured so
        // the result can be sent back by hand later.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent signInIntent = started.intent;
        // The sign-in page is reached through an action made from the application's package name
        // followed by ".GOOGLE_LOGIN_PAGE".
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".GOOGLE_LOGIN_PAGE", signInIntent.getAction());
        GoogleLoginActivity signIn = Robolectric.buildActivity(GoogleLoginActivity.class, signInIntent).setup().get();
        String email = "google-" + System.nanoTime() + "@gmail.example";
        ((EditText) child(signIn, EditText.class)).setText(email);
        clickButton(signIn, "Continue");
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        shadowOf(activity).callOnActivityResult(started.requestCode, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());

        waitFor(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        LoginInfo loginInfo = offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().queryLoginInfo());
        // A Google login is expected to be stored as login type 2.
        assertEquals(2, loginInfo.getLoginType());
        String userId = Repository.getInstance().getCurrentLoginUserId();
        assertEquals(email, offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().userDao().queryUserById(userId)).getEmailAddr());

        // Runs logout with no input; on success the session id is empty and the saved login info
        // is gone.
        WorkInfo logout = AccountTestSupport.run(new OneTimeWorkRequest.Builder(LogoutWork.class).build());
        assertEquals(WorkInfo.State.SUCCEEDED, logout.getState());
        assertEquals("", Repository.getInstance().getCurrentLoginUserId());
        assertNull(offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().queryLoginInfo()));
    }

    @Test
    public void aForgedGoogleTokenIsRefused() throws Exception {
        // The regex changes the first hex digit that follows a dot into 'z', so the token no
        // longer matches what idToken produced.
        String forged = GoogleLoginActivity.idToken("forged@gmail.example").replaceFirst("\\.[0-9a-f]", ".z");
        WorkInfo info = AccountTestSupport.run(new OneTimeWorkRequest.Builder(GoogleLoginWork.class)
                .setInputData(new Data.Builder().putString(GoogleLoginWork.TOKEN_KEY, forged).build()).build());

        assertEquals(WorkInfo.State.FAILED, info.getState());
        // The error message comes back in the work's output data under "ret_key".
        assertEquals("invalid Google token", info.getOutputData().getString("ret_key"));
        assertEquals("", Repository.getInstance().getCurrentLoginUserId());
    }

    /** The Google sign-in stand-in builds its views in code: the first child of the type, or with the text. */
    private static android.view.View child(Activity activity, Class<?> type) {
        // The root is the first child of the content view, and only its direct children are
        // searched.
        android.view.ViewGroup layout = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (type.isInstance(layout.getChildAt(i))) {
                return layout.getChildAt(i);
            }
        }
        // Fails the test when no direct child has the type.
        throw new AssertionError("no " + type);
    }

    private static void clickButton(Activity activity, String text) {
        android.view.ViewGroup layout = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // A button matches only if its text is exactly equal; the first match is clicked and
            // the search stops.
            if (layout.getChildAt(i) instanceof android.widget.Button && text.equals(((android.widget.Button) layout.getChildAt(i)).getText().toString())) {
                layout.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
