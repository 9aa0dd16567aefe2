package com.taltator.ibpct.model.room;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.entity.AppRuntimeData;
import com.taltator.ibpct.player.PlayerConfig;

/**
 * Holds the two databases of the app, built on first use from the application context that
 * Repository holds. Older files are upgraded step by step through the migration classes of this
 * package: AppDatabase from version 13, AppRuntimeDatabase from version 7.
 */
public class AppDatabaseIml {

    static final String APP_DATABASE_NAME = "ibpct.db";
    static final String APP_RUNTIME_DATABASE_NAME = "ibpct_runtime.db";

    /**
     * The default favourites group (defaultSystem 1) made with the database.
     */
    static final long DEFAULT_FAVORITE_GROUP_ID = 1;

    private static volatile AppDatabaseIml instance;

    private final AppDatabase appDatabase;
    private final AppRuntimeDatabase appRuntimeDatabase;

    private AppDatabaseIml(Context context) {
        appDatabase = Room.databaseBuilder(context, AppDatabase.class, APP_DATABASE_NAME)
                .addMigrations(new AppDatabase_AutoMigration_13_14_Impl(),
                        new AppDatabase_AutoMigration_14_15_Impl(),
                        new AppDatabase_AutoMigration_15_16_Impl(),
                        new AppDatabase_AutoMigration_16_17_Impl(),
                        new AppDatabase_AutoMigration_17_18_Impl(),
                        new AppDatabase_AutoMigration_18_19_Impl(),
                        new AppDatabase_AutoMigration_19_20_Impl(),
                        new AppDatabase_AutoMigration_20_21_Impl(),
                        new AppDatabase_AutoMigration_21_22_Impl(),
                        new AppDatabase_AutoMigration_22_23_Impl(),
                        new AppDatabase_AutoMigration_23_24_Impl(),
                        new AppDatabase_AutoMigration_24_25_Impl(),
                        new AppDatabase_AutoMigration_25_26_Impl(),
                        new AppDatabase_AutoMigration_26_27_Impl(),
                        new AppDatabase_AutoMigration_27_28_Impl(),
                        new AppDatabase_AutoMigration_28_29_Impl())
                .addCallback(new RoomDatabase.Callback() {
                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase db) {
                        // The player settings and the default favourites group are only ever
                        // updated or read by the app, so they are made with the database.
                        PlayerConfig playerConfig = new PlayerConfig();
                        db.execSQL("INSERT OR IGNORE INTO PlayerConfig (id, pageSize, videoScalingMode, hardwareDecode, screenAspectRatio, autoHDWhenOneScreen) VALUES (?, ?, ?, ?, ?, ?)",
                                new Object[]{playerConfig.id, playerConfig.getPageSize(), playerConfig.getVideoScalingMode(),
                                        playerConfig.getHardwareDecode(), playerConfig.getScreenAspectRatio(), playerConfig.getAutoHDWhenOneScreen()});
                        db.execSQL("INSERT OR IGNORE INTO FavoriteGroup (id, groupName, defaultSystem) VALUES (?, ?, ?)",
                                new Object[]{DEFAULT_FAVORITE_GROUP_ID, "", 1});
                    }
                })
                .build();
        // Screens read and write this cache from the main thread (e.g. the home list next to its
        // view updates), so main-thread queries are allowed here.
        appRuntimeDatabase = Room.databaseBuilder(context, AppRuntimeDatabase.class, APP_RUNTIME_DATABASE_NAME)
                .addMigrations(new AppRuntimeDatabase_AutoMigration_7_8_Impl(),
                        new AppRuntimeDatabase_AutoMigration_8_9_Impl(),
                        new AppRuntimeDatabase_AutoMigration_9_10_Impl())
                .allowMainThreadQueries()
                .addCallback(new RoomDatabase.Callback() {
                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase db) {
                        // The run-time state row is only ever updated or read by the app.
                        AppRuntimeData data = new AppRuntimeData();
                        db.execSQL("INSERT OR IGNORE INTO AppRuntimeData (id, loginStatus, playListSize) VALUES (?, ?, ?)",
                                new Object[]{data.id, data.loginStatus, data.playListSize});
                    }
                })
                .build();
    }

    public static AppDatabaseIml getInstance() {
        if (instance == null) {
            synchronized (AppDatabaseIml.class) {
                if (instance == null) {
                    instance = new AppDatabaseIml(Repository.getInstance().getContext().getApplicationContext());
                }
            }
        }
        return instance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }

    public AppRuntimeDatabase getAppRuntimeDatabase() {
        return appRuntimeDatabase;
    }
}
