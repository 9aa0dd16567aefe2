/*
 * Checks DAO query rules in one test on one app database: each user's device tree with its
 * channels, each user's favourites and their removal by device, per-channel local alarm pictures,
 * and the saved-account list's filter and order. RoomTestSupport prepares Room before the test and
 * closes the databases after it. Writes and plain reads go through RoomTestSupport.offMain.
 * LiveData queries go through await, which drives the main looper until a value arrives.
 */
package com.taltator.ibpct.model.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.model.room.entity.FavoriteDeviceItem;
import com.taltator.ibpct.model.room.entity.FavoriteGroup;
import com.taltator.ibpct.model.room.entity.LocalDeviceInfo;
import com.taltator.ibpct.model.room.entity.LoginAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the screens and workers rest on: each account sees its own device tree, its own
 * favourites, and its saved password accounts newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    private AppDatabase database;

    @Before
    public void setUp() throws Exception {
        RoomTestSupport.setUp();
        database = AppDatabaseIml.getInstance().getAppDatabase();
    }

    @After
    public void tearDown() throws Exception {
        RoomTestSupport.closeDatabases();
    }

    private static DeviceInfo device(String userId, String deviceId, long cateId) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setUserId(userId);
        deviceInfo.setDeviceId(deviceId);
        deviceInfo.setCateId(cateId);
        return deviceInfo;
    }

    private static ChannelInfo channel(String userId, String deviceId, int channel) {
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.setUserId(userId);
        channelInfo.setDeviceId(deviceId);
        channelInfo.setChannel(channel);
        return channelInfo;
    }

    private static FavoriteDeviceItem favorite(String userId, String deviceId, int channel, long groupId) {
        FavoriteDeviceItem item = new FavoriteDeviceItem();
        item.setUserId(userId);
        item.setDeviceId(deviceId);
        item.setChannel(channel);
        item.setSource(1);
        item.setFavoriteGroupId(groupId);
        return item;
    }

    private static LoginAccount account(String userId, int loginType, long time) {
        LoginAccount loginAccount = new LoginAccount();
        loginAccount.userId = userId;
        loginAccount.loginType = loginType;
        loginAccount.time = time;
        return loginAccount;
    }

    /**
     * Observes forever, then up to 200 times sleeps 10 ms and drains the main looper, about 2 s in
     * all, until a first value arrives. It removes the observer so it does not outlive the call.
     * It returns the last value seen, or null if none came in time, and callers that read a size
     * then fail on that null.
     */
    private static <T> T await(LiveData<T> liveData) throws InterruptedException {
        List<T> values = new ArrayList<>();
        Observer<T> observer = values::add;
        liveData.observeForever(observer);
        for (int i = 0; i < 200 && values.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        liveData.removeObserver(observer);
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    @Test
    public void rulesCallersRestOn() throws Exception {
        // Per-user device tree: a refresh stores the list of the logged-in account; devices of
        // other accounts and devices kept only for their cloud videos stay out of it.
        RoomTestSupport.offMain(() -> {
            database.deviceDao().insertAll(Arrays.asList(device("a", "dev-1", 3), device("a", "dev-2", 1), device("b", "dev-3", 3)));
            // dev-4 belongs to a but is flagged unbindDeviceCloud, so a's tree holds two devices,
            // not three.
            DeviceInfo unbound = device("a", "dev-4", 0);
            unbound.unbindDeviceCloud = 1;
            database.deviceDao().insert(unbound);
            database.deviceDao().insertAllChannel(Arrays.asList(channel("a", "dev-1", 1), channel("a", "dev-1", 2), channel("b", "dev-3", 1)));
            return null;
        });
        List<BindDeviceInfo> treeOfA = RoomTestSupport.offMain(() -> database.deviceDao().queryBindDevice("a"));
        assertEquals(2, treeOfA.size());
        for (BindDeviceInfo bindDeviceInfo : treeOfA) {
            // dev-1 has its two channels and dev-2 has none.
            assertEquals(bindDeviceInfo.deviceInfo.getDeviceId().equals("dev-1") ? 2 : 0, bindDeviceInfo.channelInfoList.size());
        }
        // dev-3 belongs to b, so looking it up under a gives null.
        assertNull(RoomTestSupport.offMain(() -> database.deviceDao().queryBindDevice("a", "dev-3")));
        // a's list of devices kept for their cloud videos holds only dev-4.
        assertEquals(1, await(database.deviceDao().liveDataUnbindDeviceCloud("a")).size());
        RoomTestSupport.offMain(() -> {
            // Clearing a's channels removes dev-1's channels and leaves b's dev-3 channel.
            database.deviceDao().clearAllChannel("a");
            return null;
        });
        assertNotNull(RoomTestSupport.offMain(() -> database.deviceDao().queryDeviceChannelInfo("dev-3", 1)));
        assertNull(RoomTestSupport.offMain(() -> database.deviceDao().queryDeviceChannelInfo("dev-1", 1)));

        // Favourites: the default group comes with the database; each account lists its own
        // items, and a device that left the account loses all its bound favourites.
        FavoriteGroup defaultGroup = RoomTestSupport.offMain(() -> database.favoriteDao().queryDefaultFavoriteGroup());
        assertNotNull(defaultGroup);
        // The group id is read from the database, so the favourites point at a group that exists.
        long groupId = defaultGroup.getId();
        RoomTestSupport.offMain(() -> {
            database.favoriteDao().insert(favorite("a", "dev-1", 1, groupId));
            database.favoriteDao().insert(favorite("a", "dev-1", 2, groupId));
            database.favoriteDao().insert(favorite("b", "dev-3", 1, groupId));
            return null;
        });
        assertEquals(2, RoomTestSupport.offMain(() -> database.favoriteDao().favoriteDeviceItemList("a", groupId)).size());
        // Called with dev-1 and channel 1, yet a's list becomes empty, channel-2 item included.
        // b's dev-3 item stays.
        RoomTestSupport.offMain(() -> database.favoriteDao().deleteFavoriteDeviceItem("dev-1", 1));
        assertEquals(0, RoomTestSupport.offMain(() -> database.favoriteDao().favoriteDeviceItemList("a", groupId)).size());
        assertEquals(1, RoomTestSupport.offMain(() -> database.favoriteDao().favoriteDeviceItemList("b", groupId)).size());

        // Local alarm pictures: each channel of a local device keeps its own, as the player
        // stores them.
        RoomTestSupport.offMain(() -> {
            // Two rows share one deviceId with channels 1 and 2. Reading channel 1 gives pic-1, so
            // the second insert did not replace the first.
            for (int channel = 1; channel <= 2; channel++) {
                LocalDeviceInfo localDeviceInfo = new LocalDeviceInfo();
                localDeviceInfo.deviceId = "ip-1";
                localDeviceInfo.channel = channel;
                localDeviceInfo.localDeviceAlarmPic = "pic-" + channel;
                database.deviceDao().insertLocalDevice(localDeviceInfo);
            }
            return null;
        });
        LocalDeviceInfo firstChannel = RoomTestSupport.offMain(() -> database.deviceDao().queryLocalDeviceInfo("ip-1", 1));
        assertNotNull(firstChannel);
        assertEquals("pic-1", firstChannel.localDeviceAlarmPic);

        // Saved accounts: password accounts only, the newest login first.
        RoomTestSupport.offMain(() -> {
            database.loginAccountDao().insert(account("a", LoginAccount.ACCOUNT, 100));
            database.loginAccountDao().insert(account("b", LoginAccount.ACCOUNT, 300));
            // g has the newest time, 500, but logged in with Google, so it is left out of the
            // list.
            database.loginAccountDao().insert(account("g", LoginAccount.GOOGLE_AUTH, 500));
            return null;
        });
        List<LoginAccount> saved = await(database.loginAccountDao().query());
        assertEquals(2, saved.size());
        // b (time 300) comes before a (time 100).
        assertEquals("b", saved.get(0).userId);
        assertEquals("a", saved.get(1).userId);
    }
}
