package com.taltator.ibpct.page.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.camera.CameraStandIn;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.cloud.CloudVideos;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.OwnOkHttpClientIml;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.BtvWebApi;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.page.media.ViewVideoVLCActivity;
import com.taltator.ibpct.worker.CheckDevicePlaybackRecordWorker;
import com.taltator.ibpct.worker.DeleteSelfCloudWork;
import com.taltator.ibpct.worker.GetDeviceCloudStatusWork;
import com.taltator.ibpct.worker.GetSelfCloudVideoUrlWork;
import com.taltator.ibpct.worker.GetUnbindCloudDeviceWorker;
import com.taltator.ibpct.worker.QueryCloudVideoDateInMonthWork;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Cloud recordings through the cloud stand-in, the event video viewer and the event's card
 * recording check.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPlaybackTest {
    /**
     * Combined with System.nanoTime in setUp, this counter gives each test a different account
     * address on the shared cloud, so accounts never clash between tests in one JVM.
     */
    private static final AtomicInteger NEXT = new AtomicInteger();

    private CloudStandIn cloud;
    private String user;
    private long today;
    private ActivityController<ViewVideoVLCActivity> viewer;

    @Before
    public void setUp() throws Exception {
        RoomTestSupport.setUp();
        // One cloud instance serves every test, which is why the user address below must be
        // unique.
        cloud = CloudStandIn.shared();
        BtvWebApi.getInstance().setBaseUrl(BtvWebApi.DEFAULT_URL);
        // Clearing cookies first means the session used by the workers comes only from this test's
        // own login.
        OwnOkHttpClientIml.getInstance().clearCookie();
        user = "video" + NEXT.incrementAndGet() + "-" + System.nanoTime() + "@test.example";
        String userId = cloud.addAccount(user, "pw", "");
        // Hex form of the MD5 of "pw", which the login call takes in place of the password; %032x
        // keeps leading zeros, so a digest whose first byte is below 0x10 still gives 32
        // characters.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("pw".getBytes("UTF-8"))));
        // The synchronous Retrofit call runs on a separate thread, and get() blocks the test until
        // its body arrives.
        MyResult<?> login = Executors.newSingleThreadExecutor().submit(
                () -> BtvRetrofit.getInstance().getBtvWebApi().login(user, md5, 0, 0).execute().body()).get();
        assertEquals(0, login.getCode());
        Repository.getInstance().setCurrentLoginUserId(userId);
        // The flag is a field on the Repository singleton and one test sets it, so it is reset
        // both here and in tearDown.
        Repository.getInstance().isUnbindDeviceCloudVideo = false;
        Calendar calendar = Calendar.getInstance();
        // Using noon keeps today + 60 s on the same calendar day and month. Minutes and seconds
        // keep their current values, so the time falls between 12:00 and 12:59.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        today = calendar.getTimeInMillis() / 1000;
        CameraStandIn.reset();
    }

    @After
    public void tearDown() {
        if (viewer != null) {
            viewer.pause().stop().destroy();
        }
        Repository.getInstance().isUnbindDeviceCloudVideo = false;
        CameraStandIn.reset();
    }

    /**
     * Sleeps and then idles the main looper up to 1500 times, about 15 s. The final assert calls
     * the condition again, so it must still hold after the loop ends, not just once.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Enqueues one request on the application's WorkManager and returns its WorkInfo once the
     * state is finished: SUCCEEDED, FAILED or CANCELLED.
     */
    private static WorkInfo run(Class<? extends ListenableWorker> worker, Data input) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker).setInputData(input).build();
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        workManager.enqueue(request);
        // A one-element array, because the lambda cannot assign to a local variable.
        WorkInfo[] info = new WorkInfo[1];
        waitFor(() -> {
            // get() blocks on the future for the current info, and it can be null before the
            // request is recorded.
            info[0] = workManager.getWorkInfoById(request.getId()).get();
            return info[0] != null && info[0].getState().isFinished();
        });
        return info[0];
    }

    /**
     * Every worker here reports its result under the same "ret_key" output key, and the value is
     * null when the worker wrote none.
     */
    private static String ret(WorkInfo info) {
        return info.getOutputData().getString("ret_key");
    }

    @Test
    public void cloudVideoDaysUrlPlaybackAndDelete() throws Exception {
        // Both clips are on the same device and channel and one minute apart, so both fall on
        // today's date.
        String first = cloud.videos.addClip(user, "CAM1", 1, 1, today, 6);
        String second = cloud.videos.addClip(user, "CAM1", 1, 2, today + 60, 4);

        WorkInfo days = run(QueryCloudVideoDateInMonthWork.class, new Data.Builder().putString("dev_id_k", "CAM1")
                .putInt("ch_k", 1).putInt("time_k", (int) today).build());
        assertEquals(WorkInfo.State.SUCCEEDED, days.getState());
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The result holds one character per day of the month, with '1' marking a day that has
        // clips. Days are 1-based, so for example on the 15th the character checked is at index
        // 14.
        assertEquals('1', ret(days).charAt(day - 1));

        WorkInfo url = run(GetSelfCloudVideoUrlWork.class, new Data.Builder().putString("amid_mark", first).putInt("am_type_mark", 0).build());
        assertEquals(WorkInfo.State.SUCCEEDED, url.getState());
        assertTrue(ret(url).contains("/cloud-video/" + first + ".m3u8?"));

        // The event video viewer plays the address to its end (6 s of playlist).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewVideoVLCActivity.class);
        intent.putExtra("url_k", ret(url));
        intent.putExtra("tit_k", "Cam");
        viewer = Robolectric.buildActivity(ViewVideoVLCActivity.class, intent).setup();
        TextView duration = viewer.get().findViewById(R.id.exo_duration);
        waitFor(() -> duration.getText().toString().contains("06"));

        // The delete input is a JSON array of clip ids. Only the first is listed, so the
        // assertions check that the second clip survives.
        WorkInfo delete = run(DeleteSelfCloudWork.class, new Data.Builder().putString("del_msg_key", "[\"" + first + "\"]")
                .putInt("am_type_mark", 0).build());
        assertEquals(WorkInfo.State.SUCCEEDED, delete.getState());
        assertFalse(cloud.videos.clipIds().contains(first));
        assertTrue(cloud.videos.clipIds().contains(second));
    }

    @Test
    public void deviceCloudPlanStatusIsStoredOnTheDevice() throws Exception {
        // The device row must exist before the worker runs, because the last assertion reads the
        // plan status back from that row.
        RoomTestSupport.offMain(() -> {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setDeviceId("CAM1");
            deviceInfo.setUserId(Repository.getInstance().getCurrentLoginUserId());
            deviceInfo.setDeviceModel("IPC");
            AppDatabaseIml.getInstance().getAppDatabase().deviceDao().insert(deviceInfo);
            return null;
        });
        cloud.videos.setPlan("CAM1", 0, CloudVideos.PLAN_EXPIRING, 0, 3, 0);
        // The "3" checked below as days_until_expiration is the fifth setPlan argument.
        WorkInfo info = run(GetDeviceCloudStatusWork.class, new Data.Builder().putString("dev_id_k", "CAM1").putString("dev_ch_k", "0").build());
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        JSONObject json = new JSONObject(ret(info));
        assertEquals(CloudVideos.PLAN_EXPIRING, json.getInt("plan_status"));
        assertEquals(3, json.getInt("days_until_expiration"));
        DeviceInfo stored = RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().deviceDao()
                .queryBindDevice(Repository.getInstance().getCurrentLoginUserId(), "CAM1"));
        assertEquals(CloudVideos.PLAN_EXPIRING, stored.planStatus);
    }

    @Test
    public void removedDevicesKeepTheirCloudVideos() throws Exception {
        // The legacy device is not in the local database. Only the worker below brings its channel
        // in.
        cloud.videos.addLegacyDevice(user, "OLD1", "Old cam", "NVR", 2);
        String clip = cloud.videos.addClip(user, "OLD1", 2, 1, today, 4);
        WorkInfo info = run(GetUnbindCloudDeviceWorker.class, Data.EMPTY);
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        String channelName = RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().deviceDao()
                .queryDeviceChannelInfo("OLD1", 2).getChannelName());
        // The channel name is the device name followed by the channel number: "Old cam" and
        // channel 2 give "Old cam 2".
        assertEquals("Old cam 2", channelName);

        // Their videos are asked for in history mode only.
        WorkInfo bound = run(GetSelfCloudVideoUrlWork.class, new Data.Builder().putString("amid_mark", clip).build());
        assertEquals(WorkInfo.State.SUCCEEDED, bound.getState());
        Repository.getInstance().isUnbindDeviceCloudVideo = true;
        WorkInfo days = run(QueryCloudVideoDateInMonthWork.class, new Data.Builder().putString("dev_id_k", "OLD1")
                .putInt("ch_k", 2).putInt("time_k", (int) today).build());
        assertTrue(ret(days).contains("1"));
    }

    @Test
    public void unknownCloudVideoHasNoAddress() throws Exception {
        WorkInfo url = run(GetSelfCloudVideoUrlWork.class, new Data.Builder().putString("amid_mark", "999999").build());
        assertEquals(WorkInfo.State.FAILED, url.getState());
    }

    @Test
    public void eventRecordingIsFoundOnTheCardOnlyInsideItsWindow() throws Exception {
        CameraStandIn.setCredentials("CAM1", CameraStandIn.DEFAULT_USER, CameraStandIn.DEFAULT_PASSWORD);
        // The alarm time is in milliseconds, while today is in seconds.
        long alarm = today * 1000;
        // The record covers 30 s on each side of the alarm. The first search, from alarm − 60 s to
        // alarm + 70 s, overlaps it. The second search starts one hour after the alarm, well after
        // the record ends at alarm + 30 s, so that worker fails.
        CameraStandIn.addRecord("CAM1", 1, alarm - 30_000, alarm + 30_000, 200601);
        assertEquals(WorkInfo.State.SUCCEEDED, run(CheckDevicePlaybackRecordWorker.class, search(alarm - 60_000, alarm + 70_000)).getState());
        assertEquals(WorkInfo.State.FAILED, run(CheckDevicePlaybackRecordWorker.class, search(alarm + 3_600_000, alarm + 3_700_000)).getState());
    }

    /**
     * Builds the worker input: identifiers for the device and channel, plus the record-search
     * command as a JSON string under "req_key", with credentials matching those set on
     * CameraStandIn.
     */
    private static Data search(long start, long end) throws Exception {
        JSONObject request = new JSONObject();
        request.put("cmd", "cmd_start_record_search");
        request.put("channel_id", 0);
        request.put("file_type", 4);
        request.put("start_time", start);
        request.put("end_time", end);
        request.put("device_id", "CAM1");
        request.put("dev_username", CameraStandIn.DEFAULT_USER);
        request.put("dev_passwd", CameraStandIn.DEFAULT_PASSWORD);
        return new Data.Builder().putString("device_id_key", "CAM1").putInt("device_ch_key", 0)
                .putString("req_key", request.toString()).build();
    }
}
