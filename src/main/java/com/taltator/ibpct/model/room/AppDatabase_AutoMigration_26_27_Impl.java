/*
 * Upgrades the Room schema from version 26 to 27 by adding one integer column to the AppConfig
 * table.
 */
package com.taltator.ibpct.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

// 该类是为适配Room数据库版本升级过程
class AppDatabase_AutoMigration_26_27_Impl extends Migration {
  public AppDatabase_AutoMigration_26_27_Impl() {
    super(26, 27);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase database) {
    // SQLite needs a default for a NOT NULL column added to a table, so existing rows start at 0.
    database.execSQL("ALTER TABLE `AppConfig` ADD COLUMN `cloudExitDialogShowTime` INTEGER NOT NULL DEFAULT 0");
  }
}
