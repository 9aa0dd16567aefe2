/*
 * Upgrades 22 to 23 by adding a non-null serviceCycleUnit to OrderPayRecord; existing rows get 1
 * rather than 0.
 */
package com.taltator.ibpct.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_22_23_Impl extends Migration {
  public AppDatabase_AutoMigration_22_23_Impl() {
    super(22, 23);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `OrderPayRecord` ADD COLUMN `serviceCycleUnit` INTEGER NOT NULL DEFAULT 1");
  }
}
