/*
 * Checks that Room's migrations upgrade databases written at older schema versions without losing
 * rows. createOldDatabase writes a database file directly with SQLite, using a schema from
 * OldSchemas, seeded rows and an old version number. The test then opens the database through
 * AppDatabaseIml, which upgrades it, and reads the rows back through the DAOs. One test covers the
 * app database from version 13, the other the runtime database from version 7. RoomTestSupport
 * supplies the application before each test and closes the databases after it.
 */
package com.taltator.ibpct.model.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.taltator.ibpct.model.room.entity.DeviceAll;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.model.room.entity.LoginAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Databases written by older versions open at the current versions with their rows kept.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    private Application application;

    @Before
    public void setUp() throws Exception {
        application = RoomTestSupport.setUp();
    }

    @After
    public void tearDown() throws Exception {
        RoomTestSupport.closeDatabases();
    }

    /**
     * rows[i] is inserted into tables[i], so the two arrays must have the same length and order.
     * insertOrThrow makes a bad seed row fail at once.
     */
    private void createOldDatabase(String name, String[] schema, int version, ContentValues[] rows, String[] tables) {
        // The app's start made the current database already; the old one replaces it.
        application.deleteDatabase(name);
        File file = application.getDatabasePath(name);
        // The databases directory may not exist yet in a fresh test app, and the file cannot be
        // created without it.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String sql : schema) {
            db.execSQL(sql);
        }
        for (int i = 0; i < rows.length; i++) {
            db.insertOrThrow(tables[i], null, rows[i]);
        }
        // setVersion writes SQLite's user_version, which Room compares with the current version to
        // choose the migrations to run.
        db.setVersion(version);
        db.close();
    }

    @Test
    public void appDatabase13To29KeepsRows() throws Exception {
        ContentValues device = new ContentValues();
        device.put("deviceId", "dev-1");
        device.put("cateId", 3);
        device.put("deviceName", "Door");
        device.put("userId", "user-1");
        device.put("checkEncrypt", 0);
        device.put("devType", 3);
        device.put("channelNum", 1);
        device.put("supportSelfCloud", 1);
        device.put("selfCloudStatus", 0);
        device.put("maxSelfBuyChannel", 1);
        ContentValues account = new ContentValues();
        account.put("userId", "user-1");
        account.put("loginType", LoginAccount.ACCOUNT);
        account.put("account", "a@example.com");
        account.put("time", 100L);
        createOldDatabase(AppDatabaseIml.APP_DATABASE_NAME, OldSchemas.APP_DATABASE_13, 13,
                new ContentValues[]{device, account}, new String[]{"DeviceInfo", "LoginAccount"});

        // Opening the database here makes Room upgrade the file from version 13 before the queries
        // below.
        AppDatabase database = AppDatabaseIml.getInstance().getAppDatabase();
        DeviceInfo deviceInfo = RoomTestSupport.offMain(() -> database.deviceDao().queryBindDevice("user-1", "dev-1"));
        LoginAccount loginAccount = RoomTestSupport.offMain(() -> database.loginAccountDao().query("user-1"));

        assertNotNull(deviceInfo);
        assertEquals("Door", deviceInfo.getDeviceName());
        assertEquals(3, deviceInfo.getCateId());
        // Columns added on the way read their migration defaults.
        assertEquals(-1, deviceInfo.getRevokeDetectStatus());
        assertEquals(-1, deviceInfo.daysUntilExpiration);
        assertEquals(0, deviceInfo.unbindDeviceCloud);
        assertEquals("", deviceInfo.getDeviceAlarmPic());
        assertNotNull(loginAccount);
        assertEquals("a@example.com", loginAccount.account);
        // savePassword is 0 for an account row written before that field existed.
        assertEquals(0, loginAccount.savePassword);
        // Tables created on the way are there and empty.
        assertNull(RoomTestSupport.offMain(() -> database.appNotificationSettingDao().queryAppNotificationConfig("user-1")));
    }

    @Test
    public void appRuntimeDatabase7To10KeepsRows() throws Exception {
        ContentValues deviceAll = new ContentValues();
        // dataTag 42 is the key the test reads back below.
        deviceAll.put("dataTag", 42);
        deviceAll.put("groupId", 3);
        deviceAll.put("deviceId", "dev-1");
        deviceAll.put("channel", -1);
        deviceAll.put("expandStatus", 0);
        deviceAll.put("deviceTotal", 0);
        deviceAll.put("deviceOnline", 1);
        deviceAll.put("deviceName", "Door");
        deviceAll.put("deviceImageType", DeviceAll.IPC_IMAGE_TYPE);
        deviceAll.put("deviceSource", DeviceAll.BIND_DEVICE_SOURCE);
        deviceAll.put("favorite", 0);
        deviceAll.put("orderId", 1);
        deviceAll.put("showStatus", 1);
        deviceAll.put("cloudStatus", 0);
        deviceAll.put("channelTotalNum", 1);
        ContentValues favorite = new ContentValues();
        favorite.put("dataTag", 43);
        favorite.put("groupId", 1);
        favorite.put("deviceId", "dev-1");
        favorite.put("channel", 1);
        favorite.put("deviceTotal", 0);
        favorite.put("deviceOnline", 1);
        favorite.put("deviceImageType", DeviceAll.IPC_IMAGE_TYPE);
        favorite.put("deviceSource", DeviceAll.BIND_DEVICE_SOURCE);
        favorite.put("favorite", 1);
        favorite.put("orderId", 1);
        favorite.put("showStatus", 1);
        favorite.put("cloudStatus", 0);
        favorite.put("expandStatus", 0);
        favorite.put("channelTotalNum", 0);
        createOldDatabase(AppDatabaseIml.APP_RUNTIME_DATABASE_NAME, OldSchemas.APP_RUNTIME_DATABASE_7, 7,
                new ContentValues[]{deviceAll, favorite}, new String[]{"DeviceAll", "HomeFavoriteDevice"});

        AppRuntimeDatabase database = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        DeviceAll row = database.deviceAllDao().query(42);

        assertNotNull(row);
        assertEquals("Door", row.getDeviceName());
        assertEquals(-1, row.getRevokeDetectStatus());
        assertEquals(-1, row.daysSinceExpired);
        assertEquals("", row.getDeviceAlarmPic());
        // Unlike deviceAlarmPic, this field reads back null after the upgrade, so code reading it
        // must handle null.
        assertNull(row.getLocalDeviceAlarmPic());
        // One row was seeded into each table. The two counts must sum to 2, so both rows survived
        // and both count as shown.
        assertEquals(2, database.homeFavoriteDeviceDao().getAllShowItemSize() + database.deviceAllDao().getAllShowItemSize());
    }
}
