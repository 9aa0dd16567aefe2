/*
 * Upgrades 15 to 16 by adding cloudType and userId to CustomCloudPageItem; existing rows get
 * cloudType -1 and userId ''.
 */
package com.taltator.ibpct.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_15_16_Impl extends Migration {
  public AppDatabase_AutoMigration_15_16_Impl() {
    super(15, 16);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // SQLite refuses to add a NOT NULL column without a non-null default, so DEFAULT -1 is
    // required here.
    db.execSQL("ALTER TABLE `CustomCloudPageItem` ADD COLUMN `cloudType` INTEGER NOT NULL DEFAULT -1");
    db.execSQL("ALTER TABLE `CustomCloudPageItem` ADD COLUMN `userId` TEXT DEFAULT ''");
  }
}
