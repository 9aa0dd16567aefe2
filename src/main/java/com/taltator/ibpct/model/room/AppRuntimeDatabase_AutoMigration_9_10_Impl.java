/*
 * Upgrades the runtime Room database from version 9 to 10 by adding four NOT NULL integer columns
 * to DeviceAll, executed one after another on the same database.
 */
package com.taltator.ibpct.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

// 该类是为适配Room数据库版本升级过程 9 -> 10
class AppRuntimeDatabase_AutoMigration_9_10_Impl extends Migration {
  public AppRuntimeDatabase_AutoMigration_9_10_Impl() {
    super(9, 10);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase database) {
    // Existing rows get 0 for planStatus and freePlan.
    database.execSQL("ALTER TABLE `DeviceAll` ADD COLUMN `planStatus` INTEGER NOT NULL DEFAULT 0");
    database.execSQL("ALTER TABLE `DeviceAll` ADD COLUMN `freePlan` INTEGER NOT NULL DEFAULT 0");
    // The two day counters default to -1, not 0, for existing rows.
    database.execSQL("ALTER TABLE `DeviceAll` ADD COLUMN `daysUntilExpiration` INTEGER NOT NULL DEFAULT -1");
    database.execSQL("ALTER TABLE `DeviceAll` ADD COLUMN `daysSinceExpired` INTEGER NOT NULL DEFAULT -1");
  }
}
