/*
 * Upgrades schema 13 to 14 by adding deviceAlarmPic and localDeviceAlarmPic to DeviceInfo and
 * ChannelInfo and by creating LocalDeviceInfo.
 */
package com.taltator.ibpct.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_13_14_Impl extends Migration {
  public AppDatabase_AutoMigration_13_14_Impl() {
    super(13, 14);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // SQLite adds only one column per ALTER statement, and existing rows read '' rather than null.
    db.execSQL("ALTER TABLE `DeviceInfo` ADD COLUMN `deviceAlarmPic` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `DeviceInfo` ADD COLUMN `localDeviceAlarmPic` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `ChannelInfo` ADD COLUMN `deviceAlarmPic` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `ChannelInfo` ADD COLUMN `localDeviceAlarmPic` TEXT DEFAULT ''");
    // Keyed by deviceId alone, so it holds one row per device whatever the channel.
    db.execSQL("CREATE TABLE IF NOT EXISTS `LocalDeviceInfo` (`deviceId` TEXT NOT NULL, `channel` INTEGER NOT NULL, `localDeviceAlarmPic` TEXT, PRIMARY KEY(`deviceId`))");
  }
}
