/*
 * Upgrades 16 to 17 by adding revokeDetectStatus to DeviceInfo; every row already present reads -1
 * afterwards.
 */
package com.taltator.ibpct.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_16_17_Impl extends Migration {
  public AppDatabase_AutoMigration_16_17_Impl() {
    super(16, 17);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `DeviceInfo` ADD COLUMN `revokeDetectStatus` INTEGER NOT NULL DEFAULT -1");
  }
}
