/*
 * Upgrades 14 to 15 by adding a non-null status column to EffectiveOrder; rows already there get
 * 0.
 */
package com.taltator.ibpct.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_14_15_Impl extends Migration {
  public AppDatabase_AutoMigration_14_15_Impl() {
    super(14, 15);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `EffectiveOrder` ADD COLUMN `status` INTEGER NOT NULL DEFAULT 0");
  }
}
