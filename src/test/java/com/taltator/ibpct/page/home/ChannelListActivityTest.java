/*
 * Tests the recorder channel grid. open() signs a user in, adds a four-channel recorder to the
 * cloud object, refreshes devices, stores an ad-close record when asked, then starts
 * ChannelListActivity and waits for four grid cells. Tests click a cell or its name and check the
 * started intent and the play list written to the database, and check that the cloud ad shows,
 * opens the package page and hides when closed.
 */
package com.taltator.ibpct.page.home;

import static com.taltator.ibpct.page.home.GroupsTest.refreshDevices;
import static com.taltator.ibpct.page.home.GroupsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.model.room.entity.NvrCloudAdTag;
import com.taltator.ibpct.page.cloud2.MyCloudPackageActivity;
import com.taltator.ibpct.page.main.HomeDeviceFragmentTest;
import com.taltator.ibpct.player.PlayerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The channel grid of a recorder, playing one channel, its settings entry and the
 * cloud ad that a close hides for three days.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelListActivityTest {
    /**
     * Recorder id added to the cloud and passed to the activity as its device id.
     */
    private static final String NVR = "4000000000001";
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = HomeDeviceFragmentTest.setUpHome();
    }

    /**
     * Measures and lays out the grid at exactly 1080x1920 so its cells are bound and getChildCount
     * counts them.
     */
    private static RecyclerView grid(ChannelListActivity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.channel_list_recyclerview);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView;
    }

    /**
     * Returns the laid-out cell whose device_name text equals name, or null when none matches, in
     * which case the caller's click throws.
     */
    private static View channel(ChannelListActivity activity, String name) {
        RecyclerView grid = grid(activity);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.device_name)).getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private ChannelListActivity open(long adClosedAt) throws Exception {
        String userId = HomeDeviceFragmentTest.login(cloud, "channels@test.example", "pw-ch");
        cloud.addDevice("channels@test.example", NVR, "Recorder", "NVR-4", 0, 4);
        refreshDevices();
        // An adClosedAt of 0 or less stores no close record, so the ad starts with no close time.
        if (adClosedAt > 0) {
            // The tag insert goes through offMain because Room rejects database access on the main
            // thread by default.
            RoomTestSupport.offMain(() -> {
                NvrCloudAdTag tag = new NvrCloudAdTag();
                tag.userId = userId;
                tag.deviceId = NVR;
                tag.closeTime = adClosedAt;
                AppDatabaseIml.getInstance().getAppDatabase().deviceDao().insert(tag);
                return null;
            });
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class)
                .putExtra(ChannelListActivity.DEVICE_ID_KEY, NVR).putExtra(ChannelListActivity.DEVICE_SOURCE_KEY, 1);
        ChannelListActivity activity = Robolectric.buildActivity(ChannelListActivity.class, intent).setup().get();
        // Four cells match the four channels given to addDevice.
        waitFor(() -> grid(activity).getChildCount() == 4);
        return activity;
    }

    private static Intent nextStarted(ChannelListActivity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsChannelsPlaysOneAndOpensItsSettings() throws Exception {
        ChannelListActivity activity = open(0);
        String userId = com.taltator.ibpct.model.Repository.getInstance().getCurrentLoginUserId();

        // A click on the whole cell plays the channel, while a click on its name, below, opens its
        // settings.
        channel(activity, "Recorder 3").performClick();
        Intent play = nextStarted(activity);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<PlayerItem>[] items = new List[1];
        // The play list is keyed as userId + ";1" and observed forever; the one-element array lets
        // the lambda store the list it receives.
        AppDatabaseIml.getInstance().getAppDatabase().playerDao().queryPlayList(userId + ";1").observeForever(list -> items[0] = list);
        waitFor(() -> items[0] != null && items[0].size() == 1);
        assertEquals(NVR, items[0].get(0).getDeviceId());
        // The cell labeled Recorder 3 must put channel 3 of the recorder in the play list.
        assertEquals(3, items[0].get(0).getChannel());

        channel(activity, "Recorder 2").findViewById(R.id.device_name).performClick();
        Intent settings = nextStarted(activity);
        assertEquals(ChannelInfoActivity.class.getName(), settings.getComponent().getClassName());
        // Recorder 2's settings open with channel_k 2 and model NVR-IPC, not the recorder's own
        // NVR-4.
        assertEquals(2, settings.getIntExtra("channel_k", 0));
        assertEquals("NVR-IPC", settings.getStringExtra("device_model_k"));
    }

    @Test
    public void cloudAdOpensPackagesAndACloseHidesItForThreeDays() throws Exception {
        // closed four days ago: shown again
        ChannelListActivity activity = open(System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000L);
        // 4 * 24 * 60 * 60 * 1000 = 345,600,000 ms before now is past the three-day window, so the
        // ad must be visible.
        View ad = activity.findViewById(R.id.cloud_layout);
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();
        assertEquals(MyCloudPackageActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        activity.findViewById(R.id.nvr_cloud_close).performClick();
        // Hiding is polled because the close does not need to take effect at once.
        waitFor(() -> ad.getVisibility() == View.GONE);
    }
}
