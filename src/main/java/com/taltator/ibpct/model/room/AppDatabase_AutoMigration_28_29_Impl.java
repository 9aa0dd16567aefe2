package com.taltator.ibpct.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_28_29_Impl extends Migration {
  public AppDatabase_AutoMigration_28_29_Impl() {
    super(28, 29);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // LocalDeviceInfo is keyed by device and channel, so each channel keeps its own row; the
    // rows kept under the device key alone move over.
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_LocalDeviceInfo` (`deviceId` TEXT NOT NULL, `channel` INTEGER NOT NULL, `localDeviceAlarmPic` TEXT, PRIMARY KEY(`deviceId`, `channel`))");
    db.execSQL("INSERT INTO `_new_LocalDeviceInfo` (`deviceId`, `channel`, `localDeviceAlarmPic`) SELECT `deviceId`, `channel`, `localDeviceAlarmPic` FROM `LocalDeviceInfo`");
    db.execSQL("DROP TABLE `LocalDeviceInfo`");
    db.execSQL("ALTER TABLE `_new_LocalDeviceInfo` RENAME TO `LocalDeviceInfo`");
  }
}
