/*
 * Upgrades 18 to 19 by creating the SubscriptionItem table, keyed by contractId.
 */
package com.taltator.ibpct.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_18_19_Impl extends Migration {
  public AppDatabase_AutoMigration_18_19_Impl() {
    super(18, 19);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // The new table starts empty, so its NOT NULL integer columns need no DEFAULT, and IF NOT
    // EXISTS leaves a SubscriptionItem table that is already there as it is.
    db.execSQL("CREATE TABLE IF NOT EXISTS `SubscriptionItem` (`contractId` TEXT NOT NULL, `signingStatus` INTEGER NOT NULL, `nextDeductionTime` TEXT, `signingAmount` TEXT, `finalDeductionTime` TEXT, `serviceCycle` TEXT, `currency` INTEGER NOT NULL, `channel` INTEGER NOT NULL, `deviceId` TEXT, `lifeCycle` TEXT, `storageMax` TEXT, `videoType` TEXT, `payType` TEXT, `videoName` TEXT, `packageType` TEXT, `userId` TEXT, PRIMARY KEY(`contractId`))");
  }
}
