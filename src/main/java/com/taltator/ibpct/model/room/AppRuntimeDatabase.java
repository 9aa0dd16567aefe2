/*
 * Room generates the implementation of this abstract class. AppDatabaseIml builds it with
 * main-thread queries allowed and inserts the AppRuntimeData row when the file is first created.
 * The eight entity classes in the annotation become its tables, and the six abstract accessors
 * return DAOs that Room implements.
 */
package com.taltator.ibpct.model.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.taltator.ibpct.model.room.dao.AppRuntimeDataDao;
import com.taltator.ibpct.model.room.dao.AppRuntimeDeviceListDao;
import com.taltator.ibpct.model.room.dao.DeviceAllDao;
import com.taltator.ibpct.model.room.dao.DevicePlayerDao;
import com.taltator.ibpct.model.room.dao.HomeFavoriteDeviceDao;
import com.taltator.ibpct.model.room.dao.PlayRuntimeDao;
import com.taltator.ibpct.model.room.entity.AppRuntimeData;
import com.taltator.ibpct.model.room.entity.DeviceAll;
import com.taltator.ibpct.model.room.entity.GroupAndDeviceItem;
import com.taltator.ibpct.model.room.entity.HomeFavoriteDevice;
import com.taltator.ibpct.play.PlayNotify;
import com.taltator.ibpct.play.PlayerPageInfo;
import com.taltator.ibpct.play.PlayerStatusInfo;
import com.taltator.ibpct.player.PlayData;

/**
 * Cache of run-time and screen state: the flattened home device and favourites trees, the device
 * picker, the player cells and pages. It moves from version 7 to 10 through the
 * AppRuntimeDatabase_AutoMigration classes.
 */
@Database(entities = {
        DeviceAll.class,
        HomeFavoriteDevice.class,
        GroupAndDeviceItem.class,
        AppRuntimeData.class,
        PlayerStatusInfo.class,
        PlayerPageInfo.class,
        PlayNotify.class,
        PlayData.class
}, version = 10, exportSchema = false)
public abstract class AppRuntimeDatabase extends RoomDatabase {
    // Its queries only find data after AppDatabaseIml's creation callback has inserted the
    // AppRuntimeData row.
    public abstract AppRuntimeDataDao appRuntimeDataDao();
    public abstract DevicePlayerDao devicePlayerDao();
    public abstract PlayRuntimeDao playRuntimeDao();
    public abstract AppRuntimeDeviceListDao appRuntimeDeviceListDao();
    public abstract DeviceAllDao deviceAllDao();
    public abstract HomeFavoriteDeviceDao homeFavoriteDeviceDao();
}
