/*
 * Drives Home's messages tab under Robolectric. Each test signs in a new account through
 * MsgTestSupport, adds one device on the shared cloud, opens HomeActivity and taps the message
 * menu item. waitFor then polls while idling the main looper. One test checks the unread badge,
 * the list order, opening the newest message and the bulk-read request. The other opens the tab's
 * menu dialog and its settings entry, which menu() finds by walking nested child fragment
 * managers.
 */
package com.taltator.ibpct.page.home;

import static com.taltator.ibpct.page.home.MsgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {
    private MsgTestSupport s;
    private String deviceId;

    @Before
    public void setUp() throws Exception {
        s = MsgTestSupport.signedIn();
        // The user id makes the device id unique for this test, so it never collides with devices
        // that other tests add to the same shared cloud instance.
        deviceId = "DEV-TAB-" + s.userId;
        s.cloud.addDevice(s.userName, deviceId, "Hall", "IPC-1", 0, 1);
    }

    /**
     * setup() runs the activity through create, start and resume. The tab's views only exist after
     * the click has been processed on the looper, so the wait on msg_tab_system is needed before
     * any lookup.
     */
    private HomeActivity openMessagesTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_menu_message).performClick();
        waitFor(() -> home.findViewById(R.id.msg_tab_system) != null);
        return home;
    }

    @Test
    public void systemMessagesListWithUnreadCountAndOpenOne() throws Exception {
        s.cloud.addSystemMessage(s.userName, 1, deviceId, 1700000000, null, null, 0);
        // This message has the larger timestamp, and its returned id is kept to check the extra
        // passed when the top row is opened.
        long newest = s.cloud.addSystemMessage(s.userName, 8, deviceId, 1700000100, null, null, 0);
        HomeActivity home = openMessagesTab();
        TextView systemCount = home.findViewById(R.id.msg_tab_system_count);
        // Both added messages are expected to be counted as unread, giving a visible badge of "2".
        waitFor(() -> systemCount.getVisibility() == View.VISIBLE && "2".equals(systemCount.getText().toString()));

        home.findViewById(R.id.msg_tab_system).performClick();
        waitFor(() -> home.findViewById(R.id.recyclerView) != null && ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildCount() == 2);
        // Row 0 is expected to be the newer message (timestamp 1700000100), which is why its title
        // is "Device online".
        View first = ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals("Device online", ((TextView) first.findViewById(R.id.event_type_text)).getText().toString());

        first.performClick();
        // getNextStartedActivity pops the intent the row click recorded. usn_id travels as a
        // string, hence the "" + newest comparison.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MySystemInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("" + newest, next.getStringExtra("usn_id"));
        // Opening the list is expected to report the messages as read to the cloud, so the test
        // looks for a request path ending in bulk-read.
        waitFor(() -> s.cloud.getReceived().stream().anyMatch(r -> r.path.endsWith("/system-notification/bulk-read")));
    }

    @Test
    public void titleMenuOpensTheSettings() throws Exception {
        HomeActivity home = openMessagesTab();

        home.findViewById(R.id.msg_tab_more).performClick();
        // The dialog is added asynchronously. Both the fragment and its view must exist before
        // requireView is safe to call.
        waitFor(() -> menu(home) != null && menu(home).getView() != null);
        menu(home).requireView().findViewById(R.id.setting_menu).performClick();

        assertEquals(MyMessageSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Searches every top-level fragment's children for a child fragment tagged "message_menu". It
     * returns null while none exists yet, which waitFor treats as "not ready".
     */
    private static DialogFragment menu(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : f.getChildFragmentManager().getFragments()) {
                Fragment dialog = tab.getChildFragmentManager().findFragmentByTag("message_menu");
                if (dialog != null) {
                    return (DialogFragment) dialog;
                }
            }
        }
        return null;
    }
}
