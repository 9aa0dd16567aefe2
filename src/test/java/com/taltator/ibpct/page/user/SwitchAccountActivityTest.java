package com.taltator.ibpct.page.user;

import static com.taltator.ibpct.page.user.AccountTestSupport.offMain;
import static com.taltator.ibpct.page.user.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.LoginAccount;
import com.taltator.ibpct.worker.LoginWork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Switching between saved accounts, adding one, and deleting one in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountActivityTest {
    private CloudStandIn cloud;
    private String first;
    private String second;
    /**
     * The cloud user id of second, used to check the switch and the delete.
     */
    private String secondUserId;

    @Before
    public void setUp() throws Exception {
        cloud = AccountTestSupport.setUp();
        first = AccountTestSupport.uniqueAccount("switch-a");
        second = AccountTestSupport.uniqueAccount("switch-b");
        cloud.addAccount(first, "pw-a", "");
        secondUserId = cloud.addAccount(second, "pw-b", "");
        // The order matters: first logs in last, so it is the current session and second is the
        // other saved account.
        AccountTestSupport.login(second, "pw-b");
        AccountTestSupport.login(first, "pw-a");
        // Forces status 1 so that the page opens with a logged-in session.
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().setLoginStatus(1);
    }

    private static SwitchAccountActivity open() throws Exception {
        SwitchAccountActivity activity = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Two saved accounts and the add-account row.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && rowOf(list, 0) != null);
        return activity;
    }

    private static View rowOf(RecyclerView list, int position) {
        // Measures at a fixed 1080x1920 and lays out on every call, so that view holders exist;
        // without a layout pass, findViewHolderForAdapterPosition finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static View rowWithAccount(RecyclerView list, String account) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rowOf(list, i);
            // The add-account row has no user_email_account view, so the null check skips it.
            if (row != null && row.findViewById(R.id.user_email_account) != null && account.equals(((TextView) row.findViewById(R.id.user_email_account)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + account);
    }

    @Test
    public void switchLogsOutAndInAsTheOtherAccountKeepingItsRememberSetting() throws Exception {
        SwitchAccountActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        rowWithAccount(list, second).performClick();

        // Waits for both the new session id and status 1, so the switch counts only once the login
        // has finished.
        waitFor(() -> secondUserId.equals(Repository.getInstance().getCurrentLoginUserId()) && AccountTestSupport.loginStatus() == 1);
        int logouts = 0;
        for (CloudStandIn.Received received : cloud.getReceived()) {
            if (received.path.equals("/origin/account/logout")) {
                logouts++;
            }
        }
        assertEquals(true, logouts > 0);
        LoginAccount saved = offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().loginAccountDao().query(secondUserId));
        // second was logged in with remember on, and the switch must keep savePassword at 1.
        assertEquals(1, saved.savePassword);
    }

    @Test
    public void aSavedAccountWithoutUserInfoIsListedByItsAccount() throws Exception {
        String bare = AccountTestSupport.uniqueAccount("switch-c");
        // This account is saved only in Room, with no user info behind it; its name row is
        // expected to show the account string itself.
        offMain(() -> {
            LoginAccount account = new LoginAccount();
            account.userId = "bare-" + System.nanoTime();
            account.account = bare;
            account.password = LoginWork.toMD5Encode("pw-c");
            account.loginType = 1;
            account.time = System.currentTimeMillis();
            AppDatabaseIml.getInstance().getAppDatabase().loginAccountDao().insert(account);
            return null;
        });
        SwitchAccountActivity activity = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // Four items: three saved accounts and the add-account row.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && rowOf(list, 0) != null);
        assertEquals(bare, ((TextView) rowWithAccount(list, bare).findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void addRowOpensTheLoginPageWithoutHome() throws Exception {
        SwitchAccountActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // Position 2 is the add-account row, after the two saved accounts.
        rowOf(list, 2).findViewById(R.id.add_account).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default of 1 makes a missing "sthk" extra fail the assertion.
        assertEquals(0, next.getIntExtra("sthk", 1));
    }

    @Test
    public void editModeDeletesAnotherAccount() throws Exception {
        SwitchAccountActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // Clicking the title's right-hand text is what switches the page into edit mode.
        activity.getCustomTitleView().getTitleRightContentTextView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete control of first, the current account, must stay invisible in edit mode.
        assertEquals(View.INVISIBLE, rowWithAccount(list, first).findViewById(R.id.delete_view).getVisibility());
        rowWithAccount(list, second).findViewById(R.id.delete_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation dialog is looked up by the tag "show_del", and its confirm button is
        // clicked.
        WarningDialogFragment dialog = (WarningDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("show_del");
        dialog.requireView().findViewById(R.id.warning_sure).performClick();

        // The delete runs in the background, so the test polls Room until second's saved row is
        // gone.
        waitFor(() -> offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().loginAccountDao().query(secondUserId)) == null);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }
}
