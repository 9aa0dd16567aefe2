/*
 * Upgrades 24 to 25 in one step: LoginAccount gains savePassword, DeviceInfo and ChannelInfo each
 * gain the same five plan and expiry columns with the same defaults, and the SystemInfoItem and
 * NvrCloudAdTag tables are created.
 */
package com.taltator.ibpct.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_24_25_Impl extends Migration {
  public AppDatabase_AutoMigration_24_25_Impl() {
    super(24, 25);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // Android runs the upgrade inside one transaction, so if any statement here fails, every
    // change in this step rolls back.
    db.execSQL("ALTER TABLE `LoginAccount` ADD COLUMN `savePassword` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `DeviceInfo` ADD COLUMN `planStatus` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `DeviceInfo` ADD COLUMN `freePlan` INTEGER NOT NULL DEFAULT 0");
    // For existing rows the two day counters start at -1, while the other added integers start at
    // 0.
    db.execSQL("ALTER TABLE `DeviceInfo` ADD COLUMN `daysUntilExpiration` INTEGER NOT NULL DEFAULT -1");
    db.execSQL("ALTER TABLE `DeviceInfo` ADD COLUMN `daysSinceExpired` INTEGER NOT NULL DEFAULT -1");
    db.execSQL("ALTER TABLE `DeviceInfo` ADD COLUMN `unbindDeviceCloud` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `ChannelInfo` ADD COLUMN `planStatus` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `ChannelInfo` ADD COLUMN `freePlan` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `ChannelInfo` ADD COLUMN `daysUntilExpiration` INTEGER NOT NULL DEFAULT -1");
    db.execSQL("ALTER TABLE `ChannelInfo` ADD COLUMN `daysSinceExpired` INTEGER NOT NULL DEFAULT -1");
    db.execSQL("ALTER TABLE `ChannelInfo` ADD COLUMN `unbindDeviceCloud` INTEGER NOT NULL DEFAULT 0");
    // The columns mirror the fields SystemInfoItem stores; systemInfoData is @Ignore, so it gets
    // no column, and the primary key pairs userId with snId as the entity declares.
    db.execSQL("CREATE TABLE IF NOT EXISTS `SystemInfoItem` (`userId` TEXT NOT NULL, `snId` TEXT NOT NULL, `type` INTEGER NOT NULL, `status` INTEGER NOT NULL, `time` INTEGER NOT NULL, `deviceId` TEXT, `deviceName` TEXT, `channel` INTEGER NOT NULL, `orderId` TEXT, `days` INTEGER NOT NULL, `fNo` TEXT, `fType` INTEGER NOT NULL, `chooseStatus` INTEGER NOT NULL, `chooseModel` INTEGER NOT NULL, PRIMARY KEY(`userId`, `snId`))");
    // Keyed by deviceId alone, so each device holds at most one row.
    db.execSQL("CREATE TABLE IF NOT EXISTS `NvrCloudAdTag` (`deviceId` TEXT NOT NULL, `userId` TEXT, `closeTime` INTEGER NOT NULL, PRIMARY KEY(`deviceId`))");
  }
}
