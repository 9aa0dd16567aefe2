/*
 * Tests system messages in two ways: the detail screen's titles for a device message and a cloud
 * message, and the workers that fetch details, mark selected or all messages read, count unread
 * items and delete chosen messages. Results are checked against the Room table and the cloud.
 * fetched() runs GetSystemMsgDetailWorker so a message is stored locally before the workers that
 * act on local rows run, and local() reads one stored row back.
 */
package com.taltator.ibpct.page.home;

import static com.taltator.ibpct.page.home.MsgTestSupport.run;
import static com.taltator.ibpct.page.home.MsgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.WorkInfo;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.remote.own.api.btv.SystemInfoItem;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.worker.DeleteSystemMsgWorker;
import com.taltator.ibpct.worker.GetSystemMsgDetailWorker;
import com.taltator.ibpct.worker.GetUnreadMsgNumWorker;
import com.taltator.ibpct.worker.SetAllSystemMsgReadWorker;
import com.taltator.ibpct.worker.SetSystemReadStatus2Worker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemMessagesTest {
    private MsgTestSupport s;
    private String deviceId;

    @Before
    public void setUp() throws Exception {
        s = MsgTestSupport.signedIn();
        // The user id keeps this device id distinct on the shared cloud.
        deviceId = "DEV-SM-" + s.userId;
        s.cloud.addDevice(s.userName, deviceId, "Garage", "IPC-1", 0, 1);
    }

    @Test
    public void offlineMessageOpensTheDevicePage() throws Exception {
        long usnId = s.cloud.addSystemMessage(s.userName, 1, deviceId, 1700000000, null, null, 0);
        // The activity takes the message id as a string extra under usn_id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySystemInfoActivity.class).putExtra("usn_id", "" + usnId);
        MySystemInfoActivity activity = Robolectric.buildActivity(MySystemInfoActivity.class, intent).setup().get();

        waitFor(() -> activity.findViewById(R.id.msg_detail_title) != null
                && "Device offline".equals(((TextView) activity.findViewById(R.id.msg_detail_title)).getText().toString()));
        // The device line is expected in the form "Device:<name>(<id>)", built from the device
        // added in setUp.
        assertEquals("Device:Garage(" + deviceId + ")", ((TextView) activity.findViewById(R.id.device_info_t)).getText().toString());
    }

    @Test
    public void cloudMessageOpensTheCloudPage() throws Exception {
        // This message has no device id. It is expected to show the to_action view alongside its
        // title.
        long usnId = s.cloud.addSystemMessage(s.userName, 6, null, 1700000000, "CSO-1", null, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySystemInfoActivity.class).putExtra("usn_id", "" + usnId);
        MySystemInfoActivity activity = Robolectric.buildActivity(MySystemInfoActivity.class, intent).setup().get();

        waitFor(() -> activity.findViewById(R.id.to_action) != null
                && "Cloud storage expires soon".equals(((TextView) activity.findViewById(R.id.msg_detail_title)).getText().toString()));
    }

    @Test
    public void readSelectedReadAllDeleteAndUnreadCounts() throws Exception {
        long a = fetched(s.cloud.addSystemMessage(s.userName, 1, deviceId, 1700000000, null, null, 0));
        long b = fetched(s.cloud.addSystemMessage(s.userName, 8, deviceId, 1700000100, null, null, 0));
        long c = fetched(s.cloud.addSystemMessage(s.userName, 7, null, 1700000200, null, "FO-1", 3));
        // One device event is added so the unread count worker has an event to report alongside
        // the system messages.
        s.cloud.addEvent(deviceId, 1, 1, "Motion", 1700000300, "", "");

        // msg_ids_k takes a JSON array of id strings, for example ["<a>"]. Only message a is
        // marked read.
        assertEquals(WorkInfo.State.SUCCEEDED, run(SetSystemReadStatus2Worker.class, new Data.Builder().putString("msg_ids_k", "[\"" + a + "\"]").build()).getState());
        assertEquals(1, local("" + a).status);
        assertEquals(0, local("" + b).status);
        WorkInfo counts = run(GetUnreadMsgNumWorker.class, Data.EMPTY);
        // The -1 defaults make a missing output key fail instead of passing as 0. ret_key is
        // expected to be 1, matching the single event. ret_key_2 is 2 because b and c are still
        // unread.
        assertEquals(1, counts.getOutputData().getLong("ret_key", -1));
        assertEquals(2, counts.getOutputData().getLong("ret_key_2", -1));

        // After marking all read, c becomes status 1 and the unread system count drops to 0.
        assertEquals(WorkInfo.State.SUCCEEDED, run(SetAllSystemMsgReadWorker.class, Data.EMPTY).getState());
        assertEquals(1, local("" + c).status);
        assertEquals(0, run(GetUnreadMsgNumWorker.class, Data.EMPTY).getOutputData().getLong("ret_key_2", -1));

        RoomTestSupport.offMain(() -> {
            // This marks b as chosen. DeleteSystemMsgWorker acts on the chosen rows.
            AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().setSystemInfoChooseStatus("" + b, 1);
            return null;
        });
        assertEquals(WorkInfo.State.SUCCEEDED, run(DeleteSystemMsgWorker.class, Data.EMPTY).getState());
        List<SystemInfoItem> left = RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().querySystemMessage(s.userId));
        // Three stored rows minus b leaves 2 locally. The cloud's count for this user is expected
        // to stay at 3.
        assertEquals(2, left.size());
        assertEquals(3, s.cloud.messageCount(s.userName));
    }

    @Test
    public void deleteWithNothingChosenSendsNothing() throws Exception {
        fetched(s.cloud.addSystemMessage(s.userName, 1, deviceId, 1700000000, null, null, 0));
        int before = s.cloud.getReceived().size();

        // With no row chosen, the worker fails and the size of the cloud's request log is
        // unchanged.
        assertEquals(WorkInfo.State.FAILED, run(DeleteSystemMsgWorker.class, Data.EMPTY).getState());

        assertEquals(before, s.cloud.getReceived().size());
    }

    @Test
    public void unknownMessageDetailFailsWithTheCloudsText() throws Exception {
        // Id 42 was never added. The cloud's error text is expected in the ret_key output of the
        // failed work.
        WorkInfo info = run(GetSystemMsgDetailWorker.class, new Data.Builder().putString("my_system_sn_id_key", "42").build());

        assertEquals(WorkInfo.State.FAILED, info.getState());
        assertEquals("no such message", info.getOutputData().getString("ret_key"));
    }

    /** Stores the message locally as the detail page does; returns its id. */
    private long fetched(long usnId) throws Exception {
        // Asserting success here makes a failed fetch stop the test at the setup step rather than
        // at a later assertion.
        assertEquals(WorkInfo.State.SUCCEEDED, run(GetSystemMsgDetailWorker.class, new Data.Builder().putString("my_system_sn_id_key", "" + usnId).build()).getState());
        return usnId;
    }

    private SystemInfoItem local(String snId) throws Exception {
        // Looks up one stored message by the current user id and message id.
        return RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().querySystemMessage(s.userId, snId));
    }
}
