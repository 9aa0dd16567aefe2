/*
 * Checks event messages against the cloud object from MsgTestSupport: paging through
 * SelfMessageViewModel stores matching events in the local Room table for the signed-in user, and
 * three workers mark an event read, fetch its clip URL and delete one. collect() feeds each
 * emitted PagingData into an AsyncPagingDataDiffer bound to a resumed lifecycle, because the
 * paging load runs only while the data is collected. local() reads one row back by amId off the
 * main thread, giving null when it is not stored.
 */
package com.taltator.ibpct.page.home;

import static com.taltator.ibpct.page.home.MsgTestSupport.run;
import static com.taltator.ibpct.page.home.MsgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.paging.AsyncPagingDataDiffer;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.work.Data;
import androidx.work.WorkInfo;

import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.model.room.entity.SelfCloudVideoItem;
import com.taltator.ibpct.worker.DeleteMessageWork;
import com.taltator.ibpct.worker.GetMsgCloudVideoWork;
import com.taltator.ibpct.worker.SetMessageReadStatusWork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EventMessagesTest {
    private MsgTestSupport s;
    private String deviceId;

    @Before
    public void setUp() throws Exception {
        s = MsgTestSupport.signedIn();
        // The device id embeds the user id, so each signed-in user gets its own camera id.
        deviceId = "DEV-EV-" + s.userId;
        s.cloud.addDevice(s.userName, deviceId, "Yard", "IPC-1", 0, 1);
    }

    /** Collects the pages as the list's adapter does, which makes the mediator load. */
    private void collect(PagingData<SelfCloudVideoItem> data) {
        // The differ and its lifecycle are built once and reused, so each later PagingData
        // replaces the earlier one in the same differ.
        if (differ == null) {
            // createUnsafe skips the main-thread checks on state changes; the owner is set RESUMED
            // so submitData starts collecting at once.
            LifecycleRegistry registry = LifecycleRegistry.createUnsafe(() -> null);
            lifecycleOwner = new LifecycleOwner() {
                @NonNull
                @Override
                public Lifecycle getLifecycle() {
                    return registry;
                }
            };
            registry.setCurrentState(Lifecycle.State.RESUMED);
            differ = new AsyncPagingDataDiffer<>(new DiffUtil.ItemCallback<SelfCloudVideoItem>() {
                @Override
                public boolean areItemsTheSame(@NonNull SelfCloudVideoItem a, @NonNull SelfCloudVideoItem b) {
                    // Rows match by amId and count as unchanged while isRead is equal, the field
                    // the read worker changes.
                    return a.amId.equals(b.amId);
                }

                @Override
                public boolean areContentsTheSame(@NonNull SelfCloudVideoItem a, @NonNull SelfCloudVideoItem b) {
                    return a.isRead == b.isRead;
                }
            }, new ListUpdateCallback() {
                // List updates are ignored, since only the load matters here, not where rows land.
                public void onInserted(int position, int count) {
                }

                public void onRemoved(int position, int count) {
                }

                public void onMoved(int fromPosition, int toPosition) {
                }

                public void onChanged(int position, int count, Object payload) {
                }
            });
        }
        differ.submitData(lifecycleOwner.getLifecycle(), data);
    }

    private AsyncPagingDataDiffer<SelfCloudVideoItem> differ;
    private LifecycleOwner lifecycleOwner;

    private SelfCloudVideoItem local(long amId) throws Exception {
        // Returns null when no row with that amId is stored, which the tests use to check
        // filtering and deletion.
        return RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().getSelfCloudVideoItem(amId));
    }

    @Test
    public void filteredListIsStoredForTheUser() throws Exception {
        // The two events differ in the third addEvent argument, 1 and 2; filtering on the list [2]
        // must store only the person event.
        long motion = s.cloud.addEvent(deviceId, 1, 1, "Motion", 1700000000, "", "");
        long person = s.cloud.addEvent(deviceId, 1, 2, "Person", 1700000100, "", "");
        SelfMessageViewModel viewModel = new SelfMessageViewModel();

        // Observing with collect is what starts the load; the result is checked through the local
        // table.
        viewModel.getMessagePaging(Collections.singletonList(2), Collections.emptyList(), Collections.emptyList(), -1).observeForever(this::collect);

        waitFor(() -> local(person) != null);
        assertEquals(s.userId, local(person).userId);
        assertNull(local(motion));
    }

    @Test
    public void readDeleteAndClipOfAnEvent() throws Exception {
        long withClip = s.cloud.addEvent(deviceId, 1, 1, "Motion", 1700000000, "", "https://clips.example/1.mp4");
        long other = s.cloud.addEvent(deviceId, 1, 1, "Motion", 1700000100, "", "");
        SelfMessageViewModel viewModel = new SelfMessageViewModel();
        viewModel.getMessagePaging(Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), -1).observeForever(this::collect);
        waitFor(() -> local(other) != null);

        // The read worker takes the ids as a bracketed list of numbers; the read must reach both
        // the cloud and the local row, and leave the other row unread.
        assertEquals(WorkInfo.State.SUCCEEDED, run(SetMessageReadStatusWork.class, new Data.Builder().putString("set_rad_msg_key", "[" + withClip + "]").build()).getState());
        assertTrue(s.cloud.isEventRead(withClip));
        assertEquals(1, local(withClip).isRead);
        assertEquals(0, local(other).isRead);

        // The clip worker returns in ret_key the URL the event was added with.
        WorkInfo clip = run(GetMsgCloudVideoWork.class, new Data.Builder().putString("dev_id_k", deviceId).putString("amid_mark", "" + withClip).build());
        assertEquals("https://clips.example/1.mp4", clip.getOutputData().getString("ret_key"));

        // The delete worker takes the ids as quoted strings; of two events one message is left in
        // the cloud for the user.
        assertEquals(WorkInfo.State.SUCCEEDED, run(DeleteMessageWork.class, new Data.Builder().putString("del_msg_key", "[\"" + other + "\"]").build()).getState());
        assertNull(local(other));
        assertEquals(1, s.cloud.messageCount(s.userName));
    }

    @Test
    public void clipOfAnUnknownEventFailsWithTheCloudsText() throws Exception {
        // No event was added in this test, so amid 1 matches nothing; the worker fails and ret_key
        // carries the cloud's error text.
        WorkInfo clip = run(GetMsgCloudVideoWork.class, new Data.Builder().putString("dev_id_k", deviceId).putString("amid_mark", "1").build());

        assertEquals(WorkInfo.State.FAILED, clip.getState());
        assertEquals("no such event", clip.getOutputData().getString("ret_key"));
    }
}
