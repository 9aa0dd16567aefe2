/*
 * Upgrades 20 to 21 by adding a nullable serviceCycle text column to EffectiveOrder; existing rows
 * hold the string '0', not a number.
 */
package com.taltator.ibpct.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_20_21_Impl extends Migration {
  public AppDatabase_AutoMigration_20_21_Impl() {
    super(20, 21);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `EffectiveOrder` ADD COLUMN `serviceCycle` TEXT DEFAULT '0'");
  }
}
