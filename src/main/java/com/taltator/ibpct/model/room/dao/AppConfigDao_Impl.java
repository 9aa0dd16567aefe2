/*
 * Stores and reads three single-row records (app settings, login data and app identifiers) in a
 * Room SQLite database, each keyed by the fixed value 2006 in its fixed-key queries. The
 * constructor builds one reusable statement holder per write operation, and every public method
 * borrows one, runs it and returns it. Whole-entity inserts and updates use the key carried by the
 * entity itself. The targeted setters, the delete and the queries hard-code key 2006, so they only
 * see a row saved with that key. Writes run inside a transaction on the shared database, and the
 * two LiveData queries re-run when their table changes.
 */
package com.taltator.ibpct.model.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.taltator.ibpct.model.room.entity.AppConfig;
import com.taltator.ibpct.model.room.entity.AppId;
import com.taltator.ibpct.model.room.entity.LoginInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All writes and reads go through the single RoomDatabase passed to the constructor, so several
 * instances built on one database share its transactions and change tracking.
 */
@SuppressWarnings("unchecked")
public final class AppConfigDao_Impl implements AppConfigDao {
  /**
   * Provides transactions, the invalidation tracker that drives the LiveData queries, and the
   * connection every statement holder compiles against.
   */
  private final RoomDatabase __db;

  /**
   * Writes a full AppConfig row, replacing any existing row with the same id.
   */
  private final EntityInsertionAdapter<AppConfig> __insertionAdapterOfAppConfig;

  /**
   * Writes a full LoginInfo row, replacing any existing row with the same infoId.
   */
  private final EntityInsertionAdapter<LoginInfo> __insertionAdapterOfLoginInfo;

  private final EntityInsertionAdapter<AppId> __insertionAdapterOfAppId;

  /**
   * Rewrites every column of the AppConfig row whose id equals the entity's own id.
   */
  private final EntityDeletionOrUpdateAdapter<AppConfig> __updateAdapterOfAppConfig;

  private final EntityDeletionOrUpdateAdapter<AppId> __updateAdapterOfAppId;

  /**
   * Kept as fields so that repeated calls can reuse a compiled statement instead of compiling the
   * SQL each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetCloudShowTime;

  private final SharedSQLiteStatement __preparedStmtOfSetNightMode;

  /**
   * Takes no arguments, because the key it deletes is part of its SQL.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLoginInfo;

  /**
   * No statement is run here; each holder uses its createQuery text only when a method first needs
   * the statement.
   */
  public AppConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppConfig = new EntityInsertionAdapter<AppConfig>(__db) {
      @Override
      public String createQuery() {
        // The column list order fixes the placeholder indexes used in bind below, so adding a
        // column means changing both the list and the indexes.
        return "INSERT OR REPLACE INTO `AppConfig` (`id`,`appLanguage`,`appCountry`,`languageFollowSystem`,`pushMsgEnable`,`gestureLockStatus`,`gestureLockValueString`,`homeStartLive`,`nightMode`,`cloudExitDialogShowTime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppConfig value) {
        // Placeholder 1 is the key; saving an entity whose id is 2006 replaces the row that query
        // and query2 read back.
        stmt.bindLong(1, value.id);
        // Nullable strings go through bindNull because the Android SQLite binding rejects a null
        // string with an exception.
        if (value.getAppLanguage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppLanguage());
        }
        if (value.getAppCountry() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppCountry());
        }
        // Int fields are widened to long for binding, so they are stored as SQLite integers.
        stmt.bindLong(4, value.getLanguageFollowSystem());
        stmt.bindLong(5, value.pushMsgEnable);
        stmt.bindLong(6, value.getGestureLockStatus());
        if (value.getGestureLockValueString() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGestureLockValueString());
        }
        stmt.bindLong(8, value.getHomeStartLive());
        stmt.bindLong(9, value.getNightMode());
        // The long field is bound unchanged, so values beyond the int range keep their full value.
        stmt.bindLong(10, value.cloudExitDialogShowTime);
      }
    };
    this.__insertionAdapterOfLoginInfo = new EntityInsertionAdapter<LoginInfo>(__db) {
      @Override
      public String createQuery() {
        // Seven placeholders, bound in column order by the bind method below.
        return "INSERT OR REPLACE INTO `LoginInfo` (`infoId`,`cookie`,`userId`,`btvHost`,`aliluyaHost`,`time`,`loginType`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginInfo value) {
        stmt.bindLong(1, value.infoId);
        if (value.getCookie() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCookie());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        if (value.getBtvHost() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBtvHost());
        }
        if (value.getAliluyaHost() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAliluyaHost());
        }
        // Time is the only long field of LoginInfo, and it is read back with getLong.
        stmt.bindLong(6, value.getTime());
        stmt.bindLong(7, value.getLoginType());
      }
    };
    this.__insertionAdapterOfAppId = new EntityInsertionAdapter<AppId>(__db) {
      @Override
      public String createQuery() {
        // Same replace rule as the other inserts, keyed on the AppId id column.
        return "INSERT OR REPLACE INTO `AppId` (`id`,`fcmUUID`,`fcmToken`,`appUUID`,`setFcmStatus`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppId value) {
        stmt.bindLong(1, value.id);
        if (value.getFcmUUID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFcmUUID());
        }
        if (value.getFcmToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFcmToken());
        }
        if (value.getAppUUID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAppUUID());
        }
        stmt.bindLong(5, value.getSetFcmStatus());
      }
    };
    this.__updateAdapterOfAppConfig = new EntityDeletionOrUpdateAdapter<AppConfig>(__db) {
      @Override
      public String createQuery() {
        // Eleven placeholders: ten SET values followed by the WHERE key. OR ABORT makes a
        // constraint conflict throw and undo this statement instead of replacing rows.
        return "UPDATE OR ABORT `AppConfig` SET `id` = ?,`appLanguage` = ?,`appCountry` = ?,`languageFollowSystem` = ?,`pushMsgEnable` = ?,`gestureLockStatus` = ?,`gestureLockValueString` = ?,`homeStartLive` = ?,`nightMode` = ?,`cloudExitDialogShowTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppConfig value) {
        stmt.bindLong(1, value.id);
        if (value.getAppLanguage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppLanguage());
        }
        if (value.getAppCountry() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppCountry());
        }
        stmt.bindLong(4, value.getLanguageFollowSystem());
        stmt.bindLong(5, value.pushMsgEnable);
        stmt.bindLong(6, value.getGestureLockStatus());
        if (value.getGestureLockValueString() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGestureLockValueString());
        }
        stmt.bindLong(8, value.getHomeStartLive());
        stmt.bindLong(9, value.getNightMode());
        stmt.bindLong(10, value.cloudExitDialogShowTime);
        // The id is bound twice, as the SET value in slot 1 and as the WHERE key in slot 11. An
        // entity with id 5 therefore only rewrites row 5, and if no such row exists nothing
        // changes and no error is raised.
        stmt.bindLong(11, value.id);
      }
    };
    this.__updateAdapterOfAppId = new EntityDeletionOrUpdateAdapter<AppId>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `AppId` SET `id` = ?,`fcmUUID` = ?,`fcmToken` = ?,`appUUID` = ?,`setFcmStatus` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppId value) {
        stmt.bindLong(1, value.id);
        if (value.getFcmUUID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFcmUUID());
        }
        if (value.getFcmToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFcmToken());
        }
        if (value.getAppUUID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAppUUID());
        }
        stmt.bindLong(5, value.getSetFcmStatus());
        // Slot 6 is the WHERE key; it repeats slot 1, so the update never moves the row to another
        // key.
        stmt.bindLong(6, value.id);
      }
    };
    this.__preparedStmtOfSetCloudShowTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder carries the new time; the row key is fixed in the SQL.
        final String _query = "UPDATE AppConfig SET cloudExitDialogShowTime = ? WHERE id = 2006";
        return _query;
      }
    };
    this.__preparedStmtOfSetNightMode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE AppConfig SET nightMode = ? WHERE id = 2006";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLoginInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes at most the login row keyed 2006; any other LoginInfo rows stay.
        final String _query = "DELETE FROM LoginInfo WHERE infoId = 2006";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AppConfig appLanguage) {
    // Throws if called from within a suspending (coroutine) transaction, where this blocking call
    // is not allowed.
    __db.assertNotSuspendingTransaction();
    // The insert runs inside its own transaction; if it throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      // INSERT OR REPLACE means a second insert with the same id overwrites the row instead of
      // failing.
      __insertionAdapterOfAppConfig.insert(appLanguage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final LoginInfo LoginInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The LoginInfo must carry infoId 2006 for queryLoginInfo and deleteLoginInfo to find it
      // later.
      __insertionAdapterOfLoginInfo.insert(LoginInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final AppId appId) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Saving with id 2006 makes the row visible to queryAppId.
      __insertionAdapterOfAppId.insert(appId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AppConfig appLanguage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of changed rows, but it is dropped here, so callers cannot tell
      // whether a row with that id existed.
      __updateAdapterOfAppConfig.handle(appLanguage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AppId appId) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches on the entity's own id, and does nothing when no AppId row has it.
      __updateAdapterOfAppId.handle(appId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int setCloudShowTime(final long showTime) {
    __db.assertNotSuspendingTransaction();
    // The statement is borrowed and bound before the transaction begins, so it is bound even if
    // beginTransaction throws; the finally block below only covers the execution.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetCloudShowTime.acquire();
    int _argIndex = 1;
    // For example, setCloudShowTime(1000) binds 1000 to the only placeholder, so row 2006 gets
    // cloudExitDialogShowTime 1000.
    _stmt.bindLong(_argIndex, showTime);
    __db.beginTransaction();
    try {
      // Returns the count of changed rows: 1 when row 2006 exists, 0 when it does not, because an
      // UPDATE never creates a row.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // The transaction is closed first, committing or rolling back, and the statement is then
      // returned to its holder for reuse, even when execution threw.
      __db.endTransaction();
      __preparedStmtOfSetCloudShowTime.release(_stmt);
    }
  }

  @Override
  public int setNightMode(final int nightMode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetNightMode.acquire();
    int _argIndex = 1;
    // The int is widened to long for binding; setNightMode(2) stores 2 and returns 1 if row 2006
    // exists.
    _stmt.bindLong(_argIndex, nightMode);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetNightMode.release(_stmt);
    }
  }

  @Override
  public int deleteLoginInfo() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLoginInfo.acquire();
    __db.beginTransaction();
    try {
      // Returns 1 if the login row existed and was deleted, else 0, so a second call in a row
      // returns 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLoginInfo.release(_stmt);
    }
  }

  @Override
  public LiveData<AppConfig> query() {
    // Reads the same row as query2 but wraps it in LiveData, so observers see every later change
    // to AppConfig.
    final String _sql = "SELECT * FROM AppConfig WHERE id = 2006";
    // Borrows a pooled query object with zero bind arguments, since the key is written into the
    // SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker runs call again whenever any write touches the AppConfig table, including writes
    // to other rows. false means each run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"AppConfig"}, false, new Callable<AppConfig>() {
      @Override
      public AppConfig call() throws Exception {
        // false asks for the cursor without copying it into memory first, and null means the query
        // has no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looks up each column by name, so the mapping holds even if the table's column order
          // changes; a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAppLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "appLanguage");
          final int _cursorIndexOfAppCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "appCountry");
          final int _cursorIndexOfLanguageFollowSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "languageFollowSystem");
          final int _cursorIndexOfPushMsgEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "pushMsgEnable");
          final int _cursorIndexOfGestureLockStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "gestureLockStatus");
          final int _cursorIndexOfGestureLockValueString = CursorUtil.getColumnIndexOrThrow(_cursor, "gestureLockValueString");
          final int _cursorIndexOfHomeStartLive = CursorUtil.getColumnIndexOrThrow(_cursor, "homeStartLive");
          final int _cursorIndexOfNightMode = CursorUtil.getColumnIndexOrThrow(_cursor, "nightMode");
          final int _cursorIndexOfCloudExitDialogShowTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudExitDialogShowTime");
          final AppConfig _result;
          // Only the first row is read; if several rows matched, the rest would be ignored.
          if(_cursor.moveToFirst()) {
            _result = new AppConfig();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            _result.setAppLanguage(_cursor.isNull(_cursorIndexOfAppLanguage) ? null : _cursor.getString(_cursorIndexOfAppLanguage));
            _result.setAppCountry(_cursor.isNull(_cursorIndexOfAppCountry) ? null : _cursor.getString(_cursorIndexOfAppCountry));
            _result.setLanguageFollowSystem(_cursor.getInt(_cursorIndexOfLanguageFollowSystem));
            _result.pushMsgEnable = _cursor.getInt(_cursorIndexOfPushMsgEnable);
            _result.setGestureLockStatus(_cursor.getInt(_cursorIndexOfGestureLockStatus));
            _result.setGestureLockValueString(_cursor.isNull(_cursorIndexOfGestureLockValueString) ? null : _cursor.getString(_cursorIndexOfGestureLockValueString));
            _result.setHomeStartLive(_cursor.getInt(_cursorIndexOfHomeStartLive));
            _result.setNightMode(_cursor.getInt(_cursorIndexOfNightMode));
            // Read with getLong, matching the long bound on insert, so large values round-trip
            // intact.
            _result.cloudExitDialogShowTime = _cursor.getLong(_cursorIndexOfCloudExitDialogShowTime);
          } else {
            // With no row keyed 2006, the LiveData emits null, and observers must handle that
            // until a row is inserted.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is shared by every run of call, so it can only be released once the
        // callable itself is collected, not after each run.
        _statement.release();
      }
    });
  }

  @Override
  public AppConfig query2() {
    // Blocking version of query that returns the row or null directly; it must not run inside a
    // suspending transaction.
    final String _sql = "SELECT * FROM AppConfig WHERE id = 2006";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "appLanguage");
      final int _cursorIndexOfAppCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "appCountry");
      final int _cursorIndexOfLanguageFollowSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "languageFollowSystem");
      final int _cursorIndexOfPushMsgEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "pushMsgEnable");
      final int _cursorIndexOfGestureLockStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "gestureLockStatus");
      final int _cursorIndexOfGestureLockValueString = CursorUtil.getColumnIndexOrThrow(_cursor, "gestureLockValueString");
      final int _cursorIndexOfHomeStartLive = CursorUtil.getColumnIndexOrThrow(_cursor, "homeStartLive");
      final int _cursorIndexOfNightMode = CursorUtil.getColumnIndexOrThrow(_cursor, "nightMode");
      final int _cursorIndexOfCloudExitDialogShowTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudExitDialogShowTime");
      final AppConfig _result;
      // Same mapping as in query: nullable strings come through isNull checks, and numeric columns
      // use getInt or getLong.
      if(_cursor.moveToFirst()) {
        _result = new AppConfig();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.setAppLanguage(_cursor.isNull(_cursorIndexOfAppLanguage) ? null : _cursor.getString(_cursorIndexOfAppLanguage));
        _result.setAppCountry(_cursor.isNull(_cursorIndexOfAppCountry) ? null : _cursor.getString(_cursorIndexOfAppCountry));
        _result.setLanguageFollowSystem(_cursor.getInt(_cursorIndexOfLanguageFollowSystem));
        _result.pushMsgEnable = _cursor.getInt(_cursorIndexOfPushMsgEnable);
        _result.setGestureLockStatus(_cursor.getInt(_cursorIndexOfGestureLockStatus));
        _result.setGestureLockValueString(_cursor.isNull(_cursorIndexOfGestureLockValueString) ? null : _cursor.getString(_cursorIndexOfGestureLockValueString));
        _result.setHomeStartLive(_cursor.getInt(_cursorIndexOfHomeStartLive));
        _result.setNightMode(_cursor.getInt(_cursorIndexOfNightMode));
        _result.cloudExitDialogShowTime = _cursor.getLong(_cursorIndexOfCloudExitDialogShowTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both steps run even when the
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LoginInfo queryLoginInfo() {
    // Returns the login row keyed 2006, or null if it was never inserted or was removed by
    // deleteLoginInfo.
    final String _sql = "SELECT * FROM LoginInfo WHERE infoId = 2006";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "infoId");
      final int _cursorIndexOfCookie = CursorUtil.getColumnIndexOrThrow(_cursor, "cookie");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfBtvHost = CursorUtil.getColumnIndexOrThrow(_cursor, "btvHost");
      final int _cursorIndexOfAliluyaHost = CursorUtil.getColumnIndexOrThrow(_cursor, "aliluyaHost");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfLoginType = CursorUtil.getColumnIndexOrThrow(_cursor, "loginType");
      final LoginInfo _result;
      // Strings read from NULL columns become null, matching how insert stored null getter values.
      if(_cursor.moveToFirst()) {
        _result = new LoginInfo();
        _result.infoId = _cursor.getInt(_cursorIndexOfInfoId);
        _result.setCookie(_cursor.isNull(_cursorIndexOfCookie) ? null : _cursor.getString(_cursorIndexOfCookie));
        _result.setUserId(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId));
        _result.setBtvHost(_cursor.isNull(_cursorIndexOfBtvHost) ? null : _cursor.getString(_cursorIndexOfBtvHost));
        _result.setAliluyaHost(_cursor.isNull(_cursorIndexOfAliluyaHost) ? null : _cursor.getString(_cursorIndexOfAliluyaHost));
        // time uses getLong to match the long bound on insert.
        _result.setTime(_cursor.getLong(_cursorIndexOfTime));
        _result.setLoginType(_cursor.getInt(_cursorIndexOfLoginType));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right away because, unlike the LiveData variant, this query runs only once.
      _statement.release();
    }
  }

  @Override
  public LiveData<LoginInfo> queryLoginInfoLiveData() {
    // Same SQL as queryLoginInfo, wrapped in LiveData that re-runs whenever the LoginInfo table
    // changes, including after deleteLoginInfo.
    final String _sql = "SELECT * FROM LoginInfo WHERE infoId = 2006";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches only the LoginInfo table, so writes to AppConfig or AppId do not re-run
    // this query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"LoginInfo"}, false, new Callable<LoginInfo>() {
      @Override
      public LoginInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "infoId");
          final int _cursorIndexOfCookie = CursorUtil.getColumnIndexOrThrow(_cursor, "cookie");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfBtvHost = CursorUtil.getColumnIndexOrThrow(_cursor, "btvHost");
          final int _cursorIndexOfAliluyaHost = CursorUtil.getColumnIndexOrThrow(_cursor, "aliluyaHost");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfLoginType = CursorUtil.getColumnIndexOrThrow(_cursor, "loginType");
          final LoginInfo _result;
          if(_cursor.moveToFirst()) {
            _result = new LoginInfo();
            _result.infoId = _cursor.getInt(_cursorIndexOfInfoId);
            _result.setCookie(_cursor.isNull(_cursorIndexOfCookie) ? null : _cursor.getString(_cursorIndexOfCookie));
            _result.setUserId(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId));
            _result.setBtvHost(_cursor.isNull(_cursorIndexOfBtvHost) ? null : _cursor.getString(_cursorIndexOfBtvHost));
            _result.setAliluyaHost(_cursor.isNull(_cursorIndexOfAliluyaHost) ? null : _cursor.getString(_cursorIndexOfAliluyaHost));
            _result.setTime(_cursor.getLong(_cursorIndexOfTime));
            _result.setLoginType(_cursor.getInt(_cursorIndexOfLoginType));
          } else {
            // After deleteLoginInfo removes the row, the next run emits null to observers.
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

  @Override
  public AppId queryAppId() {
    // Reads the identifier row keyed 2006; insert(AppId) and update(AppId) must use that id for it
    // to be found.
    final String _sql = "SELECT * FROM AppId WHERE id = 2006";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFcmUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "fcmUUID");
      final int _cursorIndexOfFcmToken = CursorUtil.getColumnIndexOrThrow(_cursor, "fcmToken");
      final int _cursorIndexOfAppUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "appUUID");
      final int _cursorIndexOfSetFcmStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "setFcmStatus");
      final AppId _result;
      if(_cursor.moveToFirst()) {
        _result = new AppId();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.setFcmUUID(_cursor.isNull(_cursorIndexOfFcmUUID) ? null : _cursor.getString(_cursorIndexOfFcmUUID));
        _result.setFcmToken(_cursor.isNull(_cursorIndexOfFcmToken) ? null : _cursor.getString(_cursorIndexOfFcmToken));
        _result.setAppUUID(_cursor.isNull(_cursorIndexOfAppUUID) ? null : _cursor.getString(_cursorIndexOfAppUUID));
        // setFcmStatus is read as an int, matching how it was bound.
        _result.setSetFcmStatus(_cursor.getInt(_cursorIndexOfSetFcmStatus));
      } else {
        _result = null;
      }
      // null when no AppId row with key 2006 exists.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every mapped column is a plain int, long or string, so no type
   * converter class is required.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
