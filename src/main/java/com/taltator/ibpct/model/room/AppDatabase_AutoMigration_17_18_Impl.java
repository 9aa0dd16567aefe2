/*
 * Upgrades 17 to 18 by adding two non-null integer columns to DeviceCapability,
 * isSupportAllHttpProtocol and isSupportMergeSmartVideoSearch, each 0 for existing rows.
 */
package com.taltator.ibpct.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_17_18_Impl extends Migration {
  public AppDatabase_AutoMigration_17_18_Impl() {
    super(17, 18);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `DeviceCapability` ADD COLUMN `isSupportAllHttpProtocol` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `DeviceCapability` ADD COLUMN `isSupportMergeSmartVideoSearch` INTEGER NOT NULL DEFAULT 0");
  }
}
