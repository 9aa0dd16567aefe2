/*
 * Upgrades the Room schema from version 27 to 28 by adding one text column to DeviceShareUserInfo.
 */
package com.taltator.ibpct.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_27_28_Impl extends Migration {
  public AppDatabase_AutoMigration_27_28_Impl() {
    super(27, 28);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase database) {
    // The column stays nullable, and existing rows get an empty string.
    database.execSQL("ALTER TABLE `DeviceShareUserInfo` ADD COLUMN `channelJsonStr` TEXT DEFAULT ''");
  }
}
