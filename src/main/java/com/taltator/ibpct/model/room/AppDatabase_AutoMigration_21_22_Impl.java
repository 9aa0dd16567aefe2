/*
 * Upgrades 21 to 22 by adding a non-null orderCreateTime to OrderPayRecord; rows stored before the
 * upgrade read 0.
 */
package com.taltator.ibpct.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_21_22_Impl extends Migration {
  public AppDatabase_AutoMigration_21_22_Impl() {
    super(21, 22);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `OrderPayRecord` ADD COLUMN `orderCreateTime` INTEGER NOT NULL DEFAULT 0");
  }
}
