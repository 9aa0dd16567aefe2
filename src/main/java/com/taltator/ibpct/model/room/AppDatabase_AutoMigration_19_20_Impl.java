/*
 * Upgrades 19 to 20: OrderPayRecord gains autoRenewal and canRepurchase, and EffectiveOrder gains
 * autoRenewal, all non-null and 0 for existing rows.
 */
package com.taltator.ibpct.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_19_20_Impl extends Migration {
  public AppDatabase_AutoMigration_19_20_Impl() {
    super(19, 20);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `OrderPayRecord` ADD COLUMN `autoRenewal` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `OrderPayRecord` ADD COLUMN `canRepurchase` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `EffectiveOrder` ADD COLUMN `autoRenewal` INTEGER NOT NULL DEFAULT 0");
  }
}
