/*
 * Upgrades 25 to 26 by creating three notification tables, one each for device, channel and user
 * level.
 */
package com.taltator.ibpct.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_25_26_Impl extends Migration {
  public AppDatabase_AutoMigration_25_26_Impl() {
    super(25, 26);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // Keyed by deviceId and userId, so one device can hold one row for each user.
    db.execSQL("CREATE TABLE IF NOT EXISTS `AppNotificationDeviceConfig` (`userId` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `deviceName` TEXT, `pushSwitch` INTEGER NOT NULL, `effectiveSwitch` INTEGER NOT NULL, `compositionType` INTEGER NOT NULL, PRIMARY KEY(`deviceId`, `userId`))");
    // Keyed by deviceId and channel only; userId is a nullable plain column, so each device
    // channel holds one row.
    db.execSQL("CREATE TABLE IF NOT EXISTS `AppNotificationChannelConfig` (`userId` TEXT, `deviceId` TEXT NOT NULL, `channel` INTEGER NOT NULL, `channelName` TEXT, `pushSwitch` INTEGER NOT NULL, `effectiveSwitch` INTEGER NOT NULL, PRIMARY KEY(`deviceId`, `channel`))");
    // Holds one row per userId; AppNotificationConfig is also the body that
    // SetAppNotificationParams sends.
    db.execSQL("CREATE TABLE IF NOT EXISTS `AppNotificationConfig` (`userId` TEXT NOT NULL, `masterSwitch` INTEGER NOT NULL, `systemNoticeSwitch` INTEGER NOT NULL, `minPushInterval` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
  }
}
