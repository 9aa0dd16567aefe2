/*
 * Upgrades the runtime Room database from version 7 to 8 by adding alarm picture columns to
 * DeviceAll and HomeFavoriteDevice.
 */
package com.taltator.ibpct.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

// 该类是为适配Room数据库版本升级过程
class AppRuntimeDatabase_AutoMigration_7_8_Impl extends Migration {
  public AppRuntimeDatabase_AutoMigration_7_8_Impl() {
    super(7, 8);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE `DeviceAll` ADD COLUMN `deviceAlarmPic` TEXT DEFAULT ''");
    // Unlike deviceAlarmPic, existing rows get null here rather than an empty string.
    database.execSQL("ALTER TABLE `DeviceAll` ADD COLUMN `localDeviceAlarmPic` TEXT DEFAULT NULL");
    database.execSQL("ALTER TABLE `HomeFavoriteDevice` ADD COLUMN `deviceAlarmPic` TEXT DEFAULT ''");
  }
}
