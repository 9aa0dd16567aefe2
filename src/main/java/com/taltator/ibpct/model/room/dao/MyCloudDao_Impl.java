/*
 * Maps the MyCloudDao calls onto SQLite through Room for eight tables: account cloud status,
 * subscription items, cloud type, supported devices and their channels, and effective orders with
 * their devices and device channels. Each write runs on the caller's thread inside its own
 * transaction, through either an INSERT OR REPLACE adapter or a shared DELETE or UPDATE statement.
 * Reads come back as a single row, a list or a count from blocking calls, as LiveData that reruns
 * its query when a watched table changes, or as paging sources that load the query in LIMIT/OFFSET
 * pages. Reads of devices and order devices that carry channel lists take two steps. First they
 * collect parent keys from the main cursor, then one private helper fills the child lists with a
 * batched IN query. The only shared state is the database handle, plus the adapters and statements
 * built once in the constructor.
 */
package com.taltator.ibpct.model.room.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.taltator.ibpct.model.remote.own.api.btv.CloudType;
import com.taltator.ibpct.model.room.StringListConverter;
import com.taltator.ibpct.model.room.entity.EffectiveOrder;
import com.taltator.ibpct.model.room.entity.EffectiveOrderDevice;
import com.taltator.ibpct.model.room.entity.EffectiveOrderDeviceChannel;
import com.taltator.ibpct.model.room.entity.EffectiveOrderDeviceItem;
import com.taltator.ibpct.model.room.entity.MyAccountCloudStatus;
import com.taltator.ibpct.model.room.entity.SubscriptionItem;
import com.taltator.ibpct.model.room.entity.SupportCloudDevice;
import com.taltator.ibpct.model.room.entity.SupportCloudDeviceChannel;
import com.taltator.ibpct.model.room.entity.SupportCloudDeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MyCloudDao_Impl implements MyCloudDao {
  // The one database that every adapter, shared statement and query in this class is bound to;
  // each transaction below is begun and ended on this handle, so nested calls from a caller's own
  // transaction join it instead of starting a separate one.
  private final RoomDatabase __db;

  // Built once in the constructor and reused on every insert(MyAccountCloudStatus); the adapter
  // compiles its statement on first use and hands it back after each insert.
  private final EntityInsertionAdapter<MyAccountCloudStatus> __insertionAdapterOfMyAccountCloudStatus;

  // Shared by the single-item insert and insertAllSubscriptionItem, so both paths write the same
  // seventeen columns with the same binding rules.
  private final EntityInsertionAdapter<SubscriptionItem> __insertionAdapterOfSubscriptionItem;

  // Writes CloudType rows, which getCloudType reads back by userId.
  private final EntityInsertionAdapter<CloudType> __insertionAdapterOfCloudType;

  // Used only by insertSupportCloudDevice; rows it writes are read by the four
  // querySupportCloudDevice variants and removed by deleteAllSupportCloudDevice.
  private final EntityInsertionAdapter<SupportCloudDevice> __insertionAdapterOfSupportCloudDevice;

  // Used only by insertSupportCloudDeviceChannel; those rows reach callers either flat through the
  // channel paging source or nested under a device through the relation helper.
  private final EntityInsertionAdapter<SupportCloudDeviceChannel> __insertionAdapterOfSupportCloudDeviceChannel;

  // Used only by insertEffectiveOrder; the same table is later changed in place by the two
  // setEffectiveOrder update statements.
  private final EntityInsertionAdapter<EffectiveOrder> __insertionAdapterOfEffectiveOrder;

  private final EntityInsertionAdapter<EffectiveOrderDevice> __insertionAdapterOfEffectiveOrderDevice;

  // Used only by insertEffectiveOrderDeviceChannel; rows it writes are attached to order devices
  // by matching csoIdAndDeviceId.
  private final EntityInsertionAdapter<EffectiveOrderDeviceChannel> __insertionAdapterOfEffectiveOrderDeviceChannel;

  // Each SharedSQLiteStatement here is compiled on first acquire and returned with release, so
  // repeated calls reuse one compiled statement while no other caller is holding it; a concurrent
  // caller gets a fresh statement instead of waiting.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEffectiveOrder;

  // Filters on csoId, unlike the statement above, which clears the whole table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteEffectiveOrder;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEffectiveOrderDevice;

  // The _1 suffix marks the overload that filters on both csoId and deviceId, kept apart from the
  // unfiltered delete of the same table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteEffectiveOrderDevice_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEffectiveOrderDeviceChannel;

  // Like the device variant, this one needs both csoId and deviceId to match before a channel row
  // is removed.
  private final SharedSQLiteStatement __preparedStmtOfDeleteEffectiveOrderDeviceChannel_1;

  // The three update statements that follow change one column in place and leave every other
  // column of the matched rows untouched.
  private final SharedSQLiteStatement __preparedStmtOfSetEffectiveOrderExpandStatus;

  private final SharedSQLiteStatement __preparedStmtOfSetEffectiveOrderExpandDeviceSize;

  private final SharedSQLiteStatement __preparedStmtOfSetEffectiveOrderDeviceExpandStatus;

  // Scoped by userId, despite the All in the name, which matches the method that uses it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSupportCloudDevice;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSupportCloudDeviceChannel;

  // Only stores the database and builds SQL text and binders; nothing reaches the database until
  // one of the methods below runs, so constructing this class is cheap and does no I/O.
  public MyCloudDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyAccountCloudStatus = new EntityInsertionAdapter<MyAccountCloudStatus>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that collides on a primary key or unique constraint is
        // deleted and the new one written, so inserting the same user's status again overwrites it
        // instead of throwing. The five placeholders map in order to bind indexes 1 to 5.
        return "INSERT OR REPLACE INTO `MyAccountCloudStatus` (`userId`,`haveEffectiveOrder`,`isBindDevice`,`noConfigureNum`,`noConfigureCsoIds`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyAccountCloudStatus value) {
        // Android's bindString rejects null, so every nullable String field binds SQL NULL
        // instead; this pattern repeats for each String column in every adapter and query in the
        // class.
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        // int fields cannot be null, so they go straight to bindLong, widened to long; each bind
        // call sets every index every time, so a statement reused across a list never keeps a
        // value from the previous entity.
        stmt.bindLong(2, value.haveEffectiveOrder);
        stmt.bindLong(3, value.isBindDevice);
        stmt.bindLong(4, value.noConfigureNum);
        // The list is flattened into one String by StringListConverter before binding and rebuilt
        // with toList in queryMyAccountCloudStatus, so both directions must keep the same format;
        // a null result from the converter binds NULL.
        final String _tmp = StringListConverter.fromList(value.noConfigureCsoIds);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
      }
    };
    this.__insertionAdapterOfSubscriptionItem = new EntityInsertionAdapter<SubscriptionItem>(__db) {
      @Override
      public String createQuery() {
        // Seventeen columns and seventeen placeholders: bind index n pairs with the nth listed
        // column, so adding, removing or reordering a column means changing both this list and the
        // bind calls in the same way.
        return "INSERT OR REPLACE INTO `SubscriptionItem` (`contractId`,`signingStatus`,`nextDeductionTime`,`signingAmount`,`finalDeductionTime`,`serviceCycle`,`currency`,`channel`,`deviceId`,`lifeCycle`,`storageMax`,`videoType`,`payType`,`videoName`,`packageType`,`userId`,`contractIdValue`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscriptionItem value) {
        if (value.contractId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.contractId);
        }
        // signingStatus, currency, channel and contractIdValue are the only primitive columns
        // here; all others are nullable text.
        stmt.bindLong(2, value.signingStatus);
        if (value.nextDeductionTime == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nextDeductionTime);
        }
        if (value.signingAmount == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.signingAmount);
        }
        if (value.finalDeductionTime == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.finalDeductionTime);
        }
        if (value.serviceCycle == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.serviceCycle);
        }
        // In this table currency and channel are numeric, while EffectiveOrder and
        // EffectiveOrderDeviceChannel store channel as text; the two must not be mixed when
        // copying values between entities.
        stmt.bindLong(7, value.currency);
        stmt.bindLong(8, value.channel);
        if (value.deviceId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.deviceId);
        }
        if (value.lifeCycle == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.lifeCycle);
        }
        if (value.storageMax == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.storageMax);
        }
        if (value.videoType == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.videoType);
        }
        if (value.payType == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.payType);
        }
        if (value.videoName == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.videoName);
        }
        if (value.packageType == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.packageType);
        }
        if (value.userId == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.userId);
        }
        // querySubscriptionItemPagingSource orders by this column, descending, and reads it back
        // with getLong, so it is the sort key for the subscription list.
        stmt.bindLong(17, value.contractIdValue);
      }
    };
    this.__insertionAdapterOfCloudType = new EntityInsertionAdapter<CloudType>(__db) {
      @Override
      public String createQuery() {
        // Three columns only; a second insert for the same key replaces the first under INSERT OR
        // REPLACE, and getCloudType reads back just the first match by userId.
        return "INSERT OR REPLACE INTO `CloudType` (`userId`,`basic`,`senior`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudType value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        stmt.bindLong(2, value.basic);
        stmt.bindLong(3, value.senior);
      }
    };
    this.__insertionAdapterOfSupportCloudDevice = new EntityInsertionAdapter<SupportCloudDevice>(__db) {
      @Override
      public String createQuery() {
        // Every column here is text and may be NULL; the query methods later build a null
        // deviceInfo only when all four are NULL together.
        return "INSERT OR REPLACE INTO `SupportCloudDevice` (`deviceId`,`name`,`deviceModel`,`userId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SupportCloudDevice value) {
        if (value.deviceId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.deviceId);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.deviceModel == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.deviceModel);
        }
        if (value.userId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.userId);
        }
      }
    };
    this.__insertionAdapterOfSupportCloudDeviceChannel = new EntityInsertionAdapter<SupportCloudDeviceChannel>(__db) {
      @Override
      public String createQuery() {
        // Channel rows carry only their device's id, with no userId, so they are reached from a
        // user only through the user's device rows.
        return "INSERT OR REPLACE INTO `SupportCloudDeviceChannel` (`deviceId`,`channel`,`channelName`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SupportCloudDeviceChannel value) {
        if (value.deviceId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.deviceId);
        }
        // channel is an int in this entity and is read back with getInt in both the paging source
        // and the relation helper.
        stmt.bindLong(2, value.channel);
        if (value.channelName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.channelName);
        }
      }
    };
    this.__insertionAdapterOfEffectiveOrder = new EntityInsertionAdapter<EffectiveOrder>(__db) {
      @Override
      public String createQuery() {
        // Twenty columns: orderStartTime and orderEndTime bind as longs at 9 and 10, status and
        // autoRenewal at 15 and 16, expandStatus, expandDeviceSize and useDeviceSize at 18 to 20,
        // and every other column as nullable text.
        return "INSERT OR REPLACE INTO `EffectiveOrder` (`csoId`,`userId`,`cspOrderType`,`cspId`,`channelNum`,`versionName`,`storageMax`,`lifeCycle`,`orderStartTime`,`orderEndTime`,`elseServiceDay`,`payType`,`deviceId`,`channel`,`status`,`autoRenewal`,`serviceCycle`,`expandStatus`,`expandDeviceSize`,`useDeviceSize`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EffectiveOrder value) {
        if (value.csoId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.csoId);
        }
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        if (value.cspOrderType == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cspOrderType);
        }
        if (value.cspId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.cspId);
        }
        if (value.channelNum == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.channelNum);
        }
        if (value.versionName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.versionName);
        }
        if (value.storageMax == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.storageMax);
        }
        if (value.lifeCycle == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.lifeCycle);
        }
        // The two time fields are written as raw longs and read back with getLong, so whatever
        // unit the caller uses survives unchanged.
        stmt.bindLong(9, value.orderStartTime);
        stmt.bindLong(10, value.orderEndTime);
        if (value.elseServiceDay == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.elseServiceDay);
        }
        if (value.payType == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.payType);
        }
        if (value.deviceId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.deviceId);
        }
        if (value.channel == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.channel);
        }
        stmt.bindLong(15, value.status);
        stmt.bindLong(16, value.autoRenewal);
        if (value.serviceCycle == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.serviceCycle);
        }
        // These three counters are also the only EffectiveOrder columns besides the keys that the
        // shared update statements change without rewriting the row.
        stmt.bindLong(18, value.expandStatus);
        stmt.bindLong(19, value.expandDeviceSize);
        stmt.bindLong(20, value.useDeviceSize);
      }
    };
    this.__insertionAdapterOfEffectiveOrderDevice = new EntityInsertionAdapter<EffectiveOrderDevice>(__db) {
      @Override
      public String createQuery() {
        // csoIdAndDeviceId is the key the relation helper uses to attach channels to a device, so
        // a device and its channels must be given the same value for them to join; rows with NULL
        // here get an empty channel list.
        return "INSERT OR REPLACE INTO `EffectiveOrderDevice` (`csoIdAndDeviceId`,`deviceId`,`csoId`,`deviceModel`,`name`,`lifeCycle`,`expandStatus`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EffectiveOrderDevice value) {
        if (value.csoIdAndDeviceId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.csoIdAndDeviceId);
        }
        if (value.deviceId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.deviceId);
        }
        if (value.csoId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.csoId);
        }
        if (value.deviceModel == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.deviceModel);
        }
        if (value.name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.name);
        }
        if (value.lifeCycle == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.lifeCycle);
        }
        // expandStatus is the one column later changed alone by
        // setEffectiveOrderDeviceExpandStatus.
        stmt.bindLong(7, value.expandStatus);
      }
    };
    this.__insertionAdapterOfEffectiveOrderDeviceChannel = new EntityInsertionAdapter<EffectiveOrderDeviceChannel>(__db) {
      @Override
      public String createQuery() {
        // Each channel row carries csoIdAndDeviceId as well as csoId and deviceId, so it can be
        // found by the joined key in the relation helper or by the pair in the count, delete and
        // direct queries.
        return "INSERT OR REPLACE INTO `EffectiveOrderDeviceChannel` (`deviceId`,`channel`,`csoIdAndDeviceId`,`csoId`,`channelName`,`lifeCycle`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EffectiveOrderDeviceChannel value) {
        if (value.deviceId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.deviceId);
        }
        // channel is text here, unlike SupportCloudDeviceChannel where it is an int.
        if (value.channel == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.channel);
        }
        if (value.csoIdAndDeviceId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.csoIdAndDeviceId);
        }
        if (value.csoId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.csoId);
        }
        if (value.channelName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.channelName);
        }
        if (value.lifeCycle == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.lifeCycle);
        }
      }
    };
    this.__preparedStmtOfDeleteAllEffectiveOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so this clears EffectiveOrder rows of every user, not just the current
        // one.
        final String _query = "DELETE FROM EffectiveOrder";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEffectiveOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One placeholder, bound to csoId in deleteEffectiveOrder.
        final String _query = "DELETE FROM EffectiveOrder WHERE csoId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEffectiveOrderDevice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unfiltered: removes order devices of all orders at once.
        final String _query = "DELETE FROM EffectiveOrderDevice";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEffectiveOrderDevice_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold, so placeholder 1 takes csoId and placeholder 2 takes
        // deviceId.
        final String _query = "DELETE FROM EffectiveOrderDevice WHERE csoId = ? AND deviceId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEffectiveOrderDeviceChannel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unfiltered counterpart of the pair-filtered channel delete.
        final String _query = "DELETE FROM EffectiveOrderDeviceChannel";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEffectiveOrderDeviceChannel_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EffectiveOrderDeviceChannel WHERE csoId = ? AND deviceId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetEffectiveOrderExpandStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // In each UPDATE the new value appears before the WHERE key in the SQL, so the value binds
        // at index 1 and the keys follow at 2, and at 3 when there are two keys.
        final String _query = "UPDATE EffectiveOrder SET expandStatus = ? WHERE csoId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetEffectiveOrderExpandDeviceSize = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE EffectiveOrder SET expandDeviceSize = ? WHERE csoId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetEffectiveOrderDeviceExpandStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The only UPDATE with two keys; it touches only the device row for that order and device
        // pair.
        final String _query = "UPDATE EffectiveOrderDevice SET expandStatus = ? WHERE csoId = ? AND deviceId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllSupportCloudDevice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes one user's supported devices; their channel rows live in a table filtered by
        // deviceId and are deleted separately by the statement that follows.
        final String _query = "DELETE FROM SupportCloudDevice WHERE userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllSupportCloudDeviceChannel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Works per device: clearing a user's channels means calling this once for each deviceId.
        final String _query = "DELETE FROM SupportCloudDeviceChannel WHERE deviceId = ?";
        return _query;
      }
    };
  }

  // Runs the adapter inside a transaction. setTransactionSuccessful must run before endTransaction
  // or the insert is rolled back, and the finally block ends the transaction even when the insert
  // throws, so the exception reaches the caller with nothing written.
  @Override
  public void insert(final MyAccountCloudStatus myAccountCloudStatus) {
    // Room's guard for blocking calls: it throws instead of running this blocking write while a
    // suspending transaction is in progress that this thread has not joined.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyAccountCloudStatus.insert(myAccountCloudStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same single-row transaction pattern as the status insert, replacing any row that collides on a
  // key.
  @Override
  public void insert(final SubscriptionItem subscriptionItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubscriptionItem.insert(subscriptionItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes one CloudType row; observers of getCloudType are notified after the transaction
  // commits.
  @Override
  public void insert(final CloudType cloudType) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCloudType.insert(cloudType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The adapter loops over the list under one transaction, so if any item throws, none of the list
  // is kept; an empty list commits with nothing written.
  @Override
  public void insertAllSubscriptionItem(final List<SubscriptionItem> subscriptionItemList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubscriptionItem.insert(subscriptionItemList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list goes in one transaction; rows for the same user that are absent from the list
  // stay in the table unless deleteAllSupportCloudDevice runs first.
  @Override
  public void insertSupportCloudDevice(final List<SupportCloudDevice> supportCloudDeviceList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSupportCloudDevice.insert(supportCloudDeviceList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserted in one transaction, so LiveData observers of device and channel tables see either
  // none or all of these channels.
  @Override
  public void insertSupportCloudDeviceChannel(final List<SupportCloudDeviceChannel> supportCloudDeviceChannelList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSupportCloudDeviceChannel.insert(supportCloudDeviceChannelList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Bulk insert of orders under one transaction; an existing order with a colliding key is
  // replaced whole, including its expand fields.
  @Override
  public void insertEffectiveOrder(final List<EffectiveOrder> effectiveOrderList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEffectiveOrder.insert(effectiveOrderList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Order devices go in one transaction; each device needs its csoIdAndDeviceId set for channel
  // lookups to find it later.
  @Override
  public void insertEffectiveOrderDevice(final List<EffectiveOrderDevice> effectiveOrderDeviceList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEffectiveOrderDevice.insert(effectiveOrderDeviceList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Channel rows for order devices, written together so a reader never sees a partial set from
  // this call.
  @Override
  public void insertEffectiveOrderDeviceChannel(
      final List<EffectiveOrderDeviceChannel> effectiveOrderDeviceChannelList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEffectiveOrderDeviceChannel.insert(effectiveOrderDeviceChannelList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The statement is acquired before the transaction and released in the same finally after
  // endTransaction, so it goes back for reuse even when execution fails.
  @Override
  public void deleteAllEffectiveOrder() {
    __db.assertNotSuspendingTransaction();
    // Taken from the shared holder; only one caller at a time uses the cached compiled statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEffectiveOrder.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which this method discards.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllEffectiveOrder.release(_stmt);
    }
  }

  // Binding NULL for a null csoId makes the WHERE test fail for every row, because equality with
  // NULL is never true, so the call deletes nothing instead of clearing rows whose csoId is NULL.
  @Override
  public void deleteEffectiveOrder(final String csoId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEffectiveOrder.acquire();
    if (csoId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, csoId);
    }
    // Arguments are bound before the transaction starts; only the execution itself runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEffectiveOrder.release(_stmt);
    }
  }

  // Empties the order-device table for all orders.
  @Override
  public void deleteEffectiveOrderDevice() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEffectiveOrderDevice.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEffectiveOrderDevice.release(_stmt);
    }
  }

  // Both keys must match: with csoId "A" and deviceId "D1" only the row for that pair goes, and
  // devices D2 of A or D1 of order B are kept.
  @Override
  public void deleteEffectiveOrderDevice(final String csoId, final String deviceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEffectiveOrderDevice_1.acquire();
    if (csoId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, csoId);
    }
    if (deviceId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, deviceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEffectiveOrderDevice_1.release(_stmt);
    }
  }

  // Empties the order-device channel table for every order and device.
  @Override
  public void deleteEffectiveOrderDeviceChannel() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEffectiveOrderDeviceChannel.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEffectiveOrderDeviceChannel.release(_stmt);
    }
  }

  // Same two-key rule as the device delete; a null for either key matches no row.
  @Override
  public void deleteEffectiveOrderDeviceChannel(final String csoId, final String deviceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEffectiveOrderDeviceChannel_1.acquire();
    if (csoId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, csoId);
    }
    if (deviceId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, deviceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEffectiveOrderDeviceChannel_1.release(_stmt);
    }
  }

  // Changes expandStatus on every EffectiveOrder row with that csoId; when none match, zero rows
  // are updated, the call still commits and no row is created.
  @Override
  public void setEffectiveOrderExpandStatus(final String csoId, final int expandStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetEffectiveOrderExpandStatus.acquire();
    // The value takes placeholder 1 because SET comes before WHERE in the SQL text.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, expandStatus);
    // csoId follows at placeholder 2.
    _argIndex = 2;
    if (csoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, csoId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetEffectiveOrderExpandStatus.release(_stmt);
    }
  }

  // Same shape as the status update, writing expandDeviceSize instead; other columns keep their
  // stored values.
  @Override
  public void setEffectiveOrderExpandDeviceSize(final String csoId, final int expandDeviceSize) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetEffectiveOrderExpandDeviceSize.acquire();
    int _argIndex = 1;
    // The int is widened to long for binding, so any int value fits.
    _stmt.bindLong(_argIndex, expandDeviceSize);
    _argIndex = 2;
    if (csoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, csoId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetEffectiveOrderExpandDeviceSize.release(_stmt);
    }
  }

  // Updates expandStatus on the one order device matching both keys; a null key matches nothing
  // and leaves the table unchanged.
  @Override
  public void setEffectiveOrderDeviceExpandStatus(final String csoId, final String deviceId,
      final int expandStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetEffectiveOrderDeviceExpandStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, expandStatus);
    _argIndex = 2;
    if (csoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, csoId);
    }
    // deviceId binds last, at index 3, to match the AND order in the SQL.
    _argIndex = 3;
    if (deviceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deviceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetEffectiveOrderDeviceExpandStatus.release(_stmt);
    }
  }

  // Deletes every SupportCloudDevice row for the user in one transaction; observers of the device
  // LiveData queries then recompute.
  @Override
  public void deleteAllSupportCloudDevice(final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSupportCloudDevice.acquire();
    if (userId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSupportCloudDevice.release(_stmt);
    }
  }

  // Removes the channels of one device; watchers of both tables are notified once the transaction
  // commits.
  @Override
  public void deleteAllSupportCloudDeviceChannel(final String deviceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSupportCloudDeviceChannel.acquire();
    if (deviceId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, deviceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSupportCloudDeviceChannel.release(_stmt);
    }
  }

  // Binds userId once; LimitOffsetPagingSource runs this query with LIMIT and OFFSET for each page
  // and invalidates itself when SubscriptionItem changes, after which a new source has to be
  // created from this method.
  @Override
  public PagingSource<Integer, SubscriptionItem> querySubscriptionItemPagingSource(
      final String userId) {
    // Newest contract first by contractIdValue: rows with values 30, 12 and 7 come back in that
    // order, and page offsets count along that order.
    final String _sql = "SELECT * FROM SubscriptionItem WHERE userId = ? ORDER BY contractIdValue DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The table name passed here is the one the source watches to invalidate itself.
    return new LimitOffsetPagingSource<SubscriptionItem>(_statement, __db, "SubscriptionItem") {
      @Override
      protected List<SubscriptionItem> convertRows(Cursor cursor) {
        // Column positions are looked up by name on each page's cursor, so the row loop works
        // whatever the table's column order; getColumnIndexOrThrow throws if a column is missing.
        final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(cursor, "contractId");
        final int _cursorIndexOfSigningStatus = CursorUtil.getColumnIndexOrThrow(cursor, "signingStatus");
        final int _cursorIndexOfNextDeductionTime = CursorUtil.getColumnIndexOrThrow(cursor, "nextDeductionTime");
        final int _cursorIndexOfSigningAmount = CursorUtil.getColumnIndexOrThrow(cursor, "signingAmount");
        final int _cursorIndexOfFinalDeductionTime = CursorUtil.getColumnIndexOrThrow(cursor, "finalDeductionTime");
        final int _cursorIndexOfServiceCycle = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycle");
        final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
        final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
        final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
        final int _cursorIndexOfLifeCycle = CursorUtil.getColumnIndexOrThrow(cursor, "lifeCycle");
        final int _cursorIndexOfStorageMax = CursorUtil.getColumnIndexOrThrow(cursor, "storageMax");
        final int _cursorIndexOfVideoType = CursorUtil.getColumnIndexOrThrow(cursor, "videoType");
        final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(cursor, "payType");
        final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(cursor, "videoName");
        final int _cursorIndexOfPackageType = CursorUtil.getColumnIndexOrThrow(cursor, "packageType");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
        final int _cursorIndexOfContractIdValue = CursorUtil.getColumnIndexOrThrow(cursor, "contractIdValue");
        // Sized from the page cursor's count, so it holds at most one page of rows.
        final List<SubscriptionItem> _result = new ArrayList<SubscriptionItem>(cursor.getCount());
        // One SubscriptionItem per row in cursor order, keeping the contractIdValue ordering.
        while (cursor.moveToNext()) {
          final SubscriptionItem _item;
          _item = new SubscriptionItem();
          if (cursor.isNull(_cursorIndexOfContractId)) {
            _item.contractId = null;
          } else {
            _item.contractId = cursor.getString(_cursorIndexOfContractId);
          }
          // Read without a null test, like the other numeric fields of this entity.
          _item.signingStatus = cursor.getInt(_cursorIndexOfSigningStatus);
          if (cursor.isNull(_cursorIndexOfNextDeductionTime)) {
            _item.nextDeductionTime = null;
          } else {
            _item.nextDeductionTime = cursor.getString(_cursorIndexOfNextDeductionTime);
          }
          if (cursor.isNull(_cursorIndexOfSigningAmount)) {
            _item.signingAmount = null;
          } else {
            _item.signingAmount = cursor.getString(_cursorIndexOfSigningAmount);
          }
          if (cursor.isNull(_cursorIndexOfFinalDeductionTime)) {
            _item.finalDeductionTime = null;
          } else {
            _item.finalDeductionTime = cursor.getString(_cursorIndexOfFinalDeductionTime);
          }
          if (cursor.isNull(_cursorIndexOfServiceCycle)) {
            _item.serviceCycle = null;
          } else {
            _item.serviceCycle = cursor.getString(_cursorIndexOfServiceCycle);
          }
          _item.currency = cursor.getInt(_cursorIndexOfCurrency);
          _item.channel = cursor.getInt(_cursorIndexOfChannel);
          if (cursor.isNull(_cursorIndexOfDeviceId)) {
            _item.deviceId = null;
          } else {
            _item.deviceId = cursor.getString(_cursorIndexOfDeviceId);
          }
          if (cursor.isNull(_cursorIndexOfLifeCycle)) {
            _item.lifeCycle = null;
          } else {
            _item.lifeCycle = cursor.getString(_cursorIndexOfLifeCycle);
          }
          if (cursor.isNull(_cursorIndexOfStorageMax)) {
            _item.storageMax = null;
          } else {
            _item.storageMax = cursor.getString(_cursorIndexOfStorageMax);
          }
          if (cursor.isNull(_cursorIndexOfVideoType)) {
            _item.videoType = null;
          } else {
            _item.videoType = cursor.getString(_cursorIndexOfVideoType);
          }
          if (cursor.isNull(_cursorIndexOfPayType)) {
            _item.payType = null;
          } else {
            _item.payType = cursor.getString(_cursorIndexOfPayType);
          }
          if (cursor.isNull(_cursorIndexOfVideoName)) {
            _item.videoName = null;
          } else {
            _item.videoName = cursor.getString(_cursorIndexOfVideoName);
          }
          if (cursor.isNull(_cursorIndexOfPackageType)) {
            _item.packageType = null;
          } else {
            _item.packageType = cursor.getString(_cursorIndexOfPackageType);
          }
          if (cursor.isNull(_cursorIndexOfUserId)) {
            _item.userId = null;
          } else {
            _item.userId = cursor.getString(_cursorIndexOfUserId);
          }
          // Read as a long, matching the bindLong used when inserting.
          _item.contractIdValue = cursor.getLong(_cursorIndexOfContractIdValue);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Builds and binds the query once; the same statement is rerun every time the LiveData
  // recomputes, so it cannot be released after a single run and is released in finalize instead.
  @Override
  public LiveData<MyAccountCloudStatus> queryMyAccountCloudStatus(final String userId) {
    final String _sql = "SELECT * FROM MyAccountCloudStatus WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Recomputes while observed whenever MyAccountCloudStatus changes; false means the callable is
    // not run on the transaction executor, which suits a single query with no relation step.
    return __db.getInvalidationTracker().createLiveData(new String[]{"MyAccountCloudStatus"}, false, new Callable<MyAccountCloudStatus>() {
      @Override
      public MyAccountCloudStatus call() throws Exception {
        // Each recompute opens a new cursor and closes it in the finally block, so a failed read
        // does not leak the cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfHaveEffectiveOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "haveEffectiveOrder");
          final int _cursorIndexOfIsBindDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "isBindDevice");
          final int _cursorIndexOfNoConfigureNum = CursorUtil.getColumnIndexOrThrow(_cursor, "noConfigureNum");
          final int _cursorIndexOfNoConfigureCsoIds = CursorUtil.getColumnIndexOrThrow(_cursor, "noConfigureCsoIds");
          final MyAccountCloudStatus _result;
          // Only the first row is read; with no row for that user the result is null, and the
          // LiveData emits null as its value.
          if (_cursor.moveToFirst()) {
            _result = new MyAccountCloudStatus();
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _result.userId = null;
            } else {
              _result.userId = _cursor.getString(_cursorIndexOfUserId);
            }
            // The three int columns have no null test, unlike the String columns.
            _result.haveEffectiveOrder = _cursor.getInt(_cursorIndexOfHaveEffectiveOrder);
            _result.isBindDevice = _cursor.getInt(_cursorIndexOfIsBindDevice);
            _result.noConfigureNum = _cursor.getInt(_cursorIndexOfNoConfigureNum);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfNoConfigureCsoIds)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfNoConfigureCsoIds);
            }
            // toList receives null when the column is NULL; what the list field then holds is
            // decided by the converter.
            _result.noConfigureCsoIds = StringListConverter.toList(_tmp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled statement when the Callable is garbage-collected, which happens after
      // the LiveData holding it is dropped.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking variant of the device-with-channels read: the device query and the channel query run
  // inside one transaction, so the channel lists match the devices read.
  @Override
  public List<SupportCloudDeviceInfo> querySupportCloudDevice(final String userId) {
    final String _sql = "SELECT * FROM SupportCloudDevice WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The guard comes after binding and before the transaction, as in the other blocking methods.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
        // Maps each deviceId seen in the result to the list the relation helper will fill.
        final ArrayMap<String, ArrayList<SupportCloudDeviceChannel>> _collectionChannelList = new ArrayMap<String, ArrayList<SupportCloudDeviceChannel>>();
        while (_cursor.moveToNext()) {
          // Rows whose deviceId is NULL get no entry here, and later end up with an empty channel
          // list.
          if (!_cursor.isNull(_cursorIndexOfDeviceId)) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfDeviceId);
            // Repeated deviceIds reuse the first list, so two rows with the same id end up sharing
            // one list instance.
            ArrayList<SupportCloudDeviceChannel> _tmpChannelListCollection = _collectionChannelList.get(_tmpKey);
            if (_tmpChannelListCollection == null) {
              _tmpChannelListCollection = new ArrayList<SupportCloudDeviceChannel>();
              _collectionChannelList.put(_tmpKey, _tmpChannelListCollection);
            }
          }
        }
        // Rewinds to before the first row so the second pass reads from the start; without this,
        // the next moveToNext would return false and the result would be empty.
        _cursor.moveToPosition(-1);
        // One IN query for all collected ids instead of one per device: device rows d1, d2 and d1
        // give keys {d1, d2}, and a query with two placeholders.
        __fetchRelationshipSupportCloudDeviceChannelAscomVhsIbpctModelRoomEntitySupportCloudDeviceChannel(_collectionChannelList);
        // Capacity is the full row count, since this read is not paged.
        final List<SupportCloudDeviceInfo> _result = new ArrayList<SupportCloudDeviceInfo>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final SupportCloudDeviceInfo _item;
          final SupportCloudDevice _tmpDeviceInfo;
          // deviceInfo is set to null only when all four columns are NULL; any non-null column
          // builds a SupportCloudDevice.
          if (! (_cursor.isNull(_cursorIndexOfDeviceId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfDeviceModel) && _cursor.isNull(_cursorIndexOfUserId))) {
            _tmpDeviceInfo = new SupportCloudDevice();
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceInfo.deviceId = null;
            } else {
              _tmpDeviceInfo.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpDeviceInfo.name = null;
            } else {
              _tmpDeviceInfo.name = _cursor.getString(_cursorIndexOfName);
            }
            if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
              _tmpDeviceInfo.deviceModel = null;
            } else {
              _tmpDeviceInfo.deviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
            }
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpDeviceInfo.userId = null;
            } else {
              _tmpDeviceInfo.userId = _cursor.getString(_cursorIndexOfUserId);
            }
          } else {
            _tmpDeviceInfo = null;
          }
          final ArrayList<SupportCloudDeviceChannel> _tmpChannelInfoList;
          // Looks up the list filled by the helper; with no deviceId there is no key, so the
          // fallback applies.
          if (!_cursor.isNull(_cursorIndexOfDeviceId)) {
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfDeviceId);
            _tmpChannelInfoList = _collectionChannelList.get(_tmpKey_1);
          } else {
            _tmpChannelInfoList = null;
          }
          // Falls back to a new empty list so channelInfoList is never null, even for rows with a
          // NULL deviceId or a device with no channels.
          final ArrayList<SupportCloudDeviceChannel> _tmpChannelList = _tmpChannelInfoList != null ? _tmpChannelInfoList : new ArrayList<SupportCloudDeviceChannel>();
          _item = new SupportCloudDeviceInfo();
          _item.deviceInfo = _tmpDeviceInfo;
          _item.channelInfoList = _tmpChannelList;
          _result.add(_item);
        }
        // Marked successful only after the full result is built; any exception skips this and the
        // read-only transaction is rolled back with nothing lost.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The statement is released here at once, unlike the LiveData variants, because this
        // statement runs only once.
        _cursor.close();
        _statement.release();
      }
    } finally {
      // Ends the outer transaction after the cursor and statement are released.
      __db.endTransaction();
    }
  }

  // Same query and mapping as the blocking querySupportCloudDevice, wrapped in LiveData that
  // reruns whenever either SupportCloudDevice or SupportCloudDeviceChannel changes, so adding a
  // channel alone also re-emits the device list.
  @Override
  public LiveData<List<SupportCloudDeviceInfo>> querySupportCloudDevice2(final String userId) {
    final String _sql = "SELECT * FROM SupportCloudDevice WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // true runs the callable on Room's transaction executor; the callable also opens its own
    // transaction so the device and channel reads see the same state.
    return __db.getInvalidationTracker().createLiveData(new String[]{"SupportCloudDeviceChannel","SupportCloudDevice"}, true, new Callable<List<SupportCloudDeviceInfo>>() {
      @Override
      public List<SupportCloudDeviceInfo> call() throws Exception {
        // No assertNotSuspendingTransaction here, since the callable runs on a Room executor
        // thread rather than on the caller's.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final ArrayMap<String, ArrayList<SupportCloudDeviceChannel>> _collectionChannelList = new ArrayMap<String, ArrayList<SupportCloudDeviceChannel>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfDeviceId)) {
                final String _tmpKey = _cursor.getString(_cursorIndexOfDeviceId);
                ArrayList<SupportCloudDeviceChannel> _tmpChannelListCollection = _collectionChannelList.get(_tmpKey);
                if (_tmpChannelListCollection == null) {
                  _tmpChannelListCollection = new ArrayList<SupportCloudDeviceChannel>();
                  _collectionChannelList.put(_tmpKey, _tmpChannelListCollection);
                }
              }
            }
            // Rewind before the mapping pass, as in the blocking variant.
            _cursor.moveToPosition(-1);
            // Fills every list in the map in place before any item is built, so each
            // SupportCloudDeviceInfo gets its finished channel list.
            __fetchRelationshipSupportCloudDeviceChannelAscomVhsIbpctModelRoomEntitySupportCloudDeviceChannel(_collectionChannelList);
            final List<SupportCloudDeviceInfo> _result = new ArrayList<SupportCloudDeviceInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final SupportCloudDeviceInfo _item;
              final SupportCloudDevice _tmpDeviceInfo;
              // Same all-NULL test as the blocking variant; only a row with all four columns NULL
              // yields a null deviceInfo.
              if (! (_cursor.isNull(_cursorIndexOfDeviceId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfDeviceModel) && _cursor.isNull(_cursorIndexOfUserId))) {
                _tmpDeviceInfo = new SupportCloudDevice();
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                  _tmpDeviceInfo.deviceId = null;
                } else {
                  _tmpDeviceInfo.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpDeviceInfo.name = null;
                } else {
                  _tmpDeviceInfo.name = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
                  _tmpDeviceInfo.deviceModel = null;
                } else {
                  _tmpDeviceInfo.deviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
                }
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                  _tmpDeviceInfo.userId = null;
                } else {
                  _tmpDeviceInfo.userId = _cursor.getString(_cursorIndexOfUserId);
                }
              } else {
                _tmpDeviceInfo = null;
              }
              final ArrayList<SupportCloudDeviceChannel> _tmpChannelInfoList;
              if (!_cursor.isNull(_cursorIndexOfDeviceId)) {
                final String _tmpKey_1 = _cursor.getString(_cursorIndexOfDeviceId);
                _tmpChannelInfoList = _collectionChannelList.get(_tmpKey_1);
              } else {
                _tmpChannelInfoList = null;
              }
              // Never hands out a null list; a device with no channel rows gets an empty one.
              final ArrayList<SupportCloudDeviceChannel> _tmpChannelList = _tmpChannelInfoList != null ? _tmpChannelInfoList : new ArrayList<SupportCloudDeviceChannel>();
              _item = new SupportCloudDeviceInfo();
              _item.deviceInfo = _tmpDeviceInfo;
              _item.channelInfoList = _tmpChannelList;
              _result.add(_item);
            }
            // Commits the read so endTransaction does not roll it back; the returned list becomes
            // the LiveData value.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Releases the shared statement only when this Callable is collected, since every recompute
      // reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Body matches querySupportCloudDevice2: same SQL, the same two watched tables and the same
  // transaction, so either method gives the same list for a user.
  @Override
  public LiveData<List<SupportCloudDeviceInfo>> querySupportCloudDeviceLiveData(
      final String userId) {
    final String _sql = "SELECT * FROM SupportCloudDevice WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Watches the channel table too, because each emitted item embeds that device's channels.
    return __db.getInvalidationTracker().createLiveData(new String[]{"SupportCloudDeviceChannel","SupportCloudDevice"}, true, new Callable<List<SupportCloudDeviceInfo>>() {
      @Override
      public List<SupportCloudDeviceInfo> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            // Keys are deviceIds, collected on a first pass over this cursor.
            final ArrayMap<String, ArrayList<SupportCloudDeviceChannel>> _collectionChannelList = new ArrayMap<String, ArrayList<SupportCloudDeviceChannel>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfDeviceId)) {
                final String _tmpKey = _cursor.getString(_cursorIndexOfDeviceId);
                ArrayList<SupportCloudDeviceChannel> _tmpChannelListCollection = _collectionChannelList.get(_tmpKey);
                if (_tmpChannelListCollection == null) {
                  _tmpChannelListCollection = new ArrayList<SupportCloudDeviceChannel>();
                  _collectionChannelList.put(_tmpKey, _tmpChannelListCollection);
                }
              }
            }
            // Back to before the first row so the mapping loop sees every device again.
            _cursor.moveToPosition(-1);
            // Runs the channel IN query within the same transaction as the device query.
            __fetchRelationshipSupportCloudDeviceChannelAscomVhsIbpctModelRoomEntitySupportCloudDeviceChannel(_collectionChannelList);
            final List<SupportCloudDeviceInfo> _result = new ArrayList<SupportCloudDeviceInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final SupportCloudDeviceInfo _item;
              final SupportCloudDevice _tmpDeviceInfo;
              if (! (_cursor.isNull(_cursorIndexOfDeviceId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfDeviceModel) && _cursor.isNull(_cursorIndexOfUserId))) {
                _tmpDeviceInfo = new SupportCloudDevice();
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                  _tmpDeviceInfo.deviceId = null;
                } else {
                  _tmpDeviceInfo.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpDeviceInfo.name = null;
                } else {
                  _tmpDeviceInfo.name = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
                  _tmpDeviceInfo.deviceModel = null;
                } else {
                  _tmpDeviceInfo.deviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
                }
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                  _tmpDeviceInfo.userId = null;
                } else {
                  _tmpDeviceInfo.userId = _cursor.getString(_cursorIndexOfUserId);
                }
              } else {
                _tmpDeviceInfo = null;
              }
              final ArrayList<SupportCloudDeviceChannel> _tmpChannelInfoList;
              if (!_cursor.isNull(_cursorIndexOfDeviceId)) {
                final String _tmpKey_1 = _cursor.getString(_cursorIndexOfDeviceId);
                _tmpChannelInfoList = _collectionChannelList.get(_tmpKey_1);
              } else {
                _tmpChannelInfoList = null;
              }
              // An empty list replaces a missing entry, so callers can iterate channelInfoList
              // without a null test.
              final ArrayList<SupportCloudDeviceChannel> _tmpChannelList = _tmpChannelInfoList != null ? _tmpChannelInfoList : new ArrayList<SupportCloudDeviceChannel>();
              _item = new SupportCloudDeviceInfo();
              _item.deviceInfo = _tmpDeviceInfo;
              _item.channelInfoList = _tmpChannelList;
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Pages of devices with their channels; the relation fill runs only on the rows of each page, so
  // a page of 20 devices issues one IN query with at most 20 deviceIds.
  @Override
  public PagingSource<Integer, SupportCloudDeviceInfo> querySupportCloudDevicePagingSource(
      final String userId) {
    final String _sql = "SELECT * FROM SupportCloudDevice WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Both tables are passed so that a change to channels also invalidates the source and reloads
    // the device pages.
    return new LimitOffsetPagingSource<SupportCloudDeviceInfo>(_statement, __db, "SupportCloudDeviceChannel","SupportCloudDevice") {
      @Override
      protected List<SupportCloudDeviceInfo> convertRows(Cursor cursor) {
        final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(cursor, "deviceModel");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
        // Built fresh for every page, so lists never carry over from one page to the next.
        final ArrayMap<String, ArrayList<SupportCloudDeviceChannel>> _collectionChannelList = new ArrayMap<String, ArrayList<SupportCloudDeviceChannel>>();
        while (cursor.moveToNext()) {
          if (!cursor.isNull(_cursorIndexOfDeviceId)) {
            final String _tmpKey = cursor.getString(_cursorIndexOfDeviceId);
            ArrayList<SupportCloudDeviceChannel> _tmpChannelListCollection = _collectionChannelList.get(_tmpKey);
            if (_tmpChannelListCollection == null) {
              _tmpChannelListCollection = new ArrayList<SupportCloudDeviceChannel>();
              _collectionChannelList.put(_tmpKey, _tmpChannelListCollection);
            }
          }
        }
        // Rewinds the page cursor after the key-collecting pass, so convertRows reads the same
        // rows twice.
        cursor.moveToPosition(-1);
        __fetchRelationshipSupportCloudDeviceChannelAscomVhsIbpctModelRoomEntitySupportCloudDeviceChannel(_collectionChannelList);
        final List<SupportCloudDeviceInfo> _result = new ArrayList<SupportCloudDeviceInfo>(cursor.getCount());
        while (cursor.moveToNext()) {
          final SupportCloudDeviceInfo _item;
          final SupportCloudDevice _tmpDeviceInfo;
          // With all four columns NULL the item keeps a null deviceInfo but still takes a place on
          // the page.
          if (! (cursor.isNull(_cursorIndexOfDeviceId) && cursor.isNull(_cursorIndexOfName) && cursor.isNull(_cursorIndexOfDeviceModel) && cursor.isNull(_cursorIndexOfUserId))) {
            _tmpDeviceInfo = new SupportCloudDevice();
            if (cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceInfo.deviceId = null;
            } else {
              _tmpDeviceInfo.deviceId = cursor.getString(_cursorIndexOfDeviceId);
            }
            if (cursor.isNull(_cursorIndexOfName)) {
              _tmpDeviceInfo.name = null;
            } else {
              _tmpDeviceInfo.name = cursor.getString(_cursorIndexOfName);
            }
            if (cursor.isNull(_cursorIndexOfDeviceModel)) {
              _tmpDeviceInfo.deviceModel = null;
            } else {
              _tmpDeviceInfo.deviceModel = cursor.getString(_cursorIndexOfDeviceModel);
            }
            if (cursor.isNull(_cursorIndexOfUserId)) {
              _tmpDeviceInfo.userId = null;
            } else {
              _tmpDeviceInfo.userId = cursor.getString(_cursorIndexOfUserId);
            }
          } else {
            _tmpDeviceInfo = null;
          }
          final ArrayList<SupportCloudDeviceChannel> _tmpChannelInfoList;
          if (!cursor.isNull(_cursorIndexOfDeviceId)) {
            final String _tmpKey_1 = cursor.getString(_cursorIndexOfDeviceId);
            _tmpChannelInfoList = _collectionChannelList.get(_tmpKey_1);
          } else {
            _tmpChannelInfoList = null;
          }
          // Missing lists become empty, as in the non-paged variants.
          final ArrayList<SupportCloudDeviceChannel> _tmpChannelList = _tmpChannelInfoList != null ? _tmpChannelInfoList : new ArrayList<SupportCloudDeviceChannel>();
          _item = new SupportCloudDeviceInfo();
          _item.deviceInfo = _tmpDeviceInfo;
          _item.channelInfoList = _tmpChannelList;
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Flat pages of one device's channels, with no relation step; invalidated only by changes to
  // SupportCloudDeviceChannel.
  @Override
  public PagingSource<Integer, SupportCloudDeviceChannel> querySupportCloudDeviceChannelPagingSource(
      final String deviceId) {
    // No ORDER BY, so rows arrive in whatever order SQLite returns, and offsets count along that
    // order.
    final String _sql = "SELECT * FROM SupportCloudDeviceChannel WHERE deviceId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    return new LimitOffsetPagingSource<SupportCloudDeviceChannel>(_statement, __db, "SupportCloudDeviceChannel") {
      @Override
      protected List<SupportCloudDeviceChannel> convertRows(Cursor cursor) {
        final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
        final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
        final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(cursor, "channelName");
        final List<SupportCloudDeviceChannel> _result = new ArrayList<SupportCloudDeviceChannel>(cursor.getCount());
        while (cursor.moveToNext()) {
          final SupportCloudDeviceChannel _item;
          _item = new SupportCloudDeviceChannel();
          if (cursor.isNull(_cursorIndexOfDeviceId)) {
            _item.deviceId = null;
          } else {
            _item.deviceId = cursor.getString(_cursorIndexOfDeviceId);
          }
          // channel is numeric in this table, so getInt is used.
          _item.channel = cursor.getInt(_cursorIndexOfChannel);
          if (cursor.isNull(_cursorIndexOfChannelName)) {
            _item.channelName = null;
          } else {
            _item.channelName = cursor.getString(_cursorIndexOfChannelName);
          }
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Pages the user's orders by status, highest first; rows with equal status come in whatever
  // order SQLite returns them, since no second sort key is given.
  @Override
  public PagingSource<Integer, EffectiveOrder> queryEffectiveOrderPagingSource2(
      final String userId) {
    // E.g. statuses 2, 0 and 1 come back as 2, 1, 0, and paging offsets count along that order.
    final String _sql = "SELECT * FROM EffectiveOrder WHERE userId = ? ORDER BY status DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Invalidated only by changes to EffectiveOrder, so the expand updates on this table also
    // trigger a reload.
    return new LimitOffsetPagingSource<EffectiveOrder>(_statement, __db, "EffectiveOrder") {
      @Override
      protected List<EffectiveOrder> convertRows(Cursor cursor) {
        final int _cursorIndexOfCsoId = CursorUtil.getColumnIndexOrThrow(cursor, "csoId");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
        final int _cursorIndexOfCspOrderType = CursorUtil.getColumnIndexOrThrow(cursor, "cspOrderType");
        final int _cursorIndexOfCspId = CursorUtil.getColumnIndexOrThrow(cursor, "cspId");
        final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(cursor, "channelNum");
        final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(cursor, "versionName");
        final int _cursorIndexOfStorageMax = CursorUtil.getColumnIndexOrThrow(cursor, "storageMax");
        final int _cursorIndexOfLifeCycle = CursorUtil.getColumnIndexOrThrow(cursor, "lifeCycle");
        final int _cursorIndexOfOrderStartTime = CursorUtil.getColumnIndexOrThrow(cursor, "orderStartTime");
        final int _cursorIndexOfOrderEndTime = CursorUtil.getColumnIndexOrThrow(cursor, "orderEndTime");
        final int _cursorIndexOfElseServiceDay = CursorUtil.getColumnIndexOrThrow(cursor, "elseServiceDay");
        final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(cursor, "payType");
        final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
        final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfAutoRenewal = CursorUtil.getColumnIndexOrThrow(cursor, "autoRenewal");
        final int _cursorIndexOfServiceCycle = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCycle");
        final int _cursorIndexOfExpandStatus = CursorUtil.getColumnIndexOrThrow(cursor, "expandStatus");
        final int _cursorIndexOfExpandDeviceSize = CursorUtil.getColumnIndexOrThrow(cursor, "expandDeviceSize");
        final int _cursorIndexOfUseDeviceSize = CursorUtil.getColumnIndexOrThrow(cursor, "useDeviceSize");
        // Holds one page; each row becomes one EffectiveOrder with all twenty fields copied.
        final List<EffectiveOrder> _result = new ArrayList<EffectiveOrder>(cursor.getCount());
        while (cursor.moveToNext()) {
          final EffectiveOrder _item;
          _item = new EffectiveOrder();
          if (cursor.isNull(_cursorIndexOfCsoId)) {
            _item.csoId = null;
          } else {
            _item.csoId = cursor.getString(_cursorIndexOfCsoId);
          }
          if (cursor.isNull(_cursorIndexOfUserId)) {
            _item.userId = null;
          } else {
            _item.userId = cursor.getString(_cursorIndexOfUserId);
          }
          if (cursor.isNull(_cursorIndexOfCspOrderType)) {
            _item.cspOrderType = null;
          } else {
            _item.cspOrderType = cursor.getString(_cursorIndexOfCspOrderType);
          }
          if (cursor.isNull(_cursorIndexOfCspId)) {
            _item.cspId = null;
          } else {
            _item.cspId = cursor.getString(_cursorIndexOfCspId);
          }
          if (cursor.isNull(_cursorIndexOfChannelNum)) {
            _item.channelNum = null;
          } else {
            _item.channelNum = cursor.getString(_cursorIndexOfChannelNum);
          }
          if (cursor.isNull(_cursorIndexOfVersionName)) {
            _item.versionName = null;
          } else {
            _item.versionName = cursor.getString(_cursorIndexOfVersionName);
          }
          if (cursor.isNull(_cursorIndexOfStorageMax)) {
            _item.storageMax = null;
          } else {
            _item.storageMax = cursor.getString(_cursorIndexOfStorageMax);
          }
          if (cursor.isNull(_cursorIndexOfLifeCycle)) {
            _item.lifeCycle = null;
          } else {
            _item.lifeCycle = cursor.getString(_cursorIndexOfLifeCycle);
          }
          // The two timestamps are read as longs, matching the bindLong used on insert.
          _item.orderStartTime = cursor.getLong(_cursorIndexOfOrderStartTime);
          _item.orderEndTime = cursor.getLong(_cursorIndexOfOrderEndTime);
          if (cursor.isNull(_cursorIndexOfElseServiceDay)) {
            _item.elseServiceDay = null;
          } else {
            _item.elseServiceDay = cursor.getString(_cursorIndexOfElseServiceDay);
          }
          if (cursor.isNull(_cursorIndexOfPayType)) {
            _item.payType = null;
          } else {
            _item.payType = cursor.getString(_cursorIndexOfPayType);
          }
          if (cursor.isNull(_cursorIndexOfDeviceId)) {
            _item.deviceId = null;
          } else {
            _item.deviceId = cursor.getString(_cursorIndexOfDeviceId);
          }
          // channel is text in this table, so it gets the null test that numeric columns do not.
          if (cursor.isNull(_cursorIndexOfChannel)) {
            _item.channel = null;
          } else {
            _item.channel = cursor.getString(_cursorIndexOfChannel);
          }
          // The five int columns are read directly without a null test.
          _item.status = cursor.getInt(_cursorIndexOfStatus);
          _item.autoRenewal = cursor.getInt(_cursorIndexOfAutoRenewal);
          if (cursor.isNull(_cursorIndexOfServiceCycle)) {
            _item.serviceCycle = null;
          } else {
            _item.serviceCycle = cursor.getString(_cursorIndexOfServiceCycle);
          }
          _item.expandStatus = cursor.getInt(_cursorIndexOfExpandStatus);
          _item.expandDeviceSize = cursor.getInt(_cursorIndexOfExpandDeviceSize);
          _item.useDeviceSize = cursor.getInt(_cursorIndexOfUseDeviceSize);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Flat pages of the devices under one order, with no channels attached; watches only
  // EffectiveOrderDevice.
  @Override
  public PagingSource<Integer, EffectiveOrderDevice> queryEffectiveOrderDevicePagingSource(
      final String csoId) {
    // No ORDER BY; rows come in SQLite's own order.
    final String _sql = "SELECT * FROM EffectiveOrderDevice WHERE csoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (csoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, csoId);
    }
    return new LimitOffsetPagingSource<EffectiveOrderDevice>(_statement, __db, "EffectiveOrderDevice") {
      @Override
      protected List<EffectiveOrderDevice> convertRows(Cursor cursor) {
        final int _cursorIndexOfCsoIdAndDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "csoIdAndDeviceId");
        final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
        final int _cursorIndexOfCsoId = CursorUtil.getColumnIndexOrThrow(cursor, "csoId");
        final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(cursor, "deviceModel");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int _cursorIndexOfLifeCycle = CursorUtil.getColumnIndexOrThrow(cursor, "lifeCycle");
        final int _cursorIndexOfExpandStatus = CursorUtil.getColumnIndexOrThrow(cursor, "expandStatus");
        final List<EffectiveOrderDevice> _result = new ArrayList<EffectiveOrderDevice>(cursor.getCount());
        while (cursor.moveToNext()) {
          final EffectiveOrderDevice _item;
          _item = new EffectiveOrderDevice();
          if (cursor.isNull(_cursorIndexOfCsoIdAndDeviceId)) {
            _item.csoIdAndDeviceId = null;
          } else {
            _item.csoIdAndDeviceId = cursor.getString(_cursorIndexOfCsoIdAndDeviceId);
          }
          if (cursor.isNull(_cursorIndexOfDeviceId)) {
            _item.deviceId = null;
          } else {
            _item.deviceId = cursor.getString(_cursorIndexOfDeviceId);
          }
          if (cursor.isNull(_cursorIndexOfCsoId)) {
            _item.csoId = null;
          } else {
            _item.csoId = cursor.getString(_cursorIndexOfCsoId);
          }
          if (cursor.isNull(_cursorIndexOfDeviceModel)) {
            _item.deviceModel = null;
          } else {
            _item.deviceModel = cursor.getString(_cursorIndexOfDeviceModel);
          }
          if (cursor.isNull(_cursorIndexOfName)) {
            _item.name = null;
          } else {
            _item.name = cursor.getString(_cursorIndexOfName);
          }
          if (cursor.isNull(_cursorIndexOfLifeCycle)) {
            _item.lifeCycle = null;
          } else {
            _item.lifeCycle = cursor.getString(_cursorIndexOfLifeCycle);
          }
          // expandStatus is copied as stored, so a change made by
          // setEffectiveOrderDeviceExpandStatus shows up after the source reloads.
          _item.expandStatus = cursor.getInt(_cursorIndexOfExpandStatus);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Same devices as the flat paging source, each wrapped with its channels; both tables are
  // watched so that a channel change reloads the pages.
  @Override
  public PagingSource<Integer, EffectiveOrderDeviceItem> queryEffectiveOrderDevicePagingSource2(
      final String csoId) {
    final String _sql = "SELECT * FROM EffectiveOrderDevice WHERE csoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (csoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, csoId);
    }
    return new LimitOffsetPagingSource<EffectiveOrderDeviceItem>(_statement, __db, "EffectiveOrderDeviceChannel","EffectiveOrderDevice") {
      @Override
      protected List<EffectiveOrderDeviceItem> convertRows(Cursor cursor) {
        final int _cursorIndexOfCsoIdAndDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "csoIdAndDeviceId");
        final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
        final int _cursorIndexOfCsoId = CursorUtil.getColumnIndexOrThrow(cursor, "csoId");
        final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(cursor, "deviceModel");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int _cursorIndexOfLifeCycle = CursorUtil.getColumnIndexOrThrow(cursor, "lifeCycle");
        final int _cursorIndexOfExpandStatus = CursorUtil.getColumnIndexOrThrow(cursor, "expandStatus");
        // Keyed by csoIdAndDeviceId, not deviceId, so the same device under two orders gets two
        // separate channel lists.
        final ArrayMap<String, ArrayList<EffectiveOrderDeviceChannel>> _collectionChannels = new ArrayMap<String, ArrayList<EffectiveOrderDeviceChannel>>();
        while (cursor.moveToNext()) {
          // Rows with a NULL joined key get no entry and receive an empty channels list later.
          if (!cursor.isNull(_cursorIndexOfCsoIdAndDeviceId)) {
            final String _tmpKey = cursor.getString(_cursorIndexOfCsoIdAndDeviceId);
            ArrayList<EffectiveOrderDeviceChannel> _tmpChannelsCollection = _collectionChannels.get(_tmpKey);
            if (_tmpChannelsCollection == null) {
              _tmpChannelsCollection = new ArrayList<EffectiveOrderDeviceChannel>();
              _collectionChannels.put(_tmpKey, _tmpChannelsCollection);
            }
          }
        }
        // Rewinds the page cursor before building items.
        cursor.moveToPosition(-1);
        // Fills each list with channel rows whose csoIdAndDeviceId equals the key, in one IN query
        // per page.
        __fetchRelationshipEffectiveOrderDeviceChannelAscomVhsIbpctModelRoomEntityEffectiveOrderDeviceChannel(_collectionChannels);
        final List<EffectiveOrderDeviceItem> _result = new ArrayList<EffectiveOrderDeviceItem>(cursor.getCount());
        while (cursor.moveToNext()) {
          final EffectiveOrderDeviceItem _item;
          final EffectiveOrderDevice _tmpEffectiveOrderDevice;
          // This test includes expandStatus, so the device is left null only when all seven
          // columns are NULL.
          if (! (cursor.isNull(_cursorIndexOfCsoIdAndDeviceId) && cursor.isNull(_cursorIndexOfDeviceId) && cursor.isNull(_cursorIndexOfCsoId) && cursor.isNull(_cursorIndexOfDeviceModel) && cursor.isNull(_cursorIndexOfName) && cursor.isNull(_cursorIndexOfLifeCycle) && cursor.isNull(_cursorIndexOfExpandStatus))) {
            _tmpEffectiveOrderDevice = new EffectiveOrderDevice();
            if (cursor.isNull(_cursorIndexOfCsoIdAndDeviceId)) {
              _tmpEffectiveOrderDevice.csoIdAndDeviceId = null;
            } else {
              _tmpEffectiveOrderDevice.csoIdAndDeviceId = cursor.getString(_cursorIndexOfCsoIdAndDeviceId);
            }
            if (cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpEffectiveOrderDevice.deviceId = null;
            } else {
              _tmpEffectiveOrderDevice.deviceId = cursor.getString(_cursorIndexOfDeviceId);
            }
            if (cursor.isNull(_cursorIndexOfCsoId)) {
              _tmpEffectiveOrderDevice.csoId = null;
            } else {
              _tmpEffectiveOrderDevice.csoId = cursor.getString(_cursorIndexOfCsoId);
            }
            if (cursor.isNull(_cursorIndexOfDeviceModel)) {
              _tmpEffectiveOrderDevice.deviceModel = null;
            } else {
              _tmpEffectiveOrderDevice.deviceModel = cursor.getString(_cursorIndexOfDeviceModel);
            }
            if (cursor.isNull(_cursorIndexOfName)) {
              _tmpEffectiveOrderDevice.name = null;
            } else {
              _tmpEffectiveOrderDevice.name = cursor.getString(_cursorIndexOfName);
            }
            if (cursor.isNull(_cursorIndexOfLifeCycle)) {
              _tmpEffectiveOrderDevice.lifeCycle = null;
            } else {
              _tmpEffectiveOrderDevice.lifeCycle = cursor.getString(_cursorIndexOfLifeCycle);
            }
            _tmpEffectiveOrderDevice.expandStatus = cursor.getInt(_cursorIndexOfExpandStatus);
          } else {
            _tmpEffectiveOrderDevice = null;
          }
          final ArrayList<EffectiveOrderDeviceChannel> _tmpChannelsList;
          if (!cursor.isNull(_cursorIndexOfCsoIdAndDeviceId)) {
            final String _tmpKey_1 = cursor.getString(_cursorIndexOfCsoIdAndDeviceId);
            _tmpChannelsList = _collectionChannels.get(_tmpKey_1);
          } else {
            _tmpChannelsList = null;
          }
          // An empty list replaces a missing entry, so channels is never null.
          final ArrayList<EffectiveOrderDeviceChannel> _tmpChannelsList_1 = _tmpChannelsList != null ? _tmpChannelsList : new ArrayList<EffectiveOrderDeviceChannel>();
          _item = new EffectiveOrderDeviceItem();
          _item.effectiveOrderDevice = _tmpEffectiveOrderDevice;
          _item.channels = _tmpChannelsList_1;
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Watches devices of the given order, each with its channels.
  @Override
  public LiveData<List<EffectiveOrderDeviceItem>> queryEffectiveOrderDeviceLiveData(
      final String csoId) {
    // `=` with a bound null is never true in SQL, so a null csoId yields an empty list. Rows
    // whose own csoId is NULL are also left out for any argument.
    final String _sql = "SELECT * FROM EffectiveOrderDevice WHERE csoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (csoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, csoId);
    }
    // Reruns when either order-device table changes; true runs the callable on the transaction
    // executor, and the callable also opens its own transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"EffectiveOrderDeviceChannel","EffectiveOrderDevice"}, true, new Callable<List<EffectiveOrderDeviceItem>>() {
      @Override
      public List<EffectiveOrderDeviceItem> call() throws Exception {
        // The transaction makes the device query and the channel query read the same snapshot.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfCsoIdAndDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "csoIdAndDeviceId");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            final int _cursorIndexOfCsoId = CursorUtil.getColumnIndexOrThrow(_cursor, "csoId");
            final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfLifeCycle = CursorUtil.getColumnIndexOrThrow(_cursor, "lifeCycle");
            final int _cursorIndexOfExpandStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "expandStatus");
            // One list per distinct csoIdAndDeviceId in the result.
            final ArrayMap<String, ArrayList<EffectiveOrderDeviceChannel>> _collectionChannels = new ArrayMap<String, ArrayList<EffectiveOrderDeviceChannel>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfCsoIdAndDeviceId)) {
                final String _tmpKey = _cursor.getString(_cursorIndexOfCsoIdAndDeviceId);
                ArrayList<EffectiveOrderDeviceChannel> _tmpChannelsCollection = _collectionChannels.get(_tmpKey);
                if (_tmpChannelsCollection == null) {
                  _tmpChannelsCollection = new ArrayList<EffectiveOrderDeviceChannel>();
                  _collectionChannels.put(_tmpKey, _tmpChannelsCollection);
                }
              }
            }
            // Without the rewind the second loop would see no rows and the LiveData would emit an
            // empty list.
            _cursor.moveToPosition(-1);
            // A single IN query fills every list before the items are built.
            __fetchRelationshipEffectiveOrderDeviceChannelAscomVhsIbpctModelRoomEntityEffectiveOrderDeviceChannel(_collectionChannels);
            final List<EffectiveOrderDeviceItem> _result = new ArrayList<EffectiveOrderDeviceItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final EffectiveOrderDeviceItem _item;
              final EffectiveOrderDevice _tmpEffectiveOrderDevice;
              // A null effectiveOrderDevice results only when all seven columns are NULL.
              if (! (_cursor.isNull(_cursorIndexOfCsoIdAndDeviceId) && _cursor.isNull(_cursorIndexOfDeviceId) && _cursor.isNull(_cursorIndexOfCsoId) && _cursor.isNull(_cursorIndexOfDeviceModel) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfLifeCycle) && _cursor.isNull(_cursorIndexOfExpandStatus))) {
                _tmpEffectiveOrderDevice = new EffectiveOrderDevice();
                if (_cursor.isNull(_cursorIndexOfCsoIdAndDeviceId)) {
                  _tmpEffectiveOrderDevice.csoIdAndDeviceId = null;
                } else {
                  _tmpEffectiveOrderDevice.csoIdAndDeviceId = _cursor.getString(_cursorIndexOfCsoIdAndDeviceId);
                }
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                  _tmpEffectiveOrderDevice.deviceId = null;
                } else {
                  _tmpEffectiveOrderDevice.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
                }
                if (_cursor.isNull(_cursorIndexOfCsoId)) {
                  _tmpEffectiveOrderDevice.csoId = null;
                } else {
                  _tmpEffectiveOrderDevice.csoId = _cursor.getString(_cursorIndexOfCsoId);
                }
                if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
                  _tmpEffectiveOrderDevice.deviceModel = null;
                } else {
                  _tmpEffectiveOrderDevice.deviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpEffectiveOrderDevice.name = null;
                } else {
                  _tmpEffectiveOrderDevice.name = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfLifeCycle)) {
                  _tmpEffectiveOrderDevice.lifeCycle = null;
                } else {
                  _tmpEffectiveOrderDevice.lifeCycle = _cursor.getString(_cursorIndexOfLifeCycle);
                }
                _tmpEffectiveOrderDevice.expandStatus = _cursor.getInt(_cursorIndexOfExpandStatus);
              } else {
                _tmpEffectiveOrderDevice = null;
              }
              final ArrayList<EffectiveOrderDeviceChannel> _tmpChannelsList;
              if (!_cursor.isNull(_cursorIndexOfCsoIdAndDeviceId)) {
                final String _tmpKey_1 = _cursor.getString(_cursorIndexOfCsoIdAndDeviceId);
                _tmpChannelsList = _collectionChannels.get(_tmpKey_1);
              } else {
                _tmpChannelsList = null;
              }
              // A device with no matching channel rows gets an empty list instead of null.
              final ArrayList<EffectiveOrderDeviceChannel> _tmpChannelsList_1 = _tmpChannelsList != null ? _tmpChannelsList : new ArrayList<EffectiveOrderDeviceChannel>();
              _item = new EffectiveOrderDeviceItem();
              _item.effectiveOrderDevice = _tmpEffectiveOrderDevice;
              _item.channels = _tmpChannelsList_1;
              _result.add(_item);
            }
            // Commits the read-only transaction so the result is returned rather than rolled back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // The statement is reused by every recompute and released only here.
        _statement.release();
      }
    });
  }

  // Flat pages of the channels for one order and device pair; a null for either key matches no
  // row, so the pages are empty.
  @Override
  public PagingSource<Integer, EffectiveOrderDeviceChannel> queryEffectiveOrderDeviceChannelPagingSource(
      final String csoId, final String deviceId) {
    final String _sql = "SELECT * FROM EffectiveOrderDeviceChannel WHERE csoId = ? AND deviceId = ?";
    // Two arguments are reserved because the SQL has two placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (csoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, csoId);
    }
    _argIndex = 2;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    // Watches only the channel table, since no other table is read.
    return new LimitOffsetPagingSource<EffectiveOrderDeviceChannel>(_statement, __db, "EffectiveOrderDeviceChannel") {
      @Override
      protected List<EffectiveOrderDeviceChannel> convertRows(Cursor cursor) {
        final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
        final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
        final int _cursorIndexOfCsoIdAndDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "csoIdAndDeviceId");
        final int _cursorIndexOfCsoId = CursorUtil.getColumnIndexOrThrow(cursor, "csoId");
        final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(cursor, "channelName");
        final int _cursorIndexOfLifeCycle = CursorUtil.getColumnIndexOrThrow(cursor, "lifeCycle");
        // Each row becomes one EffectiveOrderDeviceChannel with all six text fields.
        final List<EffectiveOrderDeviceChannel> _result = new ArrayList<EffectiveOrderDeviceChannel>(cursor.getCount());
        while (cursor.moveToNext()) {
          final EffectiveOrderDeviceChannel _item;
          _item = new EffectiveOrderDeviceChannel();
          if (cursor.isNull(_cursorIndexOfDeviceId)) {
            _item.deviceId = null;
          } else {
            _item.deviceId = cursor.getString(_cursorIndexOfDeviceId);
          }
          if (cursor.isNull(_cursorIndexOfChannel)) {
            _item.channel = null;
          } else {
            _item.channel = cursor.getString(_cursorIndexOfChannel);
          }
          if (cursor.isNull(_cursorIndexOfCsoIdAndDeviceId)) {
            _item.csoIdAndDeviceId = null;
          } else {
            _item.csoIdAndDeviceId = cursor.getString(_cursorIndexOfCsoIdAndDeviceId);
          }
          if (cursor.isNull(_cursorIndexOfCsoId)) {
            _item.csoId = null;
          } else {
            _item.csoId = cursor.getString(_cursorIndexOfCsoId);
          }
          if (cursor.isNull(_cursorIndexOfChannelName)) {
            _item.channelName = null;
          } else {
            _item.channelName = cursor.getString(_cursorIndexOfChannelName);
          }
          if (cursor.isNull(_cursorIndexOfLifeCycle)) {
            _item.lifeCycle = null;
          } else {
            _item.lifeCycle = cursor.getString(_cursorIndexOfLifeCycle);
          }
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Watches channels of one device that belong to the order csoId.
  @Override
  public LiveData<List<EffectiveOrderDeviceChannel>> queryEffectiveOrderDeviceChannelLiveData(
      final String csoId, final String deviceId) {
    final String _sql = "SELECT * FROM EffectiveOrderDeviceChannel WHERE csoId = ? AND deviceId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (csoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, csoId);
    }
    _argIndex = 2;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    // Watches a single table and runs a single query, so false is passed and no transaction is
    // opened in the callable.
    return __db.getInvalidationTracker().createLiveData(new String[]{"EffectiveOrderDeviceChannel"}, false, new Callable<List<EffectiveOrderDeviceChannel>>() {
      @Override
      public List<EffectiveOrderDeviceChannel> call() throws Exception {
        // A fresh cursor is opened on every recompute and closed in the finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOfCsoIdAndDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "csoIdAndDeviceId");
          final int _cursorIndexOfCsoId = CursorUtil.getColumnIndexOrThrow(_cursor, "csoId");
          final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
          final int _cursorIndexOfLifeCycle = CursorUtil.getColumnIndexOrThrow(_cursor, "lifeCycle");
          // Sized from the full cursor count, since this list is not paged.
          final List<EffectiveOrderDeviceChannel> _result = new ArrayList<EffectiveOrderDeviceChannel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EffectiveOrderDeviceChannel _item;
            _item = new EffectiveOrderDeviceChannel();
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _item.deviceId = null;
            } else {
              _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            if (_cursor.isNull(_cursorIndexOfChannel)) {
              _item.channel = null;
            } else {
              _item.channel = _cursor.getString(_cursorIndexOfChannel);
            }
            if (_cursor.isNull(_cursorIndexOfCsoIdAndDeviceId)) {
              _item.csoIdAndDeviceId = null;
            } else {
              _item.csoIdAndDeviceId = _cursor.getString(_cursorIndexOfCsoIdAndDeviceId);
            }
            if (_cursor.isNull(_cursorIndexOfCsoId)) {
              _item.csoId = null;
            } else {
              _item.csoId = _cursor.getString(_cursorIndexOfCsoId);
            }
            if (_cursor.isNull(_cursorIndexOfChannelName)) {
              _item.channelName = null;
            } else {
              _item.channelName = _cursor.getString(_cursorIndexOfChannelName);
            }
            if (_cursor.isNull(_cursorIndexOfLifeCycle)) {
              _item.lifeCycle = null;
            } else {
              _item.lifeCycle = _cursor.getString(_cursorIndexOfLifeCycle);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released when the Callable is collected, after the LiveData is no longer referenced.
        _statement.release();
      }
    });
  }

  // Blocking single-order lookup; returns the first row matching csoId, or null if none, and
  // releases the statement at once.
  @Override
  public EffectiveOrder queryEffectiveOrder(final String csoId) {
    final String _sql = "SELECT * FROM EffectiveOrder WHERE csoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (csoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, csoId);
    }
    // The guard runs before the query because this blocking read happens on the caller's thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCsoId = CursorUtil.getColumnIndexOrThrow(_cursor, "csoId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfCspOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "cspOrderType");
      final int _cursorIndexOfCspId = CursorUtil.getColumnIndexOrThrow(_cursor, "cspId");
      final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channelNum");
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "versionName");
      final int _cursorIndexOfStorageMax = CursorUtil.getColumnIndexOrThrow(_cursor, "storageMax");
      final int _cursorIndexOfLifeCycle = CursorUtil.getColumnIndexOrThrow(_cursor, "lifeCycle");
      final int _cursorIndexOfOrderStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "orderStartTime");
      final int _cursorIndexOfOrderEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "orderEndTime");
      final int _cursorIndexOfElseServiceDay = CursorUtil.getColumnIndexOrThrow(_cursor, "elseServiceDay");
      final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "payType");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfAutoRenewal = CursorUtil.getColumnIndexOrThrow(_cursor, "autoRenewal");
      final int _cursorIndexOfServiceCycle = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceCycle");
      final int _cursorIndexOfExpandStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "expandStatus");
      final int _cursorIndexOfExpandDeviceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "expandDeviceSize");
      final int _cursorIndexOfUseDeviceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "useDeviceSize");
      final EffectiveOrder _result;
      // Only the first row is mapped; with no match the method returns null instead of throwing.
      if (_cursor.moveToFirst()) {
        _result = new EffectiveOrder();
        if (_cursor.isNull(_cursorIndexOfCsoId)) {
          _result.csoId = null;
        } else {
          _result.csoId = _cursor.getString(_cursorIndexOfCsoId);
        }
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.userId = null;
        } else {
          _result.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfCspOrderType)) {
          _result.cspOrderType = null;
        } else {
          _result.cspOrderType = _cursor.getString(_cursorIndexOfCspOrderType);
        }
        if (_cursor.isNull(_cursorIndexOfCspId)) {
          _result.cspId = null;
        } else {
          _result.cspId = _cursor.getString(_cursorIndexOfCspId);
        }
        if (_cursor.isNull(_cursorIndexOfChannelNum)) {
          _result.channelNum = null;
        } else {
          _result.channelNum = _cursor.getString(_cursorIndexOfChannelNum);
        }
        if (_cursor.isNull(_cursorIndexOfVersionName)) {
          _result.versionName = null;
        } else {
          _result.versionName = _cursor.getString(_cursorIndexOfVersionName);
        }
        if (_cursor.isNull(_cursorIndexOfStorageMax)) {
          _result.storageMax = null;
        } else {
          _result.storageMax = _cursor.getString(_cursorIndexOfStorageMax);
        }
        if (_cursor.isNull(_cursorIndexOfLifeCycle)) {
          _result.lifeCycle = null;
        } else {
          _result.lifeCycle = _cursor.getString(_cursorIndexOfLifeCycle);
        }
        _result.orderStartTime = _cursor.getLong(_cursorIndexOfOrderStartTime);
        _result.orderEndTime = _cursor.getLong(_cursorIndexOfOrderEndTime);
        if (_cursor.isNull(_cursorIndexOfElseServiceDay)) {
          _result.elseServiceDay = null;
        } else {
          _result.elseServiceDay = _cursor.getString(_cursorIndexOfElseServiceDay);
        }
        if (_cursor.isNull(_cursorIndexOfPayType)) {
          _result.payType = null;
        } else {
          _result.payType = _cursor.getString(_cursorIndexOfPayType);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _result.deviceId = null;
        } else {
          _result.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        if (_cursor.isNull(_cursorIndexOfChannel)) {
          _result.channel = null;
        } else {
          _result.channel = _cursor.getString(_cursorIndexOfChannel);
        }
        // The five int fields are copied without null tests, as in the paged read.
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        _result.autoRenewal = _cursor.getInt(_cursorIndexOfAutoRenewal);
        if (_cursor.isNull(_cursorIndexOfServiceCycle)) {
          _result.serviceCycle = null;
        } else {
          _result.serviceCycle = _cursor.getString(_cursorIndexOfServiceCycle);
        }
        _result.expandStatus = _cursor.getInt(_cursorIndexOfExpandStatus);
        _result.expandDeviceSize = _cursor.getInt(_cursorIndexOfExpandDeviceSize);
        _result.useDeviceSize = _cursor.getInt(_cursorIndexOfUseDeviceSize);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled statement on both the success and the exception
      // paths.
      _cursor.close();
      _statement.release();
    }
  }

  // COUNT(*) always yields exactly one row, even when nothing matches, so moveToFirst succeeds and
  // a user with no devices under that order gives 0.
  @Override
  public int queryEffectiveOrderDeviceCount(final String csoId) {
    final String _sql = "SELECT COUNT(*) FROM EffectiveOrderDevice WHERE csoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (csoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, csoId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Column 0 is the only column the COUNT query returns.
        _result = _cursor.getInt(0);
      } else {
        // Defaults to 0 if the cursor has no row.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts channels for one order and device pair; a null for either key makes the count 0, since
  // no row matches.
  @Override
  public int queryEffectiveOrderDeviceChannelCount(final String csoId, final String deviceId) {
    final String _sql = "SELECT COUNT(*) FROM EffectiveOrderDeviceChannel WHERE csoId = ? AND deviceId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (csoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, csoId);
    }
    _argIndex = 2;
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

  // LiveData of the first CloudType row for the user, or null when none exists; reruns when the
  // CloudType table changes.
  @Override
  public LiveData<CloudType> getCloudType(final String userId) {
    final String _sql = "SELECT * FROM CloudType WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"CloudType"}, false, new Callable<CloudType>() {
      @Override
      public CloudType call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfBasic = CursorUtil.getColumnIndexOrThrow(_cursor, "basic");
          final int _cursorIndexOfSenior = CursorUtil.getColumnIndexOrThrow(_cursor, "senior");
          final CloudType _result;
          // Only the first row is mapped; basic and senior are read as plain ints.
          if (_cursor.moveToFirst()) {
            _result = new CloudType();
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _result.userId = null;
            } else {
              _result.userId = _cursor.getString(_cursorIndexOfUserId);
            }
            _result.basic = _cursor.getInt(_cursorIndexOfBasic);
            _result.senior = _cursor.getInt(_cursorIndexOfSenior);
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
        // Returns the pooled statement once the Callable is garbage-collected.
        _statement.release();
      }
    });
  }

  // Reports no converter classes that the database must supply for this DAO; StringListConverter
  // is reached here only through static calls.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Fills each list in _map with SupportCloudDeviceChannel rows whose deviceId equals that list's
  // key. The lists are changed in place and nothing is returned, so callers read the results from
  // the lists they passed in.
  private void __fetchRelationshipSupportCloudDeviceChannelAscomVhsIbpctModelRoomEntitySupportCloudDeviceChannel(
      final ArrayMap<String, ArrayList<SupportCloudDeviceChannel>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // No keys means no query at all, and callers then give every item an empty list.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // More than 999 keys are split into chunks of at most 999 that recurse one by one: 2,500 keys
    // run as 999, 999 and 502, so no single IN list grows past 999 arguments.
    if (_map.size() > 999) {
      final ArrayMap<String, ArrayList<SupportCloudDeviceChannel>> _tmpInnerMap = new ArrayMap<String, ArrayList<SupportCloudDeviceChannel>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The caller's list objects are put into the chunk map, so filling a chunk fills the
        // caller's lists directly.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipSupportCloudDeviceChannelAscomVhsIbpctModelRoomEntitySupportCloudDeviceChannel(_tmpInnerMap);
          // Clearing drops only the chunk map's references; the lists stay filled and stay in
          // _map.
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      // Sends the last partial chunk, such as the final 502 in the 2,500-key example.
      if (_tmpIndex > 0) {
        __fetchRelationshipSupportCloudDeviceChannelAscomVhsIbpctModelRoomEntitySupportCloudDeviceChannel(_tmpInnerMap);
      }
      // All chunks are done, so the single-query path that follows must not run as well.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The explicit column list fixes positions 0, 1 and 2, which the fixed indexes below rely on.
    _stringBuilder.append("SELECT `deviceId`,`channel`,`channelName` FROM `SupportCloudDeviceChannel` WHERE `deviceId` IN (");
    final int _inputSize = __mapKeySet.size();
    // Writes one placeholder per key: two keys give "IN (?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument per key, with no other parameters in the SQL.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds keys in key-set order; any key order works, since each placeholder is only an IN
    // member.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Opens no transaction of its own; the blocking and LiveData callers call it inside theirs.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "deviceId");
      // If the key column were missing from the cursor, no row could be matched to a list, so
      // every list stays empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions match the SELECT list, avoiding name lookups on this cursor.
      final int _cursorIndexOfDeviceId = 0;
      final int _cursorIndexOfChannel = 1;
      final int _cursorIndexOfChannelName = 2;
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          // Finds the list for this row's deviceId; several devices sharing one key share that
          // list, so each channel is added once.
          final ArrayList<SupportCloudDeviceChannel> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final SupportCloudDeviceChannel _item_1;
            _item_1 = new SupportCloudDeviceChannel();
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _item_1.deviceId = null;
            } else {
              _item_1.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            // channel is numeric in this table, read with getInt.
            _item_1.channel = _cursor.getInt(_cursorIndexOfChannel);
            if (_cursor.isNull(_cursorIndexOfChannelName)) {
              _item_1.channelName = null;
            } else {
              _item_1.channelName = _cursor.getString(_cursorIndexOfChannelName);
            }
            // Channels are appended in cursor order; the query has no ORDER BY, so order within a
            // list follows SQLite's.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Same chunk-and-fill scheme as the helper above, keyed by csoIdAndDeviceId and filling
  // EffectiveOrderDeviceChannel lists in place.
  private void __fetchRelationshipEffectiveOrderDeviceChannelAscomVhsIbpctModelRoomEntityEffectiveOrderDeviceChannel(
      final ArrayMap<String, ArrayList<EffectiveOrderDeviceChannel>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty map issues no query; callers fall back to empty lists.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Splits more than 999 keys into chunks of at most 999, e.g. 1,000 keys run as 999 and then 1.
    if (_map.size() > 999) {
      final ArrayMap<String, ArrayList<EffectiveOrderDeviceChannel>> _tmpInnerMap = new ArrayMap<String, ArrayList<EffectiveOrderDeviceChannel>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The chunk map shares the caller's list objects, so results land in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipEffectiveOrderDeviceChannelAscomVhsIbpctModelRoomEntityEffectiveOrderDeviceChannel(_tmpInnerMap);
          // Clears only the chunk's references before the next batch.
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      // Flushes the remaining keys after the loop.
      if (_tmpIndex > 0) {
        __fetchRelationshipEffectiveOrderDeviceChannelAscomVhsIbpctModelRoomEntityEffectiveOrderDeviceChannel(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Six fixed columns; positions 0 to 5 below must follow this order.
    _stringBuilder.append("SELECT `deviceId`,`channel`,`csoIdAndDeviceId`,`csoId`,`channelName`,`lifeCycle` FROM `EffectiveOrderDeviceChannel` WHERE `csoIdAndDeviceId` IN (");
    final int _inputSize = __mapKeySet.size();
    // One "?" per key inside the IN list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each key binds in turn to its own placeholder, starting at index 1.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Runs inside the caller's transaction when the caller has opened one.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The match key is csoIdAndDeviceId, so a channel reaches a device only when both carry the
      // same joined value.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "csoIdAndDeviceId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfDeviceId = 0;
      final int _cursorIndexOfChannel = 1;
      // The joined key is also copied into each channel object at position 2.
      final int _cursorIndexOfCsoIdAndDeviceId = 2;
      final int _cursorIndexOfCsoId = 3;
      final int _cursorIndexOfChannelName = 4;
      final int _cursorIndexOfLifeCycle = 5;
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          // Looks up the list for this channel's joined key; each channel row is added to at most
          // one list.
          final ArrayList<EffectiveOrderDeviceChannel> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final EffectiveOrderDeviceChannel _item_1;
            _item_1 = new EffectiveOrderDeviceChannel();
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _item_1.deviceId = null;
            } else {
              _item_1.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            if (_cursor.isNull(_cursorIndexOfChannel)) {
              _item_1.channel = null;
            } else {
              _item_1.channel = _cursor.getString(_cursorIndexOfChannel);
            }
            if (_cursor.isNull(_cursorIndexOfCsoIdAndDeviceId)) {
              _item_1.csoIdAndDeviceId = null;
            } else {
              _item_1.csoIdAndDeviceId = _cursor.getString(_cursorIndexOfCsoIdAndDeviceId);
            }
            if (_cursor.isNull(_cursorIndexOfCsoId)) {
              _item_1.csoId = null;
            } else {
              _item_1.csoId = _cursor.getString(_cursorIndexOfCsoId);
            }
            if (_cursor.isNull(_cursorIndexOfChannelName)) {
              _item_1.channelName = null;
            } else {
              _item_1.channelName = _cursor.getString(_cursorIndexOfChannelName);
            }
            if (_cursor.isNull(_cursorIndexOfLifeCycle)) {
              _item_1.lifeCycle = null;
            } else {
              _item_1.lifeCycle = _cursor.getString(_cursorIndexOfLifeCycle);
            }
            // Appended in the order SQLite returns the rows, since the query does not sort them.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // Closes the cursor on every path, including the early return when the key column is
      // missing.
      _cursor.close();
    }
  }
}
