/*
 * Writes, clears and queries six tables (SelfCloudVideo, CloudCurrentPackageInfo,
 * CloudVideoDateInMonth, SelfCloudVideoItem, CloudOrderItem, OrderPayRecord) through one
 * RoomDatabase, implementing SelfCloudDao. The constructor builds one insertion adapter per
 * entity, one deletion adapter and six reusable statements, all on the shared __db. Each write
 * method wraps one of them in a transaction that commits only if setTransactionSuccessful is
 * reached. Reads come in three shapes: blocking calls that return at once, LiveData that reruns
 * its Callable when its table changes, and LimitOffsetPagingSource pages that reload on change.
 * Entity reads look up column indexes by name per cursor and copy each row into a fresh object.
 */
package com.taltator.ibpct.model.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.taltator.ibpct.model.room.entity.CloudCurrentPackageInfo;
import com.taltator.ibpct.model.room.entity.CloudOrderItem;
import com.taltator.ibpct.model.room.entity.CloudVideoDateInMonth;
import com.taltator.ibpct.model.room.entity.OrderPayRecord;
import com.taltator.ibpct.model.room.entity.SelfCloudVideo;
import com.taltator.ibpct.model.room.entity.SelfCloudVideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Both warning kinds are silenced for the whole class. The protected finalize overrides in the
 * LiveData callbacks below override a method that Java marks deprecated, and the raw anonymous
 * subclasses of the library adapters sit under the same suppression.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SelfCloudDao_Impl implements SelfCloudDao {
  // Shared by every adapter, statement and query in this class. The constructor passes it to each
  // adapter, so all writes and reads go to this one database, and the transactions opened on it in
  // a method cover only that method's single adapter or statement call.
  private final RoomDatabase __db;

  // Writes SelfCloudVideo rows with INSERT OR REPLACE. When a new row clashes with a stored one on
  // a unique key, SQLite deletes the stored row and inserts the new one, so inserting the same
  // video twice replaces it instead of raising a constraint error.
  private final EntityInsertionAdapter<SelfCloudVideo> __insertionAdapterOfSelfCloudVideo;

  // Writes CloudCurrentPackageInfo rows under the same replace-on-conflict rule. The query method
  // reads this table back by deviceId and channel and maps only the first matching row, so what
  // the adapter stores for that pair is what observers see.
  private final EntityInsertionAdapter<CloudCurrentPackageInfo> __insertionAdapterOfCloudCurrentPackageInfo;

  // Writes CloudVideoDateInMonth rows made of deviceId, channel and dateString, replacing any
  // stored row they clash with on a unique key.
  private final EntityInsertionAdapter<CloudVideoDateInMonth> __insertionAdapterOfCloudVideoDateInMonth;

  // Writes SelfCloudVideoItem rows for both the single-item and the list insert. For a list, the
  // adapter binds and executes its one compiled statement once per element instead of compiling
  // per row.
  private final EntityInsertionAdapter<SelfCloudVideoItem> __insertionAdapterOfSelfCloudVideoItem;

  // Writes CloudOrderItem rows and is used only by insertCloudOrderItem. The two order list
  // queries later filter these rows by userId, deviceId, channel and status.
  private final EntityInsertionAdapter<CloudOrderItem> __insertionAdapterOfCloudOrderItem;

  // Writes OrderPayRecord rows. Its SQL wraps the id placeholder in nullif, so a zero id reaches
  // SQLite as NULL rather than as the number 0.
  private final EntityInsertionAdapter<OrderPayRecord> __insertionAdapterOfOrderPayRecord;

  // Deletes SelfCloudVideo rows matched on dcsmId alone; no other field of the object passed to
  // delete is read.
  private final EntityDeletionOrUpdateAdapter<SelfCloudVideo> __deletionAdapterOfSelfCloudVideo;

  // DELETE of every SelfCloudVideoItem row with one deviceId. Despite the field name it works on
  // the SelfCloudVideoItem table, never on SelfCloudVideo.
  private final SharedSQLiteStatement __preparedStmtOfClearAllCloudVideo;

  // Statement for the no-argument overload of clearAllCloudVideo, which empties SelfCloudVideoItem
  // for all devices with no filter.
  private final SharedSQLiteStatement __preparedStmtOfClearAllCloudVideo_1;

  // Deletes the SelfCloudVideoItem row or rows whose amId equals the bound value.
  private final SharedSQLiteStatement __preparedStmtOfClearCloudVideoById;

  // Updates chooseStatus on rows matched by amId; it backs setChooseStatus(String, int).
  private final SharedSQLiteStatement __preparedStmtOfSetChooseStatus;

  // Updates chooseStatus on every row of one deviceId; it backs setChooseStatus(int, String), the
  // overload whose arguments come in the other order.
  private final SharedSQLiteStatement __preparedStmtOfSetChooseStatus_1;

  // Empties the OrderPayRecord table in one statement, used by clearAllPayRecord.
  private final SharedSQLiteStatement __preparedStmtOfClearAllPayRecord;

  // Only creates the adapter and statement objects. None of their SQL is compiled here: a shared
  // statement calls createQuery the first time it is acquired, which happens inside the write
  // methods, so a syntax slip in one of these strings surfaces on first use, not at construction.
  public SelfCloudDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each adapter is an anonymous subclass supplying two things, the SQL in createQuery and a
    // bind method that fills its placeholders from one entity.
    this.__insertionAdapterOfSelfCloudVideo = new EntityInsertionAdapter<SelfCloudVideo>(__db) {
      @Override
      public String createQuery() {
        // The ten column names and ten placeholders must stay in the same order as the bind calls
        // below, which fill positions 1 to 10. Adding a column means changing the list, the
        // placeholder count and every later bind index together, or values land in the wrong
        // columns.
        return "INSERT OR REPLACE INTO `SelfCloudVideo` (`dcsmId`,`recordType`,`bjTypes`,`sysSlotTime`,`realSlotTime`,`tsStartTime`,`tsEndTime`,`videoTotalSize`,`videoTotalTime`,`videoThumb`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SelfCloudVideo value) {
        // Position 1 is dcsmId, the same value the deletion adapter matches on. All ten fields go
        // through bindLong, so this adapter never writes NULL into any SelfCloudVideo column;
        // whatever number a getter returns is stored.
        stmt.bindLong(1, value.getDcsmId());
        stmt.bindLong(2, value.getRecordType());
        stmt.bindLong(3, value.getBjTypes());
        stmt.bindLong(4, value.getSysSlotTime());
        stmt.bindLong(5, value.getRealSlotTime());
        stmt.bindLong(6, value.getTsStartTime());
        stmt.bindLong(7, value.getTsEndTime());
        stmt.bindLong(8, value.getVideoTotalSize());
        stmt.bindLong(9, value.getVideoTotalTime());
        stmt.bindLong(10, value.getVideoThumb());
      }
    };
    // Package-info adapter; unlike the SelfCloudVideo one it has text columns and therefore null
    // checks.
    this.__insertionAdapterOfCloudCurrentPackageInfo = new EntityInsertionAdapter<CloudCurrentPackageInfo>(__db) {
      @Override
      public String createQuery() {
        // Nine columns and nine placeholders, filled in this order by bind. iotId, packageName and
        // deviceId are text; the other six are numbers.
        return "INSERT OR REPLACE INTO `CloudCurrentPackageInfo` (`iotId`,`status`,`packageName`,`orderStartTime`,`orderEndTime`,`serviceDay`,`videoNum`,`deviceId`,`channel`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudCurrentPackageInfo value) {
        // Each nullable text getter is tested first, because bindString does not accept null; a
        // null value is written as SQL NULL instead.
        if (value.getIotId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIotId());
        }
        stmt.bindLong(2, value.getStatus());
        if (value.getPackageName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPackageName());
        }
        // Numeric fields need no null check and go straight through bindLong, so an unset number
        // is stored as whatever the getter returns, typically 0 for an int.
        stmt.bindLong(4, value.getOrderStartTime());
        stmt.bindLong(5, value.getOrderEndTime());
        stmt.bindLong(6, value.getServiceDay());
        stmt.bindLong(7, value.getVideoNum());
        if (value.getDeviceId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDeviceId());
        }
        // channel fills the last position. Together with deviceId it is the pair the query method
        // uses to find this row again, so both must be set for the row to be readable there.
        stmt.bindLong(9, value.getChannel());
      }
    };
    // Adapter for the month-dates table; the smallest adapter here, with three columns.
    this.__insertionAdapterOfCloudVideoDateInMonth = new EntityInsertionAdapter<CloudVideoDateInMonth>(__db) {
      @Override
      public String createQuery() {
        // Three columns. CloudVideoDateInMonth exposes deviceId, channel and dateString as fields,
        // so bind reads them directly rather than through getters.
        return "INSERT OR REPLACE INTO `CloudVideoDateInMonth` (`deviceId`,`channel`,`dateString`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudVideoDateInMonth value) {
        // A null deviceId is stored as NULL. queryCloudVideoDateInMonth compares deviceId with =,
        // and NULL = anything is never true in SQL, so such a row is not returned by that method.
        if (value.deviceId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.deviceId);
        }
        stmt.bindLong(2, value.channel);
        if (value.dateString == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.dateString);
        }
      }
    };
    // Item adapter shared by insert(SelfCloudVideoItem) and insert(List).
    this.__insertionAdapterOfSelfCloudVideoItem = new EntityInsertionAdapter<SelfCloudVideoItem>(__db) {
      @Override
      public String createQuery() {
        // Fourteen columns and fourteen placeholders. chooseStatus is written from the entity too,
        // so an insert that replaces a stored item overwrites any chooseStatus set earlier through
        // setChooseStatus.
        return "INSERT OR REPLACE INTO `SelfCloudVideoItem` (`amId`,`deviceId`,`channel`,`pic`,`type`,`alarmTime`,`isRead`,`eventId`,`typeName`,`deviceName`,`deviceModel`,`haveVideotape`,`chooseStatus`,`userId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SelfCloudVideoItem value) {
        // amId is the value the by-id delete, the by-id update and queryNextCloudVideo all match
        // on; a null amId is written as SQL NULL and then none of those can reach the row.
        if (value.amId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.amId);
        }
        if (value.deviceId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.deviceId);
        }
        // channel, type, alarmTime and isRead are bound as numbers. The paged queries filter on
        // channel and type and sort on alarmTime, so these are the values that decide where an
        // item shows up.
        stmt.bindLong(3, value.channel);
        if (value.pic == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.pic);
        }
        stmt.bindLong(5, value.type);
        stmt.bindLong(6, value.alarmTime);
        stmt.bindLong(7, value.isRead);
        if (value.eventId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.eventId);
        }
        if (value.typeName == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.typeName);
        }
        if (value.deviceName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.deviceName);
        }
        if (value.deviceModel == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.deviceModel);
        }
        // haveVideotape and chooseStatus are numeric. queryChooseSize counts rows whose
        // chooseStatus is 1, so the value stored here feeds straight into that count.
        stmt.bindLong(12, value.haveVideotape);
        stmt.bindLong(13, value.chooseStatus);
        if (value.userId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.userId);
        }
      }
    };
    // Order item adapter; the only caller is insertCloudOrderItem with a list.
    this.__insertionAdapterOfCloudOrderItem = new EntityInsertionAdapter<CloudOrderItem>(__db) {
      @Override
      public String createQuery() {
        // Eight columns, filled in this order: userId, deviceId, channel, packageName,
        // serviceCycle, status, startTime, endTime.
        return "INSERT OR REPLACE INTO `CloudOrderItem` (`userId`,`deviceId`,`channel`,`packageName`,`serviceCycle`,`status`,`startTime`,`endTime`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudOrderItem value) {
        // userId, deviceId and packageName are nullable text; the other five values are bound with
        // bindLong.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceId());
        }
        stmt.bindLong(3, value.getChannel());
        if (value.getPackageName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPackageName());
        }
        stmt.bindLong(5, value.getServiceCycle());
        // status is the column the old and current order lists split on: exactly 6 for one list, 5
        // or below for the other.
        stmt.bindLong(6, value.getStatus());
        stmt.bindLong(7, value.getStartTime());
        stmt.bindLong(8, value.getEndTime());
      }
    };
    // Payment record adapter, used only for lists through insertCloudOrderRecord.
    this.__insertionAdapterOfOrderPayRecord = new EntityInsertionAdapter<OrderPayRecord>(__db) {
      @Override
      public String createQuery() {
        // Twenty-six columns. nullif(?, 0) yields NULL when the bound id is 0 and the id itself
        // otherwise, so a record carrying id 0 is inserted with a NULL id, while any other id is
        // inserted as given and, under OR REPLACE, replaces a stored row it clashes with.
        return "INSERT OR REPLACE INTO `OrderPayRecord` (`id`,`orderId`,`orderIdNo`,`cloudType`,`payId`,`packageName`,`serviceCycle`,`serviceCycleUnit`,`status`,`storageMax`,`orderCreateTime`,`startTimeSec`,`endTimeSec`,`lifeCycle`,`maxSupportDeviceSize`,`deadlineTimeMin`,`payType`,`basePackageName`,`orderType`,`deviceName`,`getItTime`,`price`,`currency`,`channel`,`autoRenewal`,`canRepurchase`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderPayRecord value) {
        // Position 1 gets the raw id; the nullif in the SQL, not this call, turns 0 into NULL.
        // Example: id 0 binds 0 and inserts NULL; id 42 binds and inserts 42.
        stmt.bindLong(1, value.id);
        if (value.orderId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.orderId);
        }
        if (value.orderIdNo == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.orderIdNo);
        }
        // cloudType, like every int and long field of this entity, has no null path and is bound
        // with bindLong.
        stmt.bindLong(4, value.cloudType);
        if (value.payId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.payId);
        }
        if (value.packageName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.packageName);
        }
        // serviceCycle is a String on this entity, so it takes the null check and bindString,
        // while serviceCycleUnit next to it is numeric.
        if (value.serviceCycle == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.serviceCycle);
        }
        stmt.bindLong(8, value.serviceCycleUnit);
        stmt.bindLong(9, value.status);
        if (value.storageMax == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.storageMax);
        }
        // orderCreateTime, startTimeSec and endTimeSec are bound as longs and read back with
        // getLong by every query of this table, so their full range survives the round trip.
        stmt.bindLong(11, value.orderCreateTime);
        stmt.bindLong(12, value.startTimeSec);
        stmt.bindLong(13, value.endTimeSec);
        if (value.lifeCycle == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.lifeCycle);
        }
        stmt.bindLong(15, value.maxSupportDeviceSize);
        // deadlineTimeMin and payType are plain numbers; deadlineTimeMin is also read back with
        // getLong.
        stmt.bindLong(16, value.deadlineTimeMin);
        stmt.bindLong(17, value.payType);
        if (value.basePackageName == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.basePackageName);
        }
        stmt.bindLong(19, value.orderType);
        if (value.deviceName == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.deviceName);
        }
        stmt.bindLong(21, value.getItTime);
        if (value.price == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.price);
        }
        stmt.bindLong(23, value.currency);
        // channel is a String on OrderPayRecord, unlike the int channel of the other entities, so
        // here it gets a null check and bindString.
        if (value.channel == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.channel);
        }
        // autoRenewal and canRepurchase fill positions 25 and 26, the last two; their order
        // matches the end of the column list.
        stmt.bindLong(25, value.autoRenewal);
        stmt.bindLong(26, value.canRepurchase);
      }
    };
    // Deletion adapter; handle binds one entity and runs this DELETE once.
    this.__deletionAdapterOfSelfCloudVideo = new EntityDeletionOrUpdateAdapter<SelfCloudVideo>(__db) {
      @Override
      public String createQuery() {
        // Matches on dcsmId alone; the delete method is the only user of this adapter.
        return "DELETE FROM `SelfCloudVideo` WHERE `dcsmId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SelfCloudVideo value) {
        // Only dcsmId is bound, so two different SelfCloudVideo objects with the same dcsmId
        // delete the same row.
        stmt.bindLong(1, value.getDcsmId());
      }
    };
    // Each shared statement below overrides only createQuery; its arguments are bound by the
    // calling method after acquire.
    this.__preparedStmtOfClearAllCloudVideo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One placeholder for deviceId, bound by clearAllCloudVideo(String).
        final String _query = "DELETE FROM SelfCloudVideoItem WHERE deviceId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllCloudVideo_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every SelfCloudVideoItem row goes, for all devices and channels.
        final String _query = "DELETE FROM SelfCloudVideoItem";
        return _query;
      }
    };
    // Statement for clearCloudVideoById.
    this.__preparedStmtOfClearCloudVideoById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes by amId; if several rows share an amId, all of them are removed.
        final String _query = "DELETE FROM SelfCloudVideoItem WHERE amId = ?";
        return _query;
      }
    };
    // Statement for setChooseStatus(String, int).
    this.__preparedStmtOfSetChooseStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // chooseStatus is placeholder 1 and amId placeholder 2, because SET comes before WHERE;
        // the method binds them in that order.
        final String _query = "UPDATE SelfCloudVideoItem SET chooseStatus = ? WHERE amId = ?";
        return _query;
      }
    };
    // Statement for setChooseStatus(int, String).
    this.__preparedStmtOfSetChooseStatus_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same update scoped to a deviceId, so one call sets or clears chooseStatus on every item
        // of a device at once, across all its channels and types.
        final String _query = "UPDATE SelfCloudVideoItem SET chooseStatus = ? WHERE deviceId = ?";
        return _query;
      }
    };
    // Statement for clearAllPayRecord.
    this.__preparedStmtOfClearAllPayRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every payment record; insertCloudOrderRecord can refill the table afterwards.
        final String _query = "DELETE FROM OrderPayRecord";
        return _query;
      }
    };
  }

  // Runs the adapter insert inside a transaction: if it throws, setTransactionSuccessful is
  // skipped and endTransaction rolls back, so no half-written state is committed.
  @Override
  public void insert(final SelfCloudVideo selfCloudVideo) {
    // Fails with an exception when the caller runs inside a suspending transaction context on a
    // thread that does not hold that transaction, where a blocking call could wait forever. Each
    // write method here calls this before touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSelfCloudVideo.insert(selfCloudVideo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same transaction pattern for one package-info row. Because the adapter uses OR REPLACE,
  // inserting a row that clashes with a stored one also acts as an update of it.
  @Override
  public void insert(final CloudCurrentPackageInfo cloudCurrentPackageInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCloudCurrentPackageInfo.insert(cloudCurrentPackageInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Stores one CloudVideoDateInMonth row. LiveData from queryCloudVideoDateInMonth watches this
  // table, so its observers get a fresh value after this transaction commits.
  @Override
  public void insert(final CloudVideoDateInMonth cloudVideoDateInMonth) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCloudVideoDateInMonth.insert(cloudVideoDateInMonth);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Single-item insert; the list overload below shares the same adapter and compiled statement.
  @Override
  public void insert(final SelfCloudVideoItem selfCloudVideoItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSelfCloudVideoItem.insert(selfCloudVideoItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list goes in under one transaction, so if any element fails, none of the list is
  // kept. An empty list runs no insert and commits an empty transaction; a LiveData watching the
  // table is not rerun then, since nothing changed.
  @Override
  public void insert(final List<SelfCloudVideoItem> selfCloudVideoItemList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSelfCloudVideoItem.insert(selfCloudVideoItemList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Batch insert of order items with the same all-or-nothing transaction; stored rows that clash
  // on a unique key are replaced.
  @Override
  public void insertCloudOrderItem(final List<CloudOrderItem> cloudOrderItemList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCloudOrderItem.insert(cloudOrderItemList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Batch insert of payment records; through the adapter's nullif, each record with id 0 reaches
  // the table with a NULL id.
  @Override
  public void insertCloudOrderRecord(final List<OrderPayRecord> cloudOrderItemList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrderPayRecord.insert(cloudOrderItemList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handle returns the number of rows deleted, which this void method drops; deleting an object
  // whose dcsmId matches no row is not an error.
  @Override
  public void delete(final SelfCloudVideo selfCloudVideo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSelfCloudVideo.handle(selfCloudVideo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes SelfCloudVideoItem rows of one device. A null deviceId is bound as NULL, and deviceId
  // = NULL is never true in SQL, so that call deletes nothing.
  @Override
  public void clearAllCloudVideo(final String deviceId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the cached compiled statement if no other caller holds it, and otherwise
    // compiles a fresh one; either way it must be paired with release.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllCloudVideo.acquire();
    int _argIndex = 1;
    if (deviceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deviceId);
    }
    // Binding happens before the transaction starts; only the execute call sits inside it, so the
    // transaction is held only for the DELETE itself.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and returns the statement to the shared slot; without
      // it every later acquire would have to compile a new statement.
      __preparedStmtOfClearAllCloudVideo.release(_stmt);
    }
  }

  // Empties SelfCloudVideoItem for all devices; queryMediaDataSize afterwards returns 0 for every
  // deviceId.
  @Override
  public void clearAllCloudVideo() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllCloudVideo_1.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllCloudVideo_1.release(_stmt);
    }
  }

  // Deletes by amId; a null amId matches nothing, for the same NULL comparison reason as the
  // deviceId delete.
  @Override
  public void clearCloudVideoById(final String amId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearCloudVideoById.acquire();
    int _argIndex = 1;
    if (amId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, amId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearCloudVideoById.release(_stmt);
    }
  }

  // Returns the number of rows whose chooseStatus was set. Example: an amId stored once gives 1;
  // an amId not stored gives 0, and so does a null amId.
  @Override
  public int setChooseStatus(final String amId, final int chooseStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetChooseStatus.acquire();
    int _argIndex = 1;
    // chooseStatus fills placeholder 1 to match the SET clause; swapping these indexes would
    // compare amId against the status and write the amId text into chooseStatus.
    _stmt.bindLong(_argIndex, chooseStatus);
    _argIndex = 2;
    if (amId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, amId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports how many rows the UPDATE touched, which becomes the return
      // value.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      // The count is returned from inside try; the finally block still ends the transaction and
      // releases the statement before the caller receives it.
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetChooseStatus.release(_stmt);
    }
  }

  // Sets chooseStatus on every item of a device and returns how many rows changed. The overloads
  // differ only in argument order: (1, "dev") targets deviceId "dev", while ("dev", 1) targets
  // amId "dev".
  @Override
  public int setChooseStatus(final int chooseStatus, final String deviceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetChooseStatus_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, chooseStatus);
    _argIndex = 2;
    if (deviceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deviceId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      // A device with 12 stored items returns 12 here, whatever their earlier chooseStatus was,
      // since the WHERE tests only deviceId.
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetChooseStatus_1.release(_stmt);
    }
  }

  // Deletes every OrderPayRecord row. LiveData from queryCloudRecordItem then recomputes and emits
  // null, and paging sources over this table invalidate.
  @Override
  public void clearAllPayRecord() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllPayRecord.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllPayRecord.release(_stmt);
    }
  }

  // Returns a LiveData recomputed each time CloudCurrentPackageInfo changes; it emits null while
  // no row has this deviceId and channel. The SQL runs on a background executor when the LiveData
  // has active observers, not on the calling thread.
  @Override
  public LiveData<CloudCurrentPackageInfo> query(final String deviceId, final int channel) {
    final String _sql = "SELECT * FROM CloudCurrentPackageInfo WHERE deviceId = ? AND channel = ?";
    // Takes a pooled query object with two argument slots; it stays bound for the LiveData's whole
    // life and goes back to the pool only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, channel);
    // The table array names which writes rerun call(); writes to any other table leave this
    // LiveData alone. false means call() runs without a wrapping transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"CloudCurrentPackageInfo"}, false, new Callable<CloudCurrentPackageInfo>() {
      @Override
      public CloudCurrentPackageInfo call() throws Exception {
        // false tells DBUtil not to copy the cursor; the cursor is read right here and closed in
        // finally, so it never escapes call().
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are found by name in the SELECT * result, so the physical column order does
          // not matter; a column absent from the table throws IllegalArgumentException.
          final int _cursorIndexOfIotId = CursorUtil.getColumnIndexOrThrow(_cursor, "iotId");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfOrderStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "orderStartTime");
          final int _cursorIndexOfOrderEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "orderEndTime");
          final int _cursorIndexOfServiceDay = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceDay");
          final int _cursorIndexOfVideoNum = CursorUtil.getColumnIndexOrThrow(_cursor, "videoNum");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final CloudCurrentPackageInfo _result;
          // moveToFirst is false on an empty result, giving null; with several matching rows only
          // the first one the cursor returns is mapped.
          if (_cursor.moveToFirst()) {
            _result = new CloudCurrentPackageInfo();
            final String _tmpIotId;
            if (_cursor.isNull(_cursorIndexOfIotId)) {
              _tmpIotId = null;
            } else {
              _tmpIotId = _cursor.getString(_cursorIndexOfIotId);
            }
            // Values go through setters into a new object on each run, so an observer never sees
            // the object from an earlier emission change under it.
            _result.setIotId(_tmpIotId);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _result.setStatus(_tmpStatus);
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            _result.setPackageName(_tmpPackageName);
            final int _tmpOrderStartTime;
            // orderStartTime and orderEndTime are read with getInt, like the other numeric columns
            // of this entity, and passed to int setters.
            _tmpOrderStartTime = _cursor.getInt(_cursorIndexOfOrderStartTime);
            _result.setOrderStartTime(_tmpOrderStartTime);
            final int _tmpOrderEndTime;
            _tmpOrderEndTime = _cursor.getInt(_cursorIndexOfOrderEndTime);
            _result.setOrderEndTime(_tmpOrderEndTime);
            final int _tmpServiceDay;
            _tmpServiceDay = _cursor.getInt(_cursorIndexOfServiceDay);
            _result.setServiceDay(_tmpServiceDay);
            final int _tmpVideoNum;
            _tmpVideoNum = _cursor.getInt(_cursorIndexOfVideoNum);
            _result.setVideoNum(_tmpVideoNum);
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            _result.setDeviceId(_tmpDeviceId);
            final int _tmpChannel;
            _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
            _result.setChannel(_tmpChannel);
          } else {
            // No row yet for this pair: observers receive null, not an empty object.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is handed back when the Callable is finalized rather than after call(),
        // so every rerun of call() reuses the same bound arguments.
        _statement.release();
      }
    });
  }

  // Same LiveData pattern for CloudVideoDateInMonth: null until a row with this deviceId and
  // channel exists, then the first such row.
  @Override
  public LiveData<CloudVideoDateInMonth> queryCloudVideoDateInMonth(final String deviceId,
      final int channel) {
    final String _sql = "SELECT * FROM CloudVideoDateInMonth WHERE deviceId = ? AND channel = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, channel);
    // Watches only CloudVideoDateInMonth; writes to the other five tables never rerun this query.
    return __db.getInvalidationTracker().createLiveData(new String[] {"CloudVideoDateInMonth"}, false, new Callable<CloudVideoDateInMonth>() {
      @Override
      public CloudVideoDateInMonth call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOfDateString = CursorUtil.getColumnIndexOrThrow(_cursor, "dateString");
          final CloudVideoDateInMonth _result;
          if (_cursor.moveToFirst()) {
            _result = new CloudVideoDateInMonth();
            // Fields are assigned directly because this entity exposes them; null text columns
            // stay null.
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _result.deviceId = null;
            } else {
              _result.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            // channel is never null in Java since it is read with getInt; a NULL in the column
            // reads as 0.
            _result.channel = _cursor.getInt(_cursorIndexOfChannel);
            if (_cursor.isNull(_cursorIndexOfDateString)) {
              _result.dateString = null;
            } else {
              _result.dateString = _cursor.getString(_cursorIndexOfDateString);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Paged list of one device's items for a channel and a type, newest alarmTime first.
  // LimitOffsetPagingSource wraps this SQL in LIMIT and OFFSET for each page and invalidates
  // itself when SelfCloudVideoItem changes; a new source is then obtained by calling this method
  // again.
  @Override
  public PagingSource<Integer, SelfCloudVideoItem> queryCloudVideoList(final String deviceId,
      final int channel, final int type) {
    // ORDER BY alarmTime DESC keeps pages in a fixed order between loads; rows with equal
    // alarmTime have no tie-breaker, so their relative order is whatever SQLite returns.
    final String _sql = "SELECT * FROM SelfCloudVideoItem WHERE deviceId = ? AND channel = ? AND type = ? ORDER BY alarmTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, channel);
    _argIndex = 3;
    _statement.bindLong(_argIndex, type);
    // The paging source takes over the bound statement; the table name passed here is what it
    // watches for invalidation.
    return new LimitOffsetPagingSource<SelfCloudVideoItem>(_statement, __db, "SelfCloudVideoItem") {
      @Override
      protected List<SelfCloudVideoItem> convertRows(Cursor cursor) {
        final int _cursorIndexOfAmId = CursorUtil.getColumnIndexOrThrow(cursor, "amId");
        final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
        final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
        final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(cursor, "pic");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(cursor, "alarmTime");
        final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(cursor, "isRead");
        final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(cursor, "eventId");
        final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(cursor, "typeName");
        final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(cursor, "deviceName");
        final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(cursor, "deviceModel");
        final int _cursorIndexOfHaveVideotape = CursorUtil.getColumnIndexOrThrow(cursor, "haveVideotape");
        final int _cursorIndexOfChooseStatus = CursorUtil.getColumnIndexOrThrow(cursor, "chooseStatus");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
        // The list is sized to the page's row count, for example 20 for a full page of 20 rows, so
        // adding items never regrows it.
        final List<SelfCloudVideoItem> _result = new ArrayList<SelfCloudVideoItem>(cursor.getCount());
        // The page cursor starts before its first row, so moveToNext visits every row; an empty
        // page yields an empty list.
        while(cursor.moveToNext()) {
          final SelfCloudVideoItem _item;
          _item = new SelfCloudVideoItem();
          // Text columns get an isNull check and map NULL to null; int columns use getInt, which
          // yields 0 for NULL.
          if (cursor.isNull(_cursorIndexOfAmId)) {
            _item.amId = null;
          } else {
            _item.amId = cursor.getString(_cursorIndexOfAmId);
          }
          if (cursor.isNull(_cursorIndexOfDeviceId)) {
            _item.deviceId = null;
          } else {
            _item.deviceId = cursor.getString(_cursorIndexOfDeviceId);
          }
          _item.channel = cursor.getInt(_cursorIndexOfChannel);
          if (cursor.isNull(_cursorIndexOfPic)) {
            _item.pic = null;
          } else {
            _item.pic = cursor.getString(_cursorIndexOfPic);
          }
          _item.type = cursor.getInt(_cursorIndexOfType);
          _item.alarmTime = cursor.getInt(_cursorIndexOfAlarmTime);
          _item.isRead = cursor.getInt(_cursorIndexOfIsRead);
          if (cursor.isNull(_cursorIndexOfEventId)) {
            _item.eventId = null;
          } else {
            _item.eventId = cursor.getString(_cursorIndexOfEventId);
          }
          if (cursor.isNull(_cursorIndexOfTypeName)) {
            _item.typeName = null;
          } else {
            _item.typeName = cursor.getString(_cursorIndexOfTypeName);
          }
          if (cursor.isNull(_cursorIndexOfDeviceName)) {
            _item.deviceName = null;
          } else {
            _item.deviceName = cursor.getString(_cursorIndexOfDeviceName);
          }
          if (cursor.isNull(_cursorIndexOfDeviceModel)) {
            _item.deviceModel = null;
          } else {
            _item.deviceModel = cursor.getString(_cursorIndexOfDeviceModel);
          }
          _item.haveVideotape = cursor.getInt(_cursorIndexOfHaveVideotape);
          _item.chooseStatus = cursor.getInt(_cursorIndexOfChooseStatus);
          if (cursor.isNull(_cursorIndexOfUserId)) {
            _item.userId = null;
          } else {
            _item.userId = cursor.getString(_cursorIndexOfUserId);
          }
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Adds alarmTime >= beginTime to the filter, an inclusive bound. Example: beginTime 1000 keeps
  // items at 1000 and 1500 and drops one at 999.
  @Override
  public PagingSource<Integer, SelfCloudVideoItem> queryCloudVideoList(final String deviceId,
      final int channel, final int type, final int beginTime) {
    final String _sql = "SELECT * FROM SelfCloudVideoItem WHERE deviceId = ? AND channel = ? AND type = ? AND alarmTime >= ? ORDER BY alarmTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, channel);
    _argIndex = 3;
    _statement.bindLong(_argIndex, type);
    _argIndex = 4;
    // beginTime is the fourth placeholder, after deviceId, channel and type, matching its place in
    // the WHERE clause.
    _statement.bindLong(_argIndex, beginTime);
    return new LimitOffsetPagingSource<SelfCloudVideoItem>(_statement, __db, "SelfCloudVideoItem") {
      @Override
      protected List<SelfCloudVideoItem> convertRows(Cursor cursor) {
        final int _cursorIndexOfAmId = CursorUtil.getColumnIndexOrThrow(cursor, "amId");
        final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
        final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
        final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(cursor, "pic");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(cursor, "alarmTime");
        final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(cursor, "isRead");
        final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(cursor, "eventId");
        final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(cursor, "typeName");
        final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(cursor, "deviceName");
        final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(cursor, "deviceModel");
        final int _cursorIndexOfHaveVideotape = CursorUtil.getColumnIndexOrThrow(cursor, "haveVideotape");
        final int _cursorIndexOfChooseStatus = CursorUtil.getColumnIndexOrThrow(cursor, "chooseStatus");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
        // Same per-page mapping as the three-argument overload; only the SQL and its bindings
        // differ.
        final List<SelfCloudVideoItem> _result = new ArrayList<SelfCloudVideoItem>(cursor.getCount());
        while(cursor.moveToNext()) {
          final SelfCloudVideoItem _item;
          _item = new SelfCloudVideoItem();
          if (cursor.isNull(_cursorIndexOfAmId)) {
            _item.amId = null;
          } else {
            _item.amId = cursor.getString(_cursorIndexOfAmId);
          }
          if (cursor.isNull(_cursorIndexOfDeviceId)) {
            _item.deviceId = null;
          } else {
            _item.deviceId = cursor.getString(_cursorIndexOfDeviceId);
          }
          _item.channel = cursor.getInt(_cursorIndexOfChannel);
          if (cursor.isNull(_cursorIndexOfPic)) {
            _item.pic = null;
          } else {
            _item.pic = cursor.getString(_cursorIndexOfPic);
          }
          _item.type = cursor.getInt(_cursorIndexOfType);
          _item.alarmTime = cursor.getInt(_cursorIndexOfAlarmTime);
          _item.isRead = cursor.getInt(_cursorIndexOfIsRead);
          if (cursor.isNull(_cursorIndexOfEventId)) {
            _item.eventId = null;
          } else {
            _item.eventId = cursor.getString(_cursorIndexOfEventId);
          }
          if (cursor.isNull(_cursorIndexOfTypeName)) {
            _item.typeName = null;
          } else {
            _item.typeName = cursor.getString(_cursorIndexOfTypeName);
          }
          if (cursor.isNull(_cursorIndexOfDeviceName)) {
            _item.deviceName = null;
          } else {
            _item.deviceName = cursor.getString(_cursorIndexOfDeviceName);
          }
          if (cursor.isNull(_cursorIndexOfDeviceModel)) {
            _item.deviceModel = null;
          } else {
            _item.deviceModel = cursor.getString(_cursorIndexOfDeviceModel);
          }
          _item.haveVideotape = cursor.getInt(_cursorIndexOfHaveVideotape);
          _item.chooseStatus = cursor.getInt(_cursorIndexOfChooseStatus);
          if (cursor.isNull(_cursorIndexOfUserId)) {
            _item.userId = null;
          } else {
            _item.userId = cursor.getString(_cursorIndexOfUserId);
          }
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Two-argument overload: every type for the device and channel, still newest alarmTime first.
  @Override
  public PagingSource<Integer, SelfCloudVideoItem> queryCloudVideoList(final String deviceId,
      final int channel) {
    final String _sql = "SELECT * FROM SelfCloudVideoItem WHERE deviceId = ? AND channel = ? ORDER BY alarmTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, channel);
    // Watches the same table, so inserting, deleting or updating any SelfCloudVideoItem row, even
    // of another device, invalidates this source.
    return new LimitOffsetPagingSource<SelfCloudVideoItem>(_statement, __db, "SelfCloudVideoItem") {
      @Override
      protected List<SelfCloudVideoItem> convertRows(Cursor cursor) {
        final int _cursorIndexOfAmId = CursorUtil.getColumnIndexOrThrow(cursor, "amId");
        final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
        final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
        final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(cursor, "pic");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(cursor, "alarmTime");
        final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(cursor, "isRead");
        final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(cursor, "eventId");
        final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(cursor, "typeName");
        final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(cursor, "deviceName");
        final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(cursor, "deviceModel");
        final int _cursorIndexOfHaveVideotape = CursorUtil.getColumnIndexOrThrow(cursor, "haveVideotape");
        final int _cursorIndexOfChooseStatus = CursorUtil.getColumnIndexOrThrow(cursor, "chooseStatus");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
        final List<SelfCloudVideoItem> _result = new ArrayList<SelfCloudVideoItem>(cursor.getCount());
        while(cursor.moveToNext()) {
          final SelfCloudVideoItem _item;
          _item = new SelfCloudVideoItem();
          if (cursor.isNull(_cursorIndexOfAmId)) {
            _item.amId = null;
          } else {
            _item.amId = cursor.getString(_cursorIndexOfAmId);
          }
          if (cursor.isNull(_cursorIndexOfDeviceId)) {
            _item.deviceId = null;
          } else {
            _item.deviceId = cursor.getString(_cursorIndexOfDeviceId);
          }
          _item.channel = cursor.getInt(_cursorIndexOfChannel);
          if (cursor.isNull(_cursorIndexOfPic)) {
            _item.pic = null;
          } else {
            _item.pic = cursor.getString(_cursorIndexOfPic);
          }
          _item.type = cursor.getInt(_cursorIndexOfType);
          _item.alarmTime = cursor.getInt(_cursorIndexOfAlarmTime);
          _item.isRead = cursor.getInt(_cursorIndexOfIsRead);
          if (cursor.isNull(_cursorIndexOfEventId)) {
            _item.eventId = null;
          } else {
            _item.eventId = cursor.getString(_cursorIndexOfEventId);
          }
          if (cursor.isNull(_cursorIndexOfTypeName)) {
            _item.typeName = null;
          } else {
            _item.typeName = cursor.getString(_cursorIndexOfTypeName);
          }
          if (cursor.isNull(_cursorIndexOfDeviceName)) {
            _item.deviceName = null;
          } else {
            _item.deviceName = cursor.getString(_cursorIndexOfDeviceName);
          }
          if (cursor.isNull(_cursorIndexOfDeviceModel)) {
            _item.deviceModel = null;
          } else {
            _item.deviceModel = cursor.getString(_cursorIndexOfDeviceModel);
          }
          _item.haveVideotape = cursor.getInt(_cursorIndexOfHaveVideotape);
          _item.chooseStatus = cursor.getInt(_cursorIndexOfChooseStatus);
          if (cursor.isNull(_cursorIndexOfUserId)) {
            _item.userId = null;
          } else {
            _item.userId = cursor.getString(_cursorIndexOfUserId);
          }
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Lists all types from beginTime onward. It carries its own name because
  // queryCloudVideoList(String, int, int) already takes type as its third int, and Java cannot
  // have two methods with that same signature.
  @Override
  public PagingSource<Integer, SelfCloudVideoItem> queryCloudVideoListNoType(final String deviceId,
      final int channel, final int beginTime) {
    final String _sql = "SELECT * FROM SelfCloudVideoItem WHERE deviceId = ? AND channel = ? AND alarmTime >= ? ORDER BY alarmTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, channel);
    _argIndex = 3;
    // beginTime is the third placeholder here, since there is no type filter before it.
    _statement.bindLong(_argIndex, beginTime);
    return new LimitOffsetPagingSource<SelfCloudVideoItem>(_statement, __db, "SelfCloudVideoItem") {
      @Override
      protected List<SelfCloudVideoItem> convertRows(Cursor cursor) {
        final int _cursorIndexOfAmId = CursorUtil.getColumnIndexOrThrow(cursor, "amId");
        final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
        final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
        final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(cursor, "pic");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(cursor, "alarmTime");
        final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(cursor, "isRead");
        final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(cursor, "eventId");
        final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(cursor, "typeName");
        final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(cursor, "deviceName");
        final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(cursor, "deviceModel");
        final int _cursorIndexOfHaveVideotape = CursorUtil.getColumnIndexOrThrow(cursor, "haveVideotape");
        final int _cursorIndexOfChooseStatus = CursorUtil.getColumnIndexOrThrow(cursor, "chooseStatus");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
        final List<SelfCloudVideoItem> _result = new ArrayList<SelfCloudVideoItem>(cursor.getCount());
        while(cursor.moveToNext()) {
          final SelfCloudVideoItem _item;
          _item = new SelfCloudVideoItem();
          if (cursor.isNull(_cursorIndexOfAmId)) {
            _item.amId = null;
          } else {
            _item.amId = cursor.getString(_cursorIndexOfAmId);
          }
          if (cursor.isNull(_cursorIndexOfDeviceId)) {
            _item.deviceId = null;
          } else {
            _item.deviceId = cursor.getString(_cursorIndexOfDeviceId);
          }
          _item.channel = cursor.getInt(_cursorIndexOfChannel);
          if (cursor.isNull(_cursorIndexOfPic)) {
            _item.pic = null;
          } else {
            _item.pic = cursor.getString(_cursorIndexOfPic);
          }
          _item.type = cursor.getInt(_cursorIndexOfType);
          _item.alarmTime = cursor.getInt(_cursorIndexOfAlarmTime);
          _item.isRead = cursor.getInt(_cursorIndexOfIsRead);
          if (cursor.isNull(_cursorIndexOfEventId)) {
            _item.eventId = null;
          } else {
            _item.eventId = cursor.getString(_cursorIndexOfEventId);
          }
          if (cursor.isNull(_cursorIndexOfTypeName)) {
            _item.typeName = null;
          } else {
            _item.typeName = cursor.getString(_cursorIndexOfTypeName);
          }
          if (cursor.isNull(_cursorIndexOfDeviceName)) {
            _item.deviceName = null;
          } else {
            _item.deviceName = cursor.getString(_cursorIndexOfDeviceName);
          }
          if (cursor.isNull(_cursorIndexOfDeviceModel)) {
            _item.deviceModel = null;
          } else {
            _item.deviceModel = cursor.getString(_cursorIndexOfDeviceModel);
          }
          _item.haveVideotape = cursor.getInt(_cursorIndexOfHaveVideotape);
          _item.chooseStatus = cursor.getInt(_cursorIndexOfChooseStatus);
          if (cursor.isNull(_cursorIndexOfUserId)) {
            _item.userId = null;
          } else {
            _item.userId = cursor.getString(_cursorIndexOfUserId);
          }
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Unpaged LiveData form of the two-argument list: every matching item is loaded on each run, and
  // the whole list is rebuilt whenever SelfCloudVideoItem changes.
  @Override
  public LiveData<List<SelfCloudVideoItem>> queryCloudVideoListLiveData(final String deviceId,
      final int channel) {
    final String _sql = "SELECT * FROM SelfCloudVideoItem WHERE deviceId = ? AND channel = ? ORDER BY alarmTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, channel);
    // Any write to SelfCloudVideoItem, including setChooseStatus on another device, reruns this
    // query and emits a new list.
    return __db.getInvalidationTracker().createLiveData(new String[] {"SelfCloudVideoItem"}, false, new Callable<List<SelfCloudVideoItem>>() {
      @Override
      public List<SelfCloudVideoItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAmId = CursorUtil.getColumnIndexOrThrow(_cursor, "amId");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmTime");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "typeName");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
          final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
          final int _cursorIndexOfHaveVideotape = CursorUtil.getColumnIndexOrThrow(_cursor, "haveVideotape");
          final int _cursorIndexOfChooseStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "chooseStatus");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          // No matches give an empty list, so the values this LiveData emits are lists, not null.
          final List<SelfCloudVideoItem> _result = new ArrayList<SelfCloudVideoItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SelfCloudVideoItem _item;
            _item = new SelfCloudVideoItem();
            if (_cursor.isNull(_cursorIndexOfAmId)) {
              _item.amId = null;
            } else {
              _item.amId = _cursor.getString(_cursorIndexOfAmId);
            }
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _item.deviceId = null;
            } else {
              _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            _item.channel = _cursor.getInt(_cursorIndexOfChannel);
            if (_cursor.isNull(_cursorIndexOfPic)) {
              _item.pic = null;
            } else {
              _item.pic = _cursor.getString(_cursorIndexOfPic);
            }
            _item.type = _cursor.getInt(_cursorIndexOfType);
            _item.alarmTime = _cursor.getInt(_cursorIndexOfAlarmTime);
            _item.isRead = _cursor.getInt(_cursorIndexOfIsRead);
            if (_cursor.isNull(_cursorIndexOfEventId)) {
              _item.eventId = null;
            } else {
              _item.eventId = _cursor.getString(_cursorIndexOfEventId);
            }
            if (_cursor.isNull(_cursorIndexOfTypeName)) {
              _item.typeName = null;
            } else {
              _item.typeName = _cursor.getString(_cursorIndexOfTypeName);
            }
            if (_cursor.isNull(_cursorIndexOfDeviceName)) {
              _item.deviceName = null;
            } else {
              _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
            }
            if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
              _item.deviceModel = null;
            } else {
              _item.deviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
            }
            _item.haveVideotape = _cursor.getInt(_cursorIndexOfHaveVideotape);
            _item.chooseStatus = _cursor.getInt(_cursorIndexOfChooseStatus);
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _item.userId = null;
            } else {
              _item.userId = _cursor.getString(_cursorIndexOfUserId);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when a column lookup throws; the pooled query itself stays
          // alive for later reruns.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Pages order items of one user, device and channel whose status is exactly 6, newest startTime
  // first.
  @Override
  public PagingSource<Integer, CloudOrderItem> queryOldCloudOrderItemList(final String userId,
      final String deviceId, final int channel) {
    // status = 6 is the only value this list takes. Order items with status 7 or above appear in
    // neither this list nor the current one, which stops at 5.
    final String _sql = "SELECT * FROM CloudOrderItem WHERE userId = ? AND deviceId = ? AND channel = ? AND status = 6 ORDER BY startTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null userId or deviceId is bound as NULL, and = NULL never matches, so the page is empty
    // for it.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, channel);
    // Invalidates on any CloudOrderItem write, for example a new insertCloudOrderItem batch.
    return new LimitOffsetPagingSource<CloudOrderItem>(_statement, __db, "CloudOrderItem") {
      @Override
      protected List<CloudOrderItem> convertRows(Cursor cursor) {
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
        final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
        final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
        final int _cursorIndexOfServiceCycle = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycle");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(cursor, "startTime");
        final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(cursor, "endTime");
        final List<CloudOrderItem> _result = new ArrayList<CloudOrderItem>(cursor.getCount());
        while(cursor.moveToNext()) {
          final CloudOrderItem _item;
          // CloudOrderItem is filled through setters, one temporary per column, in the same order
          // as its adapter binds them.
          _item = new CloudOrderItem();
          final String _tmpUserId;
          if (cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpDeviceId;
          if (cursor.isNull(_cursorIndexOfDeviceId)) {
            _tmpDeviceId = null;
          } else {
            _tmpDeviceId = cursor.getString(_cursorIndexOfDeviceId);
          }
          _item.setDeviceId(_tmpDeviceId);
          final int _tmpChannel;
          _tmpChannel = cursor.getInt(_cursorIndexOfChannel);
          _item.setChannel(_tmpChannel);
          final String _tmpPackageName;
          if (cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final int _tmpServiceCycle;
          _tmpServiceCycle = cursor.getInt(_cursorIndexOfServiceCycle);
          _item.setServiceCycle(_tmpServiceCycle);
          final int _tmpStatus;
          _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final int _tmpStartTime;
          _tmpStartTime = cursor.getInt(_cursorIndexOfStartTime);
          _item.setStartTime(_tmpStartTime);
          final int _tmpEndTime;
          _tmpEndTime = cursor.getInt(_cursorIndexOfEndTime);
          _item.setEndTime(_tmpEndTime);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Pages order items whose status is 5 or below. Example: statuses 0, 3 and 5 are listed here, 6
  // goes to the old list, and a negative status also lands here since the test is only an upper
  // bound.
  @Override
  public PagingSource<Integer, CloudOrderItem> queryCurrentCloudOrderItemList(final String userId,
      final String deviceId, final int channel) {
    final String _sql = "SELECT * FROM CloudOrderItem WHERE userId = ? AND deviceId = ? AND channel = ? AND status <= 5 ORDER BY startTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, channel);
    // Same mapping as the old-order list; only the status test in the SQL differs.
    return new LimitOffsetPagingSource<CloudOrderItem>(_statement, __db, "CloudOrderItem") {
      @Override
      protected List<CloudOrderItem> convertRows(Cursor cursor) {
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
        final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
        final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
        final int _cursorIndexOfServiceCycle = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycle");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(cursor, "startTime");
        final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(cursor, "endTime");
        final List<CloudOrderItem> _result = new ArrayList<CloudOrderItem>(cursor.getCount());
        while(cursor.moveToNext()) {
          final CloudOrderItem _item;
          _item = new CloudOrderItem();
          final String _tmpUserId;
          if (cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpDeviceId;
          if (cursor.isNull(_cursorIndexOfDeviceId)) {
            _tmpDeviceId = null;
          } else {
            _tmpDeviceId = cursor.getString(_cursorIndexOfDeviceId);
          }
          _item.setDeviceId(_tmpDeviceId);
          final int _tmpChannel;
          _tmpChannel = cursor.getInt(_cursorIndexOfChannel);
          _item.setChannel(_tmpChannel);
          final String _tmpPackageName;
          if (cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = cursor.getString(_cursorIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final int _tmpServiceCycle;
          _tmpServiceCycle = cursor.getInt(_cursorIndexOfServiceCycle);
          _item.setServiceCycle(_tmpServiceCycle);
          final int _tmpStatus;
          _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final int _tmpStartTime;
          _tmpStartTime = cursor.getInt(_cursorIndexOfStartTime);
          _item.setStartTime(_tmpStartTime);
          final int _tmpEndTime;
          _tmpEndTime = cursor.getInt(_cursorIndexOfEndTime);
          _item.setEndTime(_tmpEndTime);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Blocking lookup that runs on the calling thread and returns at most one item, or null. A null
  // amId matches nothing, since amId > NULL is never true.
  @Override
  public SelfCloudVideoItem queryNextCloudVideo(final String deviceId, final int channel,
      final int type, final String amId) {
    // amId is a String bound as text, so "amId > ?" compares in text order, where "10" sorts
    // before "9". Of all rows past that point, the one returned has the earliest alarmTime, not the
    // nearest amId. Rows with a smaller amId are never returned, even if their alarmTime is later.
    final String _sql = "SELECT * FROM SelfCloudVideoItem WHERE deviceId = ? AND channel = ? AND type = ? AND amId > ? ORDER BY alarmTime ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, channel);
    _argIndex = 3;
    _statement.bindLong(_argIndex, type);
    _argIndex = 4;
    if (amId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, amId);
    }
    // The check comes after binding because binding only fills the pooled query and does not touch
    // the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAmId = CursorUtil.getColumnIndexOrThrow(_cursor, "amId");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmTime");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "typeName");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
      final int _cursorIndexOfHaveVideotape = CursorUtil.getColumnIndexOrThrow(_cursor, "haveVideotape");
      final int _cursorIndexOfChooseStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "chooseStatus");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final SelfCloudVideoItem _result;
      // LIMIT 1 gives at most one row; moveToFirst false means no later item and the method
      // returns null.
      if (_cursor.moveToFirst()) {
        _result = new SelfCloudVideoItem();
        if (_cursor.isNull(_cursorIndexOfAmId)) {
          _result.amId = null;
        } else {
          _result.amId = _cursor.getString(_cursorIndexOfAmId);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _result.deviceId = null;
        } else {
          _result.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _result.channel = _cursor.getInt(_cursorIndexOfChannel);
        if (_cursor.isNull(_cursorIndexOfPic)) {
          _result.pic = null;
        } else {
          _result.pic = _cursor.getString(_cursorIndexOfPic);
        }
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.alarmTime = _cursor.getInt(_cursorIndexOfAlarmTime);
        _result.isRead = _cursor.getInt(_cursorIndexOfIsRead);
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _result.eventId = null;
        } else {
          _result.eventId = _cursor.getString(_cursorIndexOfEventId);
        }
        if (_cursor.isNull(_cursorIndexOfTypeName)) {
          _result.typeName = null;
        } else {
          _result.typeName = _cursor.getString(_cursorIndexOfTypeName);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _result.deviceName = null;
        } else {
          _result.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
          _result.deviceModel = null;
        } else {
          _result.deviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
        }
        _result.haveVideotape = _cursor.getInt(_cursorIndexOfHaveVideotape);
        _result.chooseStatus = _cursor.getInt(_cursorIndexOfChooseStatus);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.userId = null;
        } else {
          _result.userId = _cursor.getString(_cursorIndexOfUserId);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // This blocking method owns its pooled query, so it returns it right after closing the
      // cursor, unlike the LiveData methods, which keep theirs until finalize.
      _statement.release();
    }
  }

  // Counts one device's items whose chooseStatus is 1; the 1 is fixed in the SQL, unlike
  // queryChooseMediaList, which takes the status as an argument.
  @Override
  public int queryChooseSize(final String deviceId) {
    final String _sql = "SELECT COUNT(*) FROM SelfCloudVideoItem WHERE chooseStatus = 1 AND deviceId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields exactly one row, so moveToFirst succeeds and a device with no chosen items
      // reads 0 from getInt(0); the else branch only covers a cursor with no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts every item of one device, whatever its type, channel or chooseStatus. A null deviceId
  // counts 0, since deviceId = NULL matches no row.
  @Override
  public int queryMediaDataSize(final String deviceId) {
    final String _sql = "SELECT COUNT(*) FROM SelfCloudVideoItem WHERE deviceId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Blocking list of one device's items with the given chooseStatus. The SQL has no ORDER BY, so
  // row order is whatever SQLite returns, not alarmTime order.
  @Override
  public List<SelfCloudVideoItem> queryChooseMediaList(final int chooseStatus,
      final String deviceId) {
    final String _sql = "SELECT * FROM SelfCloudVideoItem WHERE chooseStatus = ? AND deviceId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // chooseStatus is placeholder 1 and deviceId placeholder 2, the same order the parameters
    // arrive in.
    _statement.bindLong(_argIndex, chooseStatus);
    _argIndex = 2;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAmId = CursorUtil.getColumnIndexOrThrow(_cursor, "amId");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmTime");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "typeName");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
      final int _cursorIndexOfHaveVideotape = CursorUtil.getColumnIndexOrThrow(_cursor, "haveVideotape");
      final int _cursorIndexOfChooseStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "chooseStatus");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      // No match gives an empty list; the cursor is closed and the query released in finally even
      // if a column lookup throws.
      final List<SelfCloudVideoItem> _result = new ArrayList<SelfCloudVideoItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SelfCloudVideoItem _item;
        _item = new SelfCloudVideoItem();
        if (_cursor.isNull(_cursorIndexOfAmId)) {
          _item.amId = null;
        } else {
          _item.amId = _cursor.getString(_cursorIndexOfAmId);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _item.deviceId = null;
        } else {
          _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _item.channel = _cursor.getInt(_cursorIndexOfChannel);
        if (_cursor.isNull(_cursorIndexOfPic)) {
          _item.pic = null;
        } else {
          _item.pic = _cursor.getString(_cursorIndexOfPic);
        }
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.alarmTime = _cursor.getInt(_cursorIndexOfAlarmTime);
        _item.isRead = _cursor.getInt(_cursorIndexOfIsRead);
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _item.eventId = null;
        } else {
          _item.eventId = _cursor.getString(_cursorIndexOfEventId);
        }
        if (_cursor.isNull(_cursorIndexOfTypeName)) {
          _item.typeName = null;
        } else {
          _item.typeName = _cursor.getString(_cursorIndexOfTypeName);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _item.deviceName = null;
        } else {
          _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
          _item.deviceModel = null;
        } else {
          _item.deviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
        }
        _item.haveVideotape = _cursor.getInt(_cursorIndexOfHaveVideotape);
        _item.chooseStatus = _cursor.getInt(_cursorIndexOfChooseStatus);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Pages every payment record of any status. The SQL sets no order, so pages follow the order
  // SQLite returns rows in.
  @Override
  public PagingSource<Integer, OrderPayRecord> queryCloudRecordList() {
    final String _sql = "SELECT * FROM OrderPayRecord";
    // Zero argument slots, since this SQL has no placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new LimitOffsetPagingSource<OrderPayRecord>(_statement, __db, "OrderPayRecord") {
      @Override
      protected List<OrderPayRecord> convertRows(Cursor cursor) {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
        final int _cursorIndexOfOrderIdNo = CursorUtil.getColumnIndexOrThrow(cursor, "orderIdNo");
        final int _cursorIndexOfCloudType = CursorUtil.getColumnIndexOrThrow(cursor, "cloudType");
        final int _cursorIndexOfPayId = CursorUtil.getColumnIndexOrThrow(cursor, "payId");
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
        final int _cursorIndexOfServiceCycle = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycle");
        final int _cursorIndexOfServiceCycleUnit = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycleUnit");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfStorageMax = CursorUtil.getColumnIndexOrThrow(cursor, "storageMax");
        final int _cursorIndexOfOrderCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "orderCreateTime");
        final int _cursorIndexOfStartTimeSec = CursorUtil.getColumnIndexOrThrow(cursor, "startTimeSec");
        final int _cursorIndexOfEndTimeSec = CursorUtil.getColumnIndexOrThrow(cursor, "endTimeSec");
        final int _cursorIndexOfLifeCycle = CursorUtil.getColumnIndexOrThrow(cursor, "lifeCycle");
        final int _cursorIndexOfMaxSupportDeviceSize = CursorUtil.getColumnIndexOrThrow(cursor, "maxSupportDeviceSize");
        final int _cursorIndexOfDeadlineTimeMin = CursorUtil.getColumnIndexOrThrow(cursor, "deadlineTimeMin");
        final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(cursor, "payType");
        final int _cursorIndexOfBasePackageName = CursorUtil.getColumnIndexOrThrow(cursor, "basePackageName");
        final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(cursor, "orderType");
        final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(cursor, "deviceName");
        final int _cursorIndexOfGetItTime = CursorUtil.getColumnIndexOrThrow(cursor, "getItTime");
        final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(cursor, "price");
        final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
        final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
        final int _cursorIndexOfAutoRenewal = CursorUtil.getColumnIndexOrThrow(cursor, "autoRenewal");
        final int _cursorIndexOfCanRepurchase = CursorUtil.getColumnIndexOrThrow(cursor, "canRepurchase");
        final List<OrderPayRecord> _result = new ArrayList<OrderPayRecord>(cursor.getCount());
        while(cursor.moveToNext()) {
          final OrderPayRecord _item;
          _item = new OrderPayRecord();
          // id is read as a long with no null check, so a NULL in that column would read as 0.
          _item.id = cursor.getLong(_cursorIndexOfId);
          if (cursor.isNull(_cursorIndexOfOrderId)) {
            _item.orderId = null;
          } else {
            _item.orderId = cursor.getString(_cursorIndexOfOrderId);
          }
          if (cursor.isNull(_cursorIndexOfOrderIdNo)) {
            _item.orderIdNo = null;
          } else {
            _item.orderIdNo = cursor.getString(_cursorIndexOfOrderIdNo);
          }
          _item.cloudType = cursor.getInt(_cursorIndexOfCloudType);
          if (cursor.isNull(_cursorIndexOfPayId)) {
            _item.payId = null;
          } else {
            _item.payId = cursor.getString(_cursorIndexOfPayId);
          }
          if (cursor.isNull(_cursorIndexOfPackageName)) {
            _item.packageName = null;
          } else {
            _item.packageName = cursor.getString(_cursorIndexOfPackageName);
          }
          if (cursor.isNull(_cursorIndexOfServiceCycle)) {
            _item.serviceCycle = null;
          } else {
            _item.serviceCycle = cursor.getString(_cursorIndexOfServiceCycle);
          }
          _item.serviceCycleUnit = cursor.getInt(_cursorIndexOfServiceCycleUnit);
          _item.status = cursor.getInt(_cursorIndexOfStatus);
          if (cursor.isNull(_cursorIndexOfStorageMax)) {
            _item.storageMax = null;
          } else {
            _item.storageMax = cursor.getString(_cursorIndexOfStorageMax);
          }
          // Fields the entity holds as long, such as orderCreateTime and the two second-based
          // times, are read with getLong; the other numbers use getInt.
          _item.orderCreateTime = cursor.getLong(_cursorIndexOfOrderCreateTime);
          _item.startTimeSec = cursor.getLong(_cursorIndexOfStartTimeSec);
          _item.endTimeSec = cursor.getLong(_cursorIndexOfEndTimeSec);
          if (cursor.isNull(_cursorIndexOfLifeCycle)) {
            _item.lifeCycle = null;
          } else {
            _item.lifeCycle = cursor.getString(_cursorIndexOfLifeCycle);
          }
          _item.maxSupportDeviceSize = cursor.getInt(_cursorIndexOfMaxSupportDeviceSize);
          _item.deadlineTimeMin = cursor.getLong(_cursorIndexOfDeadlineTimeMin);
          _item.payType = cursor.getInt(_cursorIndexOfPayType);
          if (cursor.isNull(_cursorIndexOfBasePackageName)) {
            _item.basePackageName = null;
          } else {
            _item.basePackageName = cursor.getString(_cursorIndexOfBasePackageName);
          }
          _item.orderType = cursor.getInt(_cursorIndexOfOrderType);
          if (cursor.isNull(_cursorIndexOfDeviceName)) {
            _item.deviceName = null;
          } else {
            _item.deviceName = cursor.getString(_cursorIndexOfDeviceName);
          }
          _item.getItTime = cursor.getLong(_cursorIndexOfGetItTime);
          if (cursor.isNull(_cursorIndexOfPrice)) {
            _item.price = null;
          } else {
            _item.price = cursor.getString(_cursorIndexOfPrice);
          }
          _item.currency = cursor.getInt(_cursorIndexOfCurrency);
          // channel is text in this table and keeps the isNull check, unlike the int channel of
          // the video tables.
          if (cursor.isNull(_cursorIndexOfChannel)) {
            _item.channel = null;
          } else {
            _item.channel = cursor.getString(_cursorIndexOfChannel);
          }
          _item.autoRenewal = cursor.getInt(_cursorIndexOfAutoRenewal);
          _item.canRepurchase = cursor.getInt(_cursorIndexOfCanRepurchase);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // General form of the fixed-status lists below: any single status, bound as a long. Example:
  // passing 3 returns the same rows as queryCloudRecordList3.
  @Override
  public PagingSource<Integer, OrderPayRecord> queryCloudRecordList(final int status) {
    final String _sql = "SELECT * FROM OrderPayRecord WHERE status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The only placeholder is status, so index 1 is its one slot.
    _statement.bindLong(_argIndex, status);
    return new LimitOffsetPagingSource<OrderPayRecord>(_statement, __db, "OrderPayRecord") {
      @Override
      protected List<OrderPayRecord> convertRows(Cursor cursor) {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
        final int _cursorIndexOfOrderIdNo = CursorUtil.getColumnIndexOrThrow(cursor, "orderIdNo");
        final int _cursorIndexOfCloudType = CursorUtil.getColumnIndexOrThrow(cursor, "cloudType");
        final int _cursorIndexOfPayId = CursorUtil.getColumnIndexOrThrow(cursor, "payId");
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
        final int _cursorIndexOfServiceCycle = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycle");
        final int _cursorIndexOfServiceCycleUnit = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycleUnit");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfStorageMax = CursorUtil.getColumnIndexOrThrow(cursor, "storageMax");
        final int _cursorIndexOfOrderCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "orderCreateTime");
        final int _cursorIndexOfStartTimeSec = CursorUtil.getColumnIndexOrThrow(cursor, "startTimeSec");
        final int _cursorIndexOfEndTimeSec = CursorUtil.getColumnIndexOrThrow(cursor, "endTimeSec");
        final int _cursorIndexOfLifeCycle = CursorUtil.getColumnIndexOrThrow(cursor, "lifeCycle");
        final int _cursorIndexOfMaxSupportDeviceSize = CursorUtil.getColumnIndexOrThrow(cursor, "maxSupportDeviceSize");
        final int _cursorIndexOfDeadlineTimeMin = CursorUtil.getColumnIndexOrThrow(cursor, "deadlineTimeMin");
        final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(cursor, "payType");
        final int _cursorIndexOfBasePackageName = CursorUtil.getColumnIndexOrThrow(cursor, "basePackageName");
        final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(cursor, "orderType");
        final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(cursor, "deviceName");
        final int _cursorIndexOfGetItTime = CursorUtil.getColumnIndexOrThrow(cursor, "getItTime");
        final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(cursor, "price");
        final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
        final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
        final int _cursorIndexOfAutoRenewal = CursorUtil.getColumnIndexOrThrow(cursor, "autoRenewal");
        final int _cursorIndexOfCanRepurchase = CursorUtil.getColumnIndexOrThrow(cursor, "canRepurchase");
        final List<OrderPayRecord> _result = new ArrayList<OrderPayRecord>(cursor.getCount());
        while(cursor.moveToNext()) {
          final OrderPayRecord _item;
          _item = new OrderPayRecord();
          _item.id = cursor.getLong(_cursorIndexOfId);
          if (cursor.isNull(_cursorIndexOfOrderId)) {
            _item.orderId = null;
          } else {
            _item.orderId = cursor.getString(_cursorIndexOfOrderId);
          }
          if (cursor.isNull(_cursorIndexOfOrderIdNo)) {
            _item.orderIdNo = null;
          } else {
            _item.orderIdNo = cursor.getString(_cursorIndexOfOrderIdNo);
          }
          _item.cloudType = cursor.getInt(_cursorIndexOfCloudType);
          if (cursor.isNull(_cursorIndexOfPayId)) {
            _item.payId = null;
          } else {
            _item.payId = cursor.getString(_cursorIndexOfPayId);
          }
          if (cursor.isNull(_cursorIndexOfPackageName)) {
            _item.packageName = null;
          } else {
            _item.packageName = cursor.getString(_cursorIndexOfPackageName);
          }
          if (cursor.isNull(_cursorIndexOfServiceCycle)) {
            _item.serviceCycle = null;
          } else {
            _item.serviceCycle = cursor.getString(_cursorIndexOfServiceCycle);
          }
          _item.serviceCycleUnit = cursor.getInt(_cursorIndexOfServiceCycleUnit);
          _item.status = cursor.getInt(_cursorIndexOfStatus);
          if (cursor.isNull(_cursorIndexOfStorageMax)) {
            _item.storageMax = null;
          } else {
            _item.storageMax = cursor.getString(_cursorIndexOfStorageMax);
          }
          _item.orderCreateTime = cursor.getLong(_cursorIndexOfOrderCreateTime);
          _item.startTimeSec = cursor.getLong(_cursorIndexOfStartTimeSec);
          _item.endTimeSec = cursor.getLong(_cursorIndexOfEndTimeSec);
          if (cursor.isNull(_cursorIndexOfLifeCycle)) {
            _item.lifeCycle = null;
          } else {
            _item.lifeCycle = cursor.getString(_cursorIndexOfLifeCycle);
          }
          _item.maxSupportDeviceSize = cursor.getInt(_cursorIndexOfMaxSupportDeviceSize);
          _item.deadlineTimeMin = cursor.getLong(_cursorIndexOfDeadlineTimeMin);
          _item.payType = cursor.getInt(_cursorIndexOfPayType);
          if (cursor.isNull(_cursorIndexOfBasePackageName)) {
            _item.basePackageName = null;
          } else {
            _item.basePackageName = cursor.getString(_cursorIndexOfBasePackageName);
          }
          _item.orderType = cursor.getInt(_cursorIndexOfOrderType);
          if (cursor.isNull(_cursorIndexOfDeviceName)) {
            _item.deviceName = null;
          } else {
            _item.deviceName = cursor.getString(_cursorIndexOfDeviceName);
          }
          _item.getItTime = cursor.getLong(_cursorIndexOfGetItTime);
          if (cursor.isNull(_cursorIndexOfPrice)) {
            _item.price = null;
          } else {
            _item.price = cursor.getString(_cursorIndexOfPrice);
          }
          _item.currency = cursor.getInt(_cursorIndexOfCurrency);
          if (cursor.isNull(_cursorIndexOfChannel)) {
            _item.channel = null;
          } else {
            _item.channel = cursor.getString(_cursorIndexOfChannel);
          }
          _item.autoRenewal = cursor.getInt(_cursorIndexOfAutoRenewal);
          _item.canRepurchase = cursor.getInt(_cursorIndexOfCanRepurchase);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Status 0 is fixed in the SQL; same rows as queryCloudRecordList(0).
  @Override
  public PagingSource<Integer, OrderPayRecord> queryCloudRecordList0() {
    final String _sql = "SELECT * FROM OrderPayRecord WHERE status = 0";
    // No arguments to bind, so the paging source is built straight from the fixed SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new LimitOffsetPagingSource<OrderPayRecord>(_statement, __db, "OrderPayRecord") {
      @Override
      protected List<OrderPayRecord> convertRows(Cursor cursor) {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
        final int _cursorIndexOfOrderIdNo = CursorUtil.getColumnIndexOrThrow(cursor, "orderIdNo");
        final int _cursorIndexOfCloudType = CursorUtil.getColumnIndexOrThrow(cursor, "cloudType");
        final int _cursorIndexOfPayId = CursorUtil.getColumnIndexOrThrow(cursor, "payId");
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
        final int _cursorIndexOfServiceCycle = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycle");
        final int _cursorIndexOfServiceCycleUnit = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycleUnit");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfStorageMax = CursorUtil.getColumnIndexOrThrow(cursor, "storageMax");
        final int _cursorIndexOfOrderCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "orderCreateTime");
        final int _cursorIndexOfStartTimeSec = CursorUtil.getColumnIndexOrThrow(cursor, "startTimeSec");
        final int _cursorIndexOfEndTimeSec = CursorUtil.getColumnIndexOrThrow(cursor, "endTimeSec");
        final int _cursorIndexOfLifeCycle = CursorUtil.getColumnIndexOrThrow(cursor, "lifeCycle");
        final int _cursorIndexOfMaxSupportDeviceSize = CursorUtil.getColumnIndexOrThrow(cursor, "maxSupportDeviceSize");
        final int _cursorIndexOfDeadlineTimeMin = CursorUtil.getColumnIndexOrThrow(cursor, "deadlineTimeMin");
        final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(cursor, "payType");
        final int _cursorIndexOfBasePackageName = CursorUtil.getColumnIndexOrThrow(cursor, "basePackageName");
        final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(cursor, "orderType");
        final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(cursor, "deviceName");
        final int _cursorIndexOfGetItTime = CursorUtil.getColumnIndexOrThrow(cursor, "getItTime");
        final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(cursor, "price");
        final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
        final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
        final int _cursorIndexOfAutoRenewal = CursorUtil.getColumnIndexOrThrow(cursor, "autoRenewal");
        final int _cursorIndexOfCanRepurchase = CursorUtil.getColumnIndexOrThrow(cursor, "canRepurchase");
        final List<OrderPayRecord> _result = new ArrayList<OrderPayRecord>(cursor.getCount());
        while(cursor.moveToNext()) {
          final OrderPayRecord _item;
          _item = new OrderPayRecord();
          _item.id = cursor.getLong(_cursorIndexOfId);
          if (cursor.isNull(_cursorIndexOfOrderId)) {
            _item.orderId = null;
          } else {
            _item.orderId = cursor.getString(_cursorIndexOfOrderId);
          }
          if (cursor.isNull(_cursorIndexOfOrderIdNo)) {
            _item.orderIdNo = null;
          } else {
            _item.orderIdNo = cursor.getString(_cursorIndexOfOrderIdNo);
          }
          _item.cloudType = cursor.getInt(_cursorIndexOfCloudType);
          if (cursor.isNull(_cursorIndexOfPayId)) {
            _item.payId = null;
          } else {
            _item.payId = cursor.getString(_cursorIndexOfPayId);
          }
          if (cursor.isNull(_cursorIndexOfPackageName)) {
            _item.packageName = null;
          } else {
            _item.packageName = cursor.getString(_cursorIndexOfPackageName);
          }
          if (cursor.isNull(_cursorIndexOfServiceCycle)) {
            _item.serviceCycle = null;
          } else {
            _item.serviceCycle = cursor.getString(_cursorIndexOfServiceCycle);
          }
          _item.serviceCycleUnit = cursor.getInt(_cursorIndexOfServiceCycleUnit);
          _item.status = cursor.getInt(_cursorIndexOfStatus);
          if (cursor.isNull(_cursorIndexOfStorageMax)) {
            _item.storageMax = null;
          } else {
            _item.storageMax = cursor.getString(_cursorIndexOfStorageMax);
          }
          _item.orderCreateTime = cursor.getLong(_cursorIndexOfOrderCreateTime);
          _item.startTimeSec = cursor.getLong(_cursorIndexOfStartTimeSec);
          _item.endTimeSec = cursor.getLong(_cursorIndexOfEndTimeSec);
          if (cursor.isNull(_cursorIndexOfLifeCycle)) {
            _item.lifeCycle = null;
          } else {
            _item.lifeCycle = cursor.getString(_cursorIndexOfLifeCycle);
          }
          _item.maxSupportDeviceSize = cursor.getInt(_cursorIndexOfMaxSupportDeviceSize);
          _item.deadlineTimeMin = cursor.getLong(_cursorIndexOfDeadlineTimeMin);
          _item.payType = cursor.getInt(_cursorIndexOfPayType);
          if (cursor.isNull(_cursorIndexOfBasePackageName)) {
            _item.basePackageName = null;
          } else {
            _item.basePackageName = cursor.getString(_cursorIndexOfBasePackageName);
          }
          _item.orderType = cursor.getInt(_cursorIndexOfOrderType);
          if (cursor.isNull(_cursorIndexOfDeviceName)) {
            _item.deviceName = null;
          } else {
            _item.deviceName = cursor.getString(_cursorIndexOfDeviceName);
          }
          _item.getItTime = cursor.getLong(_cursorIndexOfGetItTime);
          if (cursor.isNull(_cursorIndexOfPrice)) {
            _item.price = null;
          } else {
            _item.price = cursor.getString(_cursorIndexOfPrice);
          }
          _item.currency = cursor.getInt(_cursorIndexOfCurrency);
          if (cursor.isNull(_cursorIndexOfChannel)) {
            _item.channel = null;
          } else {
            _item.channel = cursor.getString(_cursorIndexOfChannel);
          }
          _item.autoRenewal = cursor.getInt(_cursorIndexOfAutoRenewal);
          _item.canRepurchase = cursor.getInt(_cursorIndexOfCanRepurchase);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Status 1 is fixed in the SQL; same rows as queryCloudRecordList(1).
  @Override
  public PagingSource<Integer, OrderPayRecord> queryCloudRecordList1() {
    final String _sql = "SELECT * FROM OrderPayRecord WHERE status = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new LimitOffsetPagingSource<OrderPayRecord>(_statement, __db, "OrderPayRecord") {
      @Override
      protected List<OrderPayRecord> convertRows(Cursor cursor) {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
        final int _cursorIndexOfOrderIdNo = CursorUtil.getColumnIndexOrThrow(cursor, "orderIdNo");
        final int _cursorIndexOfCloudType = CursorUtil.getColumnIndexOrThrow(cursor, "cloudType");
        final int _cursorIndexOfPayId = CursorUtil.getColumnIndexOrThrow(cursor, "payId");
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
        final int _cursorIndexOfServiceCycle = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycle");
        final int _cursorIndexOfServiceCycleUnit = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycleUnit");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfStorageMax = CursorUtil.getColumnIndexOrThrow(cursor, "storageMax");
        final int _cursorIndexOfOrderCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "orderCreateTime");
        final int _cursorIndexOfStartTimeSec = CursorUtil.getColumnIndexOrThrow(cursor, "startTimeSec");
        final int _cursorIndexOfEndTimeSec = CursorUtil.getColumnIndexOrThrow(cursor, "endTimeSec");
        final int _cursorIndexOfLifeCycle = CursorUtil.getColumnIndexOrThrow(cursor, "lifeCycle");
        final int _cursorIndexOfMaxSupportDeviceSize = CursorUtil.getColumnIndexOrThrow(cursor, "maxSupportDeviceSize");
        final int _cursorIndexOfDeadlineTimeMin = CursorUtil.getColumnIndexOrThrow(cursor, "deadlineTimeMin");
        final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(cursor, "payType");
        final int _cursorIndexOfBasePackageName = CursorUtil.getColumnIndexOrThrow(cursor, "basePackageName");
        final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(cursor, "orderType");
        final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(cursor, "deviceName");
        final int _cursorIndexOfGetItTime = CursorUtil.getColumnIndexOrThrow(cursor, "getItTime");
        final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(cursor, "price");
        final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
        final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
        final int _cursorIndexOfAutoRenewal = CursorUtil.getColumnIndexOrThrow(cursor, "autoRenewal");
        final int _cursorIndexOfCanRepurchase = CursorUtil.getColumnIndexOrThrow(cursor, "canRepurchase");
        final List<OrderPayRecord> _result = new ArrayList<OrderPayRecord>(cursor.getCount());
        while(cursor.moveToNext()) {
          final OrderPayRecord _item;
          _item = new OrderPayRecord();
          _item.id = cursor.getLong(_cursorIndexOfId);
          if (cursor.isNull(_cursorIndexOfOrderId)) {
            _item.orderId = null;
          } else {
            _item.orderId = cursor.getString(_cursorIndexOfOrderId);
          }
          if (cursor.isNull(_cursorIndexOfOrderIdNo)) {
            _item.orderIdNo = null;
          } else {
            _item.orderIdNo = cursor.getString(_cursorIndexOfOrderIdNo);
          }
          _item.cloudType = cursor.getInt(_cursorIndexOfCloudType);
          if (cursor.isNull(_cursorIndexOfPayId)) {
            _item.payId = null;
          } else {
            _item.payId = cursor.getString(_cursorIndexOfPayId);
          }
          if (cursor.isNull(_cursorIndexOfPackageName)) {
            _item.packageName = null;
          } else {
            _item.packageName = cursor.getString(_cursorIndexOfPackageName);
          }
          if (cursor.isNull(_cursorIndexOfServiceCycle)) {
            _item.serviceCycle = null;
          } else {
            _item.serviceCycle = cursor.getString(_cursorIndexOfServiceCycle);
          }
          _item.serviceCycleUnit = cursor.getInt(_cursorIndexOfServiceCycleUnit);
          _item.status = cursor.getInt(_cursorIndexOfStatus);
          if (cursor.isNull(_cursorIndexOfStorageMax)) {
            _item.storageMax = null;
          } else {
            _item.storageMax = cursor.getString(_cursorIndexOfStorageMax);
          }
          _item.orderCreateTime = cursor.getLong(_cursorIndexOfOrderCreateTime);
          _item.startTimeSec = cursor.getLong(_cursorIndexOfStartTimeSec);
          _item.endTimeSec = cursor.getLong(_cursorIndexOfEndTimeSec);
          if (cursor.isNull(_cursorIndexOfLifeCycle)) {
            _item.lifeCycle = null;
          } else {
            _item.lifeCycle = cursor.getString(_cursorIndexOfLifeCycle);
          }
          _item.maxSupportDeviceSize = cursor.getInt(_cursorIndexOfMaxSupportDeviceSize);
          _item.deadlineTimeMin = cursor.getLong(_cursorIndexOfDeadlineTimeMin);
          _item.payType = cursor.getInt(_cursorIndexOfPayType);
          if (cursor.isNull(_cursorIndexOfBasePackageName)) {
            _item.basePackageName = null;
          } else {
            _item.basePackageName = cursor.getString(_cursorIndexOfBasePackageName);
          }
          _item.orderType = cursor.getInt(_cursorIndexOfOrderType);
          if (cursor.isNull(_cursorIndexOfDeviceName)) {
            _item.deviceName = null;
          } else {
            _item.deviceName = cursor.getString(_cursorIndexOfDeviceName);
          }
          _item.getItTime = cursor.getLong(_cursorIndexOfGetItTime);
          if (cursor.isNull(_cursorIndexOfPrice)) {
            _item.price = null;
          } else {
            _item.price = cursor.getString(_cursorIndexOfPrice);
          }
          _item.currency = cursor.getInt(_cursorIndexOfCurrency);
          if (cursor.isNull(_cursorIndexOfChannel)) {
            _item.channel = null;
          } else {
            _item.channel = cursor.getString(_cursorIndexOfChannel);
          }
          _item.autoRenewal = cursor.getInt(_cursorIndexOfAutoRenewal);
          _item.canRepurchase = cursor.getInt(_cursorIndexOfCanRepurchase);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Records with status 3 or 5. A record can also appear in queryCloudRecordList3 or
  // queryCloudRecordList5 and in queryCloudRecordList26, since those status sets overlap.
  @Override
  public PagingSource<Integer, OrderPayRecord> queryCloudRecordList35() {
    final String _sql = "SELECT * FROM OrderPayRecord WHERE status = 3 OR status = 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new LimitOffsetPagingSource<OrderPayRecord>(_statement, __db, "OrderPayRecord") {
      @Override
      protected List<OrderPayRecord> convertRows(Cursor cursor) {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
        final int _cursorIndexOfOrderIdNo = CursorUtil.getColumnIndexOrThrow(cursor, "orderIdNo");
        final int _cursorIndexOfCloudType = CursorUtil.getColumnIndexOrThrow(cursor, "cloudType");
        final int _cursorIndexOfPayId = CursorUtil.getColumnIndexOrThrow(cursor, "payId");
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
        final int _cursorIndexOfServiceCycle = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycle");
        final int _cursorIndexOfServiceCycleUnit = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycleUnit");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfStorageMax = CursorUtil.getColumnIndexOrThrow(cursor, "storageMax");
        final int _cursorIndexOfOrderCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "orderCreateTime");
        final int _cursorIndexOfStartTimeSec = CursorUtil.getColumnIndexOrThrow(cursor, "startTimeSec");
        final int _cursorIndexOfEndTimeSec = CursorUtil.getColumnIndexOrThrow(cursor, "endTimeSec");
        final int _cursorIndexOfLifeCycle = CursorUtil.getColumnIndexOrThrow(cursor, "lifeCycle");
        final int _cursorIndexOfMaxSupportDeviceSize = CursorUtil.getColumnIndexOrThrow(cursor, "maxSupportDeviceSize");
        final int _cursorIndexOfDeadlineTimeMin = CursorUtil.getColumnIndexOrThrow(cursor, "deadlineTimeMin");
        final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(cursor, "payType");
        final int _cursorIndexOfBasePackageName = CursorUtil.getColumnIndexOrThrow(cursor, "basePackageName");
        final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(cursor, "orderType");
        final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(cursor, "deviceName");
        final int _cursorIndexOfGetItTime = CursorUtil.getColumnIndexOrThrow(cursor, "getItTime");
        final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(cursor, "price");
        final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
        final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
        final int _cursorIndexOfAutoRenewal = CursorUtil.getColumnIndexOrThrow(cursor, "autoRenewal");
        final int _cursorIndexOfCanRepurchase = CursorUtil.getColumnIndexOrThrow(cursor, "canRepurchase");
        final List<OrderPayRecord> _result = new ArrayList<OrderPayRecord>(cursor.getCount());
        while(cursor.moveToNext()) {
          final OrderPayRecord _item;
          _item = new OrderPayRecord();
          _item.id = cursor.getLong(_cursorIndexOfId);
          if (cursor.isNull(_cursorIndexOfOrderId)) {
            _item.orderId = null;
          } else {
            _item.orderId = cursor.getString(_cursorIndexOfOrderId);
          }
          if (cursor.isNull(_cursorIndexOfOrderIdNo)) {
            _item.orderIdNo = null;
          } else {
            _item.orderIdNo = cursor.getString(_cursorIndexOfOrderIdNo);
          }
          _item.cloudType = cursor.getInt(_cursorIndexOfCloudType);
          if (cursor.isNull(_cursorIndexOfPayId)) {
            _item.payId = null;
          } else {
            _item.payId = cursor.getString(_cursorIndexOfPayId);
          }
          if (cursor.isNull(_cursorIndexOfPackageName)) {
            _item.packageName = null;
          } else {
            _item.packageName = cursor.getString(_cursorIndexOfPackageName);
          }
          if (cursor.isNull(_cursorIndexOfServiceCycle)) {
            _item.serviceCycle = null;
          } else {
            _item.serviceCycle = cursor.getString(_cursorIndexOfServiceCycle);
          }
          _item.serviceCycleUnit = cursor.getInt(_cursorIndexOfServiceCycleUnit);
          _item.status = cursor.getInt(_cursorIndexOfStatus);
          if (cursor.isNull(_cursorIndexOfStorageMax)) {
            _item.storageMax = null;
          } else {
            _item.storageMax = cursor.getString(_cursorIndexOfStorageMax);
          }
          _item.orderCreateTime = cursor.getLong(_cursorIndexOfOrderCreateTime);
          _item.startTimeSec = cursor.getLong(_cursorIndexOfStartTimeSec);
          _item.endTimeSec = cursor.getLong(_cursorIndexOfEndTimeSec);
          if (cursor.isNull(_cursorIndexOfLifeCycle)) {
            _item.lifeCycle = null;
          } else {
            _item.lifeCycle = cursor.getString(_cursorIndexOfLifeCycle);
          }
          _item.maxSupportDeviceSize = cursor.getInt(_cursorIndexOfMaxSupportDeviceSize);
          _item.deadlineTimeMin = cursor.getLong(_cursorIndexOfDeadlineTimeMin);
          _item.payType = cursor.getInt(_cursorIndexOfPayType);
          if (cursor.isNull(_cursorIndexOfBasePackageName)) {
            _item.basePackageName = null;
          } else {
            _item.basePackageName = cursor.getString(_cursorIndexOfBasePackageName);
          }
          _item.orderType = cursor.getInt(_cursorIndexOfOrderType);
          if (cursor.isNull(_cursorIndexOfDeviceName)) {
            _item.deviceName = null;
          } else {
            _item.deviceName = cursor.getString(_cursorIndexOfDeviceName);
          }
          _item.getItTime = cursor.getLong(_cursorIndexOfGetItTime);
          if (cursor.isNull(_cursorIndexOfPrice)) {
            _item.price = null;
          } else {
            _item.price = cursor.getString(_cursorIndexOfPrice);
          }
          _item.currency = cursor.getInt(_cursorIndexOfCurrency);
          if (cursor.isNull(_cursorIndexOfChannel)) {
            _item.channel = null;
          } else {
            _item.channel = cursor.getString(_cursorIndexOfChannel);
          }
          _item.autoRenewal = cursor.getInt(_cursorIndexOfAutoRenewal);
          _item.canRepurchase = cursor.getInt(_cursorIndexOfCanRepurchase);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Status 3 only; the rows are a subset of queryCloudRecordList35.
  @Override
  public PagingSource<Integer, OrderPayRecord> queryCloudRecordList3() {
    final String _sql = "SELECT * FROM OrderPayRecord WHERE status = 3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new LimitOffsetPagingSource<OrderPayRecord>(_statement, __db, "OrderPayRecord") {
      @Override
      protected List<OrderPayRecord> convertRows(Cursor cursor) {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
        final int _cursorIndexOfOrderIdNo = CursorUtil.getColumnIndexOrThrow(cursor, "orderIdNo");
        final int _cursorIndexOfCloudType = CursorUtil.getColumnIndexOrThrow(cursor, "cloudType");
        final int _cursorIndexOfPayId = CursorUtil.getColumnIndexOrThrow(cursor, "payId");
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
        final int _cursorIndexOfServiceCycle = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycle");
        final int _cursorIndexOfServiceCycleUnit = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycleUnit");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfStorageMax = CursorUtil.getColumnIndexOrThrow(cursor, "storageMax");
        final int _cursorIndexOfOrderCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "orderCreateTime");
        final int _cursorIndexOfStartTimeSec = CursorUtil.getColumnIndexOrThrow(cursor, "startTimeSec");
        final int _cursorIndexOfEndTimeSec = CursorUtil.getColumnIndexOrThrow(cursor, "endTimeSec");
        final int _cursorIndexOfLifeCycle = CursorUtil.getColumnIndexOrThrow(cursor, "lifeCycle");
        final int _cursorIndexOfMaxSupportDeviceSize = CursorUtil.getColumnIndexOrThrow(cursor, "maxSupportDeviceSize");
        final int _cursorIndexOfDeadlineTimeMin = CursorUtil.getColumnIndexOrThrow(cursor, "deadlineTimeMin");
        final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(cursor, "payType");
        final int _cursorIndexOfBasePackageName = CursorUtil.getColumnIndexOrThrow(cursor, "basePackageName");
        final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(cursor, "orderType");
        final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(cursor, "deviceName");
        final int _cursorIndexOfGetItTime = CursorUtil.getColumnIndexOrThrow(cursor, "getItTime");
        final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(cursor, "price");
        final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
        final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
        final int _cursorIndexOfAutoRenewal = CursorUtil.getColumnIndexOrThrow(cursor, "autoRenewal");
        final int _cursorIndexOfCanRepurchase = CursorUtil.getColumnIndexOrThrow(cursor, "canRepurchase");
        final List<OrderPayRecord> _result = new ArrayList<OrderPayRecord>(cursor.getCount());
        while(cursor.moveToNext()) {
          final OrderPayRecord _item;
          _item = new OrderPayRecord();
          _item.id = cursor.getLong(_cursorIndexOfId);
          if (cursor.isNull(_cursorIndexOfOrderId)) {
            _item.orderId = null;
          } else {
            _item.orderId = cursor.getString(_cursorIndexOfOrderId);
          }
          if (cursor.isNull(_cursorIndexOfOrderIdNo)) {
            _item.orderIdNo = null;
          } else {
            _item.orderIdNo = cursor.getString(_cursorIndexOfOrderIdNo);
          }
          _item.cloudType = cursor.getInt(_cursorIndexOfCloudType);
          if (cursor.isNull(_cursorIndexOfPayId)) {
            _item.payId = null;
          } else {
            _item.payId = cursor.getString(_cursorIndexOfPayId);
          }
          if (cursor.isNull(_cursorIndexOfPackageName)) {
            _item.packageName = null;
          } else {
            _item.packageName = cursor.getString(_cursorIndexOfPackageName);
          }
          if (cursor.isNull(_cursorIndexOfServiceCycle)) {
            _item.serviceCycle = null;
          } else {
            _item.serviceCycle = cursor.getString(_cursorIndexOfServiceCycle);
          }
          _item.serviceCycleUnit = cursor.getInt(_cursorIndexOfServiceCycleUnit);
          _item.status = cursor.getInt(_cursorIndexOfStatus);
          if (cursor.isNull(_cursorIndexOfStorageMax)) {
            _item.storageMax = null;
          } else {
            _item.storageMax = cursor.getString(_cursorIndexOfStorageMax);
          }
          _item.orderCreateTime = cursor.getLong(_cursorIndexOfOrderCreateTime);
          _item.startTimeSec = cursor.getLong(_cursorIndexOfStartTimeSec);
          _item.endTimeSec = cursor.getLong(_cursorIndexOfEndTimeSec);
          if (cursor.isNull(_cursorIndexOfLifeCycle)) {
            _item.lifeCycle = null;
          } else {
            _item.lifeCycle = cursor.getString(_cursorIndexOfLifeCycle);
          }
          _item.maxSupportDeviceSize = cursor.getInt(_cursorIndexOfMaxSupportDeviceSize);
          _item.deadlineTimeMin = cursor.getLong(_cursorIndexOfDeadlineTimeMin);
          _item.payType = cursor.getInt(_cursorIndexOfPayType);
          if (cursor.isNull(_cursorIndexOfBasePackageName)) {
            _item.basePackageName = null;
          } else {
            _item.basePackageName = cursor.getString(_cursorIndexOfBasePackageName);
          }
          _item.orderType = cursor.getInt(_cursorIndexOfOrderType);
          if (cursor.isNull(_cursorIndexOfDeviceName)) {
            _item.deviceName = null;
          } else {
            _item.deviceName = cursor.getString(_cursorIndexOfDeviceName);
          }
          _item.getItTime = cursor.getLong(_cursorIndexOfGetItTime);
          if (cursor.isNull(_cursorIndexOfPrice)) {
            _item.price = null;
          } else {
            _item.price = cursor.getString(_cursorIndexOfPrice);
          }
          _item.currency = cursor.getInt(_cursorIndexOfCurrency);
          if (cursor.isNull(_cursorIndexOfChannel)) {
            _item.channel = null;
          } else {
            _item.channel = cursor.getString(_cursorIndexOfChannel);
          }
          _item.autoRenewal = cursor.getInt(_cursorIndexOfAutoRenewal);
          _item.canRepurchase = cursor.getInt(_cursorIndexOfCanRepurchase);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Status 5 only; the rows are also a subset of queryCloudRecordList35.
  @Override
  public PagingSource<Integer, OrderPayRecord> queryCloudRecordList5() {
    final String _sql = "SELECT * FROM OrderPayRecord WHERE status = 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new LimitOffsetPagingSource<OrderPayRecord>(_statement, __db, "OrderPayRecord") {
      @Override
      protected List<OrderPayRecord> convertRows(Cursor cursor) {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
        final int _cursorIndexOfOrderIdNo = CursorUtil.getColumnIndexOrThrow(cursor, "orderIdNo");
        final int _cursorIndexOfCloudType = CursorUtil.getColumnIndexOrThrow(cursor, "cloudType");
        final int _cursorIndexOfPayId = CursorUtil.getColumnIndexOrThrow(cursor, "payId");
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
        final int _cursorIndexOfServiceCycle = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycle");
        final int _cursorIndexOfServiceCycleUnit = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycleUnit");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfStorageMax = CursorUtil.getColumnIndexOrThrow(cursor, "storageMax");
        final int _cursorIndexOfOrderCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "orderCreateTime");
        final int _cursorIndexOfStartTimeSec = CursorUtil.getColumnIndexOrThrow(cursor, "startTimeSec");
        final int _cursorIndexOfEndTimeSec = CursorUtil.getColumnIndexOrThrow(cursor, "endTimeSec");
        final int _cursorIndexOfLifeCycle = CursorUtil.getColumnIndexOrThrow(cursor, "lifeCycle");
        final int _cursorIndexOfMaxSupportDeviceSize = CursorUtil.getColumnIndexOrThrow(cursor, "maxSupportDeviceSize");
        final int _cursorIndexOfDeadlineTimeMin = CursorUtil.getColumnIndexOrThrow(cursor, "deadlineTimeMin");
        final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(cursor, "payType");
        final int _cursorIndexOfBasePackageName = CursorUtil.getColumnIndexOrThrow(cursor, "basePackageName");
        final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(cursor, "orderType");
        final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(cursor, "deviceName");
        final int _cursorIndexOfGetItTime = CursorUtil.getColumnIndexOrThrow(cursor, "getItTime");
        final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(cursor, "price");
        final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
        final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
        final int _cursorIndexOfAutoRenewal = CursorUtil.getColumnIndexOrThrow(cursor, "autoRenewal");
        final int _cursorIndexOfCanRepurchase = CursorUtil.getColumnIndexOrThrow(cursor, "canRepurchase");
        final List<OrderPayRecord> _result = new ArrayList<OrderPayRecord>(cursor.getCount());
        while(cursor.moveToNext()) {
          final OrderPayRecord _item;
          _item = new OrderPayRecord();
          _item.id = cursor.getLong(_cursorIndexOfId);
          if (cursor.isNull(_cursorIndexOfOrderId)) {
            _item.orderId = null;
          } else {
            _item.orderId = cursor.getString(_cursorIndexOfOrderId);
          }
          if (cursor.isNull(_cursorIndexOfOrderIdNo)) {
            _item.orderIdNo = null;
          } else {
            _item.orderIdNo = cursor.getString(_cursorIndexOfOrderIdNo);
          }
          _item.cloudType = cursor.getInt(_cursorIndexOfCloudType);
          if (cursor.isNull(_cursorIndexOfPayId)) {
            _item.payId = null;
          } else {
            _item.payId = cursor.getString(_cursorIndexOfPayId);
          }
          if (cursor.isNull(_cursorIndexOfPackageName)) {
            _item.packageName = null;
          } else {
            _item.packageName = cursor.getString(_cursorIndexOfPackageName);
          }
          if (cursor.isNull(_cursorIndexOfServiceCycle)) {
            _item.serviceCycle = null;
          } else {
            _item.serviceCycle = cursor.getString(_cursorIndexOfServiceCycle);
          }
          _item.serviceCycleUnit = cursor.getInt(_cursorIndexOfServiceCycleUnit);
          _item.status = cursor.getInt(_cursorIndexOfStatus);
          if (cursor.isNull(_cursorIndexOfStorageMax)) {
            _item.storageMax = null;
          } else {
            _item.storageMax = cursor.getString(_cursorIndexOfStorageMax);
          }
          _item.orderCreateTime = cursor.getLong(_cursorIndexOfOrderCreateTime);
          _item.startTimeSec = cursor.getLong(_cursorIndexOfStartTimeSec);
          _item.endTimeSec = cursor.getLong(_cursorIndexOfEndTimeSec);
          if (cursor.isNull(_cursorIndexOfLifeCycle)) {
            _item.lifeCycle = null;
          } else {
            _item.lifeCycle = cursor.getString(_cursorIndexOfLifeCycle);
          }
          _item.maxSupportDeviceSize = cursor.getInt(_cursorIndexOfMaxSupportDeviceSize);
          _item.deadlineTimeMin = cursor.getLong(_cursorIndexOfDeadlineTimeMin);
          _item.payType = cursor.getInt(_cursorIndexOfPayType);
          if (cursor.isNull(_cursorIndexOfBasePackageName)) {
            _item.basePackageName = null;
          } else {
            _item.basePackageName = cursor.getString(_cursorIndexOfBasePackageName);
          }
          _item.orderType = cursor.getInt(_cursorIndexOfOrderType);
          if (cursor.isNull(_cursorIndexOfDeviceName)) {
            _item.deviceName = null;
          } else {
            _item.deviceName = cursor.getString(_cursorIndexOfDeviceName);
          }
          _item.getItTime = cursor.getLong(_cursorIndexOfGetItTime);
          if (cursor.isNull(_cursorIndexOfPrice)) {
            _item.price = null;
          } else {
            _item.price = cursor.getString(_cursorIndexOfPrice);
          }
          _item.currency = cursor.getInt(_cursorIndexOfCurrency);
          if (cursor.isNull(_cursorIndexOfChannel)) {
            _item.channel = null;
          } else {
            _item.channel = cursor.getString(_cursorIndexOfChannel);
          }
          _item.autoRenewal = cursor.getInt(_cursorIndexOfAutoRenewal);
          _item.canRepurchase = cursor.getInt(_cursorIndexOfCanRepurchase);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Records with status 2, 3, 5, 6 or 8. The set holds both 3 and 5, so every row of
  // queryCloudRecordList35 appears here too; status 0, 1, 4 and 7 are left out.
  @Override
  public PagingSource<Integer, OrderPayRecord> queryCloudRecordList26() {
    final String _sql = "SELECT * FROM OrderPayRecord WHERE status = 2 OR status = 6 OR status = 8 OR status = 3 OR status = 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new LimitOffsetPagingSource<OrderPayRecord>(_statement, __db, "OrderPayRecord") {
      @Override
      protected List<OrderPayRecord> convertRows(Cursor cursor) {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
        final int _cursorIndexOfOrderIdNo = CursorUtil.getColumnIndexOrThrow(cursor, "orderIdNo");
        final int _cursorIndexOfCloudType = CursorUtil.getColumnIndexOrThrow(cursor, "cloudType");
        final int _cursorIndexOfPayId = CursorUtil.getColumnIndexOrThrow(cursor, "payId");
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
        final int _cursorIndexOfServiceCycle = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycle");
        final int _cursorIndexOfServiceCycleUnit = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycleUnit");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfStorageMax = CursorUtil.getColumnIndexOrThrow(cursor, "storageMax");
        final int _cursorIndexOfOrderCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "orderCreateTime");
        final int _cursorIndexOfStartTimeSec = CursorUtil.getColumnIndexOrThrow(cursor, "startTimeSec");
        final int _cursorIndexOfEndTimeSec = CursorUtil.getColumnIndexOrThrow(cursor, "endTimeSec");
        final int _cursorIndexOfLifeCycle = CursorUtil.getColumnIndexOrThrow(cursor, "lifeCycle");
        final int _cursorIndexOfMaxSupportDeviceSize = CursorUtil.getColumnIndexOrThrow(cursor, "maxSupportDeviceSize");
        final int _cursorIndexOfDeadlineTimeMin = CursorUtil.getColumnIndexOrThrow(cursor, "deadlineTimeMin");
        final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(cursor, "payType");
        final int _cursorIndexOfBasePackageName = CursorUtil.getColumnIndexOrThrow(cursor, "basePackageName");
        final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(cursor, "orderType");
        final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(cursor, "deviceName");
        final int _cursorIndexOfGetItTime = CursorUtil.getColumnIndexOrThrow(cursor, "getItTime");
        final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(cursor, "price");
        final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
        final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
        final int _cursorIndexOfAutoRenewal = CursorUtil.getColumnIndexOrThrow(cursor, "autoRenewal");
        final int _cursorIndexOfCanRepurchase = CursorUtil.getColumnIndexOrThrow(cursor, "canRepurchase");
        final List<OrderPayRecord> _result = new ArrayList<OrderPayRecord>(cursor.getCount());
        while(cursor.moveToNext()) {
          final OrderPayRecord _item;
          _item = new OrderPayRecord();
          _item.id = cursor.getLong(_cursorIndexOfId);
          if (cursor.isNull(_cursorIndexOfOrderId)) {
            _item.orderId = null;
          } else {
            _item.orderId = cursor.getString(_cursorIndexOfOrderId);
          }
          if (cursor.isNull(_cursorIndexOfOrderIdNo)) {
            _item.orderIdNo = null;
          } else {
            _item.orderIdNo = cursor.getString(_cursorIndexOfOrderIdNo);
          }
          _item.cloudType = cursor.getInt(_cursorIndexOfCloudType);
          if (cursor.isNull(_cursorIndexOfPayId)) {
            _item.payId = null;
          } else {
            _item.payId = cursor.getString(_cursorIndexOfPayId);
          }
          if (cursor.isNull(_cursorIndexOfPackageName)) {
            _item.packageName = null;
          } else {
            _item.packageName = cursor.getString(_cursorIndexOfPackageName);
          }
          if (cursor.isNull(_cursorIndexOfServiceCycle)) {
            _item.serviceCycle = null;
          } else {
            _item.serviceCycle = cursor.getString(_cursorIndexOfServiceCycle);
          }
          _item.serviceCycleUnit = cursor.getInt(_cursorIndexOfServiceCycleUnit);
          _item.status = cursor.getInt(_cursorIndexOfStatus);
          if (cursor.isNull(_cursorIndexOfStorageMax)) {
            _item.storageMax = null;
          } else {
            _item.storageMax = cursor.getString(_cursorIndexOfStorageMax);
          }
          _item.orderCreateTime = cursor.getLong(_cursorIndexOfOrderCreateTime);
          _item.startTimeSec = cursor.getLong(_cursorIndexOfStartTimeSec);
          _item.endTimeSec = cursor.getLong(_cursorIndexOfEndTimeSec);
          if (cursor.isNull(_cursorIndexOfLifeCycle)) {
            _item.lifeCycle = null;
          } else {
            _item.lifeCycle = cursor.getString(_cursorIndexOfLifeCycle);
          }
          _item.maxSupportDeviceSize = cursor.getInt(_cursorIndexOfMaxSupportDeviceSize);
          _item.deadlineTimeMin = cursor.getLong(_cursorIndexOfDeadlineTimeMin);
          _item.payType = cursor.getInt(_cursorIndexOfPayType);
          if (cursor.isNull(_cursorIndexOfBasePackageName)) {
            _item.basePackageName = null;
          } else {
            _item.basePackageName = cursor.getString(_cursorIndexOfBasePackageName);
          }
          _item.orderType = cursor.getInt(_cursorIndexOfOrderType);
          if (cursor.isNull(_cursorIndexOfDeviceName)) {
            _item.deviceName = null;
          } else {
            _item.deviceName = cursor.getString(_cursorIndexOfDeviceName);
          }
          _item.getItTime = cursor.getLong(_cursorIndexOfGetItTime);
          if (cursor.isNull(_cursorIndexOfPrice)) {
            _item.price = null;
          } else {
            _item.price = cursor.getString(_cursorIndexOfPrice);
          }
          _item.currency = cursor.getInt(_cursorIndexOfCurrency);
          if (cursor.isNull(_cursorIndexOfChannel)) {
            _item.channel = null;
          } else {
            _item.channel = cursor.getString(_cursorIndexOfChannel);
          }
          _item.autoRenewal = cursor.getInt(_cursorIndexOfAutoRenewal);
          _item.canRepurchase = cursor.getInt(_cursorIndexOfCanRepurchase);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // LiveData of the payment record with this orderId; null until one exists. If several rows share
  // the orderId, only the first the cursor returns is mapped.
  @Override
  public LiveData<OrderPayRecord> queryCloudRecordItem(final String orderId) {
    final String _sql = "SELECT * FROM OrderPayRecord WHERE orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    // Watches OrderPayRecord, so clearAllPayRecord or a new insertCloudOrderRecord batch reruns it
    // and may change the emitted record.
    return __db.getInvalidationTracker().createLiveData(new String[] {"OrderPayRecord"}, false, new Callable<OrderPayRecord>() {
      @Override
      public OrderPayRecord call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
          final int _cursorIndexOfOrderIdNo = CursorUtil.getColumnIndexOrThrow(_cursor, "orderIdNo");
          final int _cursorIndexOfCloudType = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudType");
          final int _cursorIndexOfPayId = CursorUtil.getColumnIndexOrThrow(_cursor, "payId");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfServiceCycle = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceCycle");
          final int _cursorIndexOfServiceCycleUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceCycleUnit");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfStorageMax = CursorUtil.getColumnIndexOrThrow(_cursor, "storageMax");
          final int _cursorIndexOfOrderCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "orderCreateTime");
          final int _cursorIndexOfStartTimeSec = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeSec");
          final int _cursorIndexOfEndTimeSec = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeSec");
          final int _cursorIndexOfLifeCycle = CursorUtil.getColumnIndexOrThrow(_cursor, "lifeCycle");
          final int _cursorIndexOfMaxSupportDeviceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSupportDeviceSize");
          final int _cursorIndexOfDeadlineTimeMin = CursorUtil.getColumnIndexOrThrow(_cursor, "deadlineTimeMin");
          final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "payType");
          final int _cursorIndexOfBasePackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "basePackageName");
          final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "orderType");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
          final int _cursorIndexOfGetItTime = CursorUtil.getColumnIndexOrThrow(_cursor, "getItTime");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOfAutoRenewal = CursorUtil.getColumnIndexOrThrow(_cursor, "autoRenewal");
          final int _cursorIndexOfCanRepurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "canRepurchase");
          final OrderPayRecord _result;
          if (_cursor.moveToFirst()) {
            _result = new OrderPayRecord();
            _result.id = _cursor.getLong(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfOrderId)) {
              _result.orderId = null;
            } else {
              _result.orderId = _cursor.getString(_cursorIndexOfOrderId);
            }
            if (_cursor.isNull(_cursorIndexOfOrderIdNo)) {
              _result.orderIdNo = null;
            } else {
              _result.orderIdNo = _cursor.getString(_cursorIndexOfOrderIdNo);
            }
            _result.cloudType = _cursor.getInt(_cursorIndexOfCloudType);
            if (_cursor.isNull(_cursorIndexOfPayId)) {
              _result.payId = null;
            } else {
              _result.payId = _cursor.getString(_cursorIndexOfPayId);
            }
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _result.packageName = null;
            } else {
              _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            if (_cursor.isNull(_cursorIndexOfServiceCycle)) {
              _result.serviceCycle = null;
            } else {
              _result.serviceCycle = _cursor.getString(_cursorIndexOfServiceCycle);
            }
            _result.serviceCycleUnit = _cursor.getInt(_cursorIndexOfServiceCycleUnit);
            _result.status = _cursor.getInt(_cursorIndexOfStatus);
            if (_cursor.isNull(_cursorIndexOfStorageMax)) {
              _result.storageMax = null;
            } else {
              _result.storageMax = _cursor.getString(_cursorIndexOfStorageMax);
            }
            _result.orderCreateTime = _cursor.getLong(_cursorIndexOfOrderCreateTime);
            _result.startTimeSec = _cursor.getLong(_cursorIndexOfStartTimeSec);
            _result.endTimeSec = _cursor.getLong(_cursorIndexOfEndTimeSec);
            if (_cursor.isNull(_cursorIndexOfLifeCycle)) {
              _result.lifeCycle = null;
            } else {
              _result.lifeCycle = _cursor.getString(_cursorIndexOfLifeCycle);
            }
            _result.maxSupportDeviceSize = _cursor.getInt(_cursorIndexOfMaxSupportDeviceSize);
            _result.deadlineTimeMin = _cursor.getLong(_cursorIndexOfDeadlineTimeMin);
            _result.payType = _cursor.getInt(_cursorIndexOfPayType);
            if (_cursor.isNull(_cursorIndexOfBasePackageName)) {
              _result.basePackageName = null;
            } else {
              _result.basePackageName = _cursor.getString(_cursorIndexOfBasePackageName);
            }
            _result.orderType = _cursor.getInt(_cursorIndexOfOrderType);
            if (_cursor.isNull(_cursorIndexOfDeviceName)) {
              _result.deviceName = null;
            } else {
              _result.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
            }
            _result.getItTime = _cursor.getLong(_cursorIndexOfGetItTime);
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _result.price = null;
            } else {
              _result.price = _cursor.getString(_cursorIndexOfPrice);
            }
            _result.currency = _cursor.getInt(_cursorIndexOfCurrency);
            if (_cursor.isNull(_cursorIndexOfChannel)) {
              _result.channel = null;
            } else {
              _result.channel = _cursor.getString(_cursorIndexOfChannel);
            }
            _result.autoRenewal = _cursor.getInt(_cursorIndexOfAutoRenewal);
            _result.canRepurchase = _cursor.getInt(_cursorIndexOfCanRepurchase);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The argument is matched against the payId column, not orderId, so this finds a record by its
  // payId; otherwise it behaves like queryCloudRecordItem.
  @Override
  public LiveData<OrderPayRecord> queryCloudRecordItem2(final String orderId) {
    final String _sql = "SELECT * FROM OrderPayRecord WHERE payId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[] {"OrderPayRecord"}, false, new Callable<OrderPayRecord>() {
      @Override
      public OrderPayRecord call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
          final int _cursorIndexOfOrderIdNo = CursorUtil.getColumnIndexOrThrow(_cursor, "orderIdNo");
          final int _cursorIndexOfCloudType = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudType");
          final int _cursorIndexOfPayId = CursorUtil.getColumnIndexOrThrow(_cursor, "payId");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfServiceCycle = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceCycle");
          final int _cursorIndexOfServiceCycleUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceCycleUnit");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfStorageMax = CursorUtil.getColumnIndexOrThrow(_cursor, "storageMax");
          final int _cursorIndexOfOrderCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "orderCreateTime");
          final int _cursorIndexOfStartTimeSec = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeSec");
          final int _cursorIndexOfEndTimeSec = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeSec");
          final int _cursorIndexOfLifeCycle = CursorUtil.getColumnIndexOrThrow(_cursor, "lifeCycle");
          final int _cursorIndexOfMaxSupportDeviceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSupportDeviceSize");
          final int _cursorIndexOfDeadlineTimeMin = CursorUtil.getColumnIndexOrThrow(_cursor, "deadlineTimeMin");
          final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "payType");
          final int _cursorIndexOfBasePackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "basePackageName");
          final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "orderType");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
          final int _cursorIndexOfGetItTime = CursorUtil.getColumnIndexOrThrow(_cursor, "getItTime");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOfAutoRenewal = CursorUtil.getColumnIndexOrThrow(_cursor, "autoRenewal");
          final int _cursorIndexOfCanRepurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "canRepurchase");
          final OrderPayRecord _result;
          // As in the other single-row reads, an empty result emits null and several matches emit
          // only the first.
          if (_cursor.moveToFirst()) {
            _result = new OrderPayRecord();
            _result.id = _cursor.getLong(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfOrderId)) {
              _result.orderId = null;
            } else {
              _result.orderId = _cursor.getString(_cursorIndexOfOrderId);
            }
            if (_cursor.isNull(_cursorIndexOfOrderIdNo)) {
              _result.orderIdNo = null;
            } else {
              _result.orderIdNo = _cursor.getString(_cursorIndexOfOrderIdNo);
            }
            _result.cloudType = _cursor.getInt(_cursorIndexOfCloudType);
            if (_cursor.isNull(_cursorIndexOfPayId)) {
              _result.payId = null;
            } else {
              _result.payId = _cursor.getString(_cursorIndexOfPayId);
            }
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _result.packageName = null;
            } else {
              _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            if (_cursor.isNull(_cursorIndexOfServiceCycle)) {
              _result.serviceCycle = null;
            } else {
              _result.serviceCycle = _cursor.getString(_cursorIndexOfServiceCycle);
            }
            _result.serviceCycleUnit = _cursor.getInt(_cursorIndexOfServiceCycleUnit);
            _result.status = _cursor.getInt(_cursorIndexOfStatus);
            if (_cursor.isNull(_cursorIndexOfStorageMax)) {
              _result.storageMax = null;
            } else {
              _result.storageMax = _cursor.getString(_cursorIndexOfStorageMax);
            }
            _result.orderCreateTime = _cursor.getLong(_cursorIndexOfOrderCreateTime);
            _result.startTimeSec = _cursor.getLong(_cursorIndexOfStartTimeSec);
            _result.endTimeSec = _cursor.getLong(_cursorIndexOfEndTimeSec);
            if (_cursor.isNull(_cursorIndexOfLifeCycle)) {
              _result.lifeCycle = null;
            } else {
              _result.lifeCycle = _cursor.getString(_cursorIndexOfLifeCycle);
            }
            _result.maxSupportDeviceSize = _cursor.getInt(_cursorIndexOfMaxSupportDeviceSize);
            _result.deadlineTimeMin = _cursor.getLong(_cursorIndexOfDeadlineTimeMin);
            _result.payType = _cursor.getInt(_cursorIndexOfPayType);
            if (_cursor.isNull(_cursorIndexOfBasePackageName)) {
              _result.basePackageName = null;
            } else {
              _result.basePackageName = _cursor.getString(_cursorIndexOfBasePackageName);
            }
            _result.orderType = _cursor.getInt(_cursorIndexOfOrderType);
            if (_cursor.isNull(_cursorIndexOfDeviceName)) {
              _result.deviceName = null;
            } else {
              _result.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
            }
            _result.getItTime = _cursor.getLong(_cursorIndexOfGetItTime);
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _result.price = null;
            } else {
              _result.price = _cursor.getString(_cursorIndexOfPrice);
            }
            _result.currency = _cursor.getInt(_cursorIndexOfCurrency);
            if (_cursor.isNull(_cursorIndexOfChannel)) {
              _result.channel = null;
            } else {
              _result.channel = _cursor.getString(_cursorIndexOfChannel);
            }
            _result.autoRenewal = _cursor.getInt(_cursorIndexOfAutoRenewal);
            _result.canRepurchase = _cursor.getInt(_cursorIndexOfCanRepurchase);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list: no column here needs a type converter, since every value is bound with
  // bindLong, bindString or bindNull and read with getInt, getLong or getString.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
