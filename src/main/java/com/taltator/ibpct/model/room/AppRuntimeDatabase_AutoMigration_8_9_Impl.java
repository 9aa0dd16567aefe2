/*
 * Upgrades the runtime Room database from version 8 to 9 by adding one integer column to
 * DeviceAll.
 */
package com.taltator.ibpct.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

// 该类是为适配Room数据库版本升级过程 8 -> 9
class AppRuntimeDatabase_AutoMigration_8_9_Impl extends Migration {
  public AppRuntimeDatabase_AutoMigration_8_9_Impl() {
    super(8, 9);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase database) {
    // Existing devices start at -1 rather than 0.
    database.execSQL("ALTER TABLE `DeviceAll` ADD COLUMN `revokeDetectStatus` INTEGER NOT NULL DEFAULT -1");
  }
}
