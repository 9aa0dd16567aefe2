/*
 * Upgrades 23 to 24 by adding a non-null contractIdValue integer to SubscriptionItem, which is 0
 * for rows that already exist.
 */
package com.taltator.ibpct.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_23_24_Impl extends Migration {
  public AppDatabase_AutoMigration_23_24_Impl() {
    super(23, 24);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `SubscriptionItem` ADD COLUMN `contractIdValue` INTEGER NOT NULL DEFAULT 0");
  }
}
