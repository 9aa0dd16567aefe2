/*
 * Reads and writes LoginAccount rows in a Room database and pairs login records with their
 * UserInfo rows. The constructor builds three statement adapters. insert, delete and update each
 * run one of them inside a transaction and roll back if it throws. The read methods map cursor
 * columns to LoginAccount fields by column name. query() returns LiveData that re-runs whenever
 * the LoginAccount table is invalidated. loginAccountPagingSource pages rows with loginType 1,
 * newest first; for each page it gathers the distinct userIds, fills them from UserInfo in batches
 * kept under the bind-parameter limit, and then builds one LoginRecordInfo per row.
 */
package com.taltator.ibpct.model.room.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.taltator.ibpct.model.room.entity.LoginAccount;
import com.taltator.ibpct.model.room.entity.LoginRecordInfo;
import com.taltator.ibpct.model.room.entity.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class LoginAccountDao_Impl implements LoginAccountDao {
  /**
   * Shared by the three adapters and every query; each write method opens and ends its own
   * transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so a new row that conflicts with an existing row on a unique key
   * replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<LoginAccount> __insertionAdapterOfLoginAccount;

  private final EntityDeletionOrUpdateAdapter<LoginAccount> __deletionAdapterOfLoginAccount;

  private final EntityDeletionOrUpdateAdapter<LoginAccount> __updateAdapterOfLoginAccount;

  public LoginAccountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLoginAccount = new EntityInsertionAdapter<LoginAccount>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indices 1 to 7 used in bind() below; changing one
        // without the other shifts every value into the wrong column.
        return "INSERT OR REPLACE INTO `LoginAccount` (`userId`,`loginType`,`account`,`password`,`token`,`time`,`savePassword`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginAccount value) {
        // Null strings are bound as SQL NULL explicitly rather than passed to bindString, because
        // the SQLite binding API rejects a null string.
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        // loginType, time and savePassword are read as primitives, so they are bound as longs with
        // no null check.
        stmt.bindLong(2, value.loginType);
        if (value.account == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.account);
        }
        if (value.password == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.password);
        }
        if (value.token == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.token);
        }
        stmt.bindLong(6, value.time);
        stmt.bindLong(7, value.savePassword);
      }
    };
    this.__deletionAdapterOfLoginAccount = new EntityDeletionOrUpdateAdapter<LoginAccount>(__db) {
      @Override
      public String createQuery() {
        // Matches on userId alone, so the other fields of the passed object are ignored. A null
        // userId binds NULL, and `= NULL` is never true in SQL, so no row is deleted.
        return "DELETE FROM `LoginAccount` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginAccount value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
      }
    };
    this.__updateAdapterOfLoginAccount = new EntityDeletionOrUpdateAdapter<LoginAccount>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops the statement if the new values break a constraint. Parameter 8 is
        // the WHERE key; it is bound from the same userId as parameter 1, so the row keeps its
        // key.
        return "UPDATE OR ABORT `LoginAccount` SET `userId` = ?,`loginType` = ?,`account` = ?,`password` = ?,`token` = ?,`time` = ?,`savePassword` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginAccount value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        stmt.bindLong(2, value.loginType);
        if (value.account == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.account);
        }
        if (value.password == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.password);
        }
        if (value.token == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.token);
        }
        stmt.bindLong(6, value.time);
        stmt.bindLong(7, value.savePassword);
        // The same userId is bound a second time as the WHERE key, which selects the row that
        // parameters 1 to 7 overwrite.
        if (value.userId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.userId);
        }
      }
    };
  }

  /**
   * assertNotSuspendingTransaction rejects a call made inside a coroutine-bound transaction. If
   * the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
   * back.
   */
  @Override
  public void insert(final LoginAccount loginAccount) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLoginAccount.insert(loginAccount);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LoginAccount loginAccount) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected; that count is discarded here, so deleting a
      // missing row is silent.
      __deletionAdapterOfLoginAccount.handle(loginAccount);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LoginAccount loginAccount) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, an update that matches no userId changes nothing and reports nothing.
      __updateAdapterOfLoginAccount.handle(loginAccount);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns login-type-1 accounts, newest time first, as LiveData whose value is recomputed each
   * time the LoginAccount table changes.
   */
  @Override
  public LiveData<List<LoginAccount>> query() {
    final String _sql = "SELECT * FROM LoginAccount WHERE loginType = 1 ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs off the caller's thread each time the observed LoginAccount table is
    // invalidated; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"LoginAccount"}, false, new Callable<List<LoginAccount>>() {
      @Override
      public List<LoginAccount> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by column name, so the column order of SELECT * does not matter;
          // a missing column throws instead of reading the wrong field.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfLoginType = CursorUtil.getColumnIndexOrThrow(_cursor, "loginType");
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfSavePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "savePassword");
          // Pre-sizing to the cursor's row count avoids regrowth; zero rows gives an empty list,
          // never null.
          final List<LoginAccount> _result = new ArrayList<LoginAccount>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LoginAccount _item;
            _item = new LoginAccount();
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _item.userId = null;
            } else {
              _item.userId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.loginType = _cursor.getInt(_cursorIndexOfLoginType);
            if (_cursor.isNull(_cursorIndexOfAccount)) {
              _item.account = null;
            } else {
              _item.account = _cursor.getString(_cursorIndexOfAccount);
            }
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _item.password = null;
            } else {
              _item.password = _cursor.getString(_cursorIndexOfPassword);
            }
            if (_cursor.isNull(_cursorIndexOfToken)) {
              _item.token = null;
            } else {
              _item.token = _cursor.getString(_cursorIndexOfToken);
            }
            _item.time = _cursor.getLong(_cursorIndexOfTime);
            _item.savePassword = _cursor.getInt(_cursorIndexOfSavePassword);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is reused by every re-run of call(), so it can only be released when this
      // Callable itself is collected, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the account with this userId, or null when no row matches; a null argument binds NULL,
   * which matches nothing, so it also returns null.
   */
  @Override
  public LoginAccount query(final String userId) {
    final String _sql = "SELECT * FROM LoginAccount WHERE userId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfLoginType = CursorUtil.getColumnIndexOrThrow(_cursor, "loginType");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfSavePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "savePassword");
      final LoginAccount _result;
      // Only the first row is read; any further rows with the same userId are ignored.
      if(_cursor.moveToFirst()) {
        _result = new LoginAccount();
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.userId = null;
        } else {
          _result.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        _result.loginType = _cursor.getInt(_cursorIndexOfLoginType);
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _result.account = null;
        } else {
          _result.account = _cursor.getString(_cursorIndexOfAccount);
        }
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.password = null;
        } else {
          _result.password = _cursor.getString(_cursorIndexOfPassword);
        }
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _result.token = null;
        } else {
          _result.token = _cursor.getString(_cursorIndexOfToken);
        }
        _result.time = _cursor.getLong(_cursorIndexOfTime);
        _result.savePassword = _cursor.getInt(_cursorIndexOfSavePassword);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to Room's shared pool only after the cursor is closed, and on
      // every exit path.
      _statement.release();
    }
  }

  /**
   * Uses the same loginType 1 filter as query() but has no ORDER BY, so the row order is whatever
   * SQLite returns. Runs on the calling thread and returns an empty list when nothing matches.
   */
  @Override
  public List<LoginAccount> queryAll() {
    final String _sql = "SELECT * FROM LoginAccount WHERE loginType = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfLoginType = CursorUtil.getColumnIndexOrThrow(_cursor, "loginType");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfSavePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "savePassword");
      final List<LoginAccount> _result = new ArrayList<LoginAccount>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LoginAccount _item;
        _item = new LoginAccount();
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.loginType = _cursor.getInt(_cursorIndexOfLoginType);
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _item.account = null;
        } else {
          _item.account = _cursor.getString(_cursorIndexOfAccount);
        }
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _item.password = null;
        } else {
          _item.password = _cursor.getString(_cursorIndexOfPassword);
        }
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _item.token = null;
        } else {
          _item.token = _cursor.getString(_cursorIndexOfToken);
        }
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.savePassword = _cursor.getInt(_cursorIndexOfSavePassword);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Pages LoginAccount rows with loginType 1, newest first, as LoginRecordInfo that each carry the
   * matching UserInfo.
   */
  @Override
  public PagingSource<Integer, LoginRecordInfo> loginAccountPagingSource() {
    final String _sql = "SELECT * FROM LoginAccount WHERE loginType = 1 ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // UserInfo is listed with LoginAccount so that a change to either table invalidates the pager
    // and reloads the page with fresh user data.
    return new LimitOffsetPagingSource<LoginRecordInfo>(_statement, __db, new String[]{"UserInfo","LoginAccount"}) {
      @Override
      @NonNull
      protected List<LoginRecordInfo> convertRows(@NonNull final Cursor cursor) {
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
        final int _cursorIndexOfLoginType = CursorUtil.getColumnIndexOrThrow(cursor, "loginType");
        final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(cursor, "account");
        final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(cursor, "password");
        final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(cursor, "token");
        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(cursor, "time");
        final int _cursorIndexOfSavePassword = CursorUtil.getColumnIndexOrThrow(cursor, "savePassword");
        // Keyed by userId with null placeholder values. Duplicate userIds on one page collapse to
        // a single key, so each UserInfo row is fetched once.
        final androidx.collection.ArrayMap<String, UserInfo> _collectionUserInfo = new androidx.collection.ArrayMap<String, UserInfo>();
        while (cursor.moveToNext()) {
          if (!cursor.isNull(_cursorIndexOfUserId)) {
            final String _tmpKey = cursor.getString(_cursorIndexOfUserId);
            _collectionUserInfo.put(_tmpKey, null);
          }
        }
        // Rewinds to before the first row so that the second pass below starts again from row one.
        cursor.moveToPosition(-1);
        // Replaces each placeholder value with the fetched UserInfo; keys with no UserInfo row
        // keep null.
        __fetchRelationshipUserInfoAscomVhsIbpctModelRoomEntityUserInfo(_collectionUserInfo);
        final List<LoginRecordInfo> _result = new ArrayList<LoginRecordInfo>(cursor.getCount());
        while(cursor.moveToNext()) {
          final LoginAccount _item;
          // The LoginAccount is null only when every selected column is NULL; otherwise NULL
          // primitive columns read as 0.
          if (!(cursor.isNull(_cursorIndexOfUserId) && cursor.isNull(_cursorIndexOfLoginType) && cursor.isNull(_cursorIndexOfAccount) && cursor.isNull(_cursorIndexOfPassword) && cursor.isNull(_cursorIndexOfToken) && cursor.isNull(_cursorIndexOfTime) && cursor.isNull(_cursorIndexOfSavePassword))) {
            _item = new LoginAccount();
            if (cursor.isNull(_cursorIndexOfUserId)) {
              _item.userId = null;
            } else {
              _item.userId = cursor.getString(_cursorIndexOfUserId);
            }
            _item.loginType = cursor.getInt(_cursorIndexOfLoginType);
            if (cursor.isNull(_cursorIndexOfAccount)) {
              _item.account = null;
            } else {
              _item.account = cursor.getString(_cursorIndexOfAccount);
            }
            if (cursor.isNull(_cursorIndexOfPassword)) {
              _item.password = null;
            } else {
              _item.password = cursor.getString(_cursorIndexOfPassword);
            }
            if (cursor.isNull(_cursorIndexOfToken)) {
              _item.token = null;
            } else {
              _item.token = cursor.getString(_cursorIndexOfToken);
            }
            _item.time = cursor.getLong(_cursorIndexOfTime);
            _item.savePassword = cursor.getInt(_cursorIndexOfSavePassword);
          } else {
            _item = null;
          }
          final UserInfo _tmpUserInfo;
          // userInfo stays null when the row's userId is NULL or when no UserInfo row had that
          // userId.
          if (!cursor.isNull(_cursorIndexOfUserId)) {
            final String _tmpKey_1 = cursor.getString(_cursorIndexOfUserId);
            _tmpUserInfo = _collectionUserInfo.get(_tmpKey_1);
          } else {
            _tmpUserInfo = null;
          }
          final LoginRecordInfo _item_1 = new LoginRecordInfo();
          _item_1.loginAccount = _item;
          _item_1.userInfo = _tmpUserInfo;
          _result.add(_item_1);
        }
        return _result;
      }
    };
  }

  /**
   * No type converters are needed, because every column maps to a String, int or long field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Fills the values of the map in place with the UserInfo row for each key, with one IN query per
   * batch of keys.
   */
  private void __fetchRelationshipUserInfoAscomVhsIbpctModelRoomEntityUserInfo(
      @NonNull final androidx.collection.ArrayMap<String, UserInfo> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty key set would produce `IN ()`, so the method returns before building any SQL.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Splits the keys so that no single query binds more parameters than SQLite allows. For
    // example, with a limit of 999 and 2,100 keys, the recursion runs batches of 999, 999 and 102.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      androidx.collection.ArrayMap<String, UserInfo> _tmpInnerMap = new androidx.collection.ArrayMap<String, UserInfo>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipUserInfoAscomVhsIbpctModelRoomEntityUserInfo(_tmpInnerMap);
          // The recursive call filled the batch map, and copying it back overwrites the matching
          // null placeholders in the caller's map.
          _map.putAll((Map<? extends String, ? extends UserInfo>) _tmpInnerMap);
          _tmpInnerMap = new androidx.collection.ArrayMap<String, UserInfo>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Handles the last partial batch; when the key count is an exact multiple of the limit,
      // _tmpIndex is 0 and this is skipped.
      if(_tmpIndex > 0) {
        __fetchRelationshipUserInfoAscomVhsIbpctModelRoomEntityUserInfo(_tmpInnerMap);
        _map.putAll((Map<? extends String, ? extends UserInfo>) _tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Columns are listed explicitly in this order, so the fixed indices 0 to 12 below match them
    // without lookups by name.
    _stringBuilder.append("SELECT `userId`,`phoneNumber`,`emailAddr`,`realName`,`nickName`,`userImgUrl`,`country`,`btvHost`,`aliHost`,`aliLuyaUserId`,`aliCode`,`aliCountry`,`aliAreaId` FROM `UserInfo` WHERE `userId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One placeholder and one bound argument per key; the IN list has no other parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing; in that case no value in the map is filled
      // and every key stays null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "userId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // These positions follow the column order of the SELECT above and must change with it.
      final int _cursorIndexOfUserId = 0;
      final int _cursorIndexOfPhoneNumber = 1;
      final int _cursorIndexOfEmailAddr = 2;
      final int _cursorIndexOfRealName = 3;
      final int _cursorIndexOfNickName = 4;
      final int _cursorIndexOfUserImgUrl = 5;
      final int _cursorIndexOfCountry = 6;
      final int _cursorIndexOfBtvHost = 7;
      final int _cursorIndexOfAliHost = 8;
      final int _cursorIndexOfAliLuyaUserId = 9;
      final int _cursorIndexOfAliCode = 10;
      final int _cursorIndexOfAliCountry = 11;
      final int _cursorIndexOfAliAreaId = 12;
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          // Rows are stored only for keys in this map, so a recursive batch never writes keys it
          // was not asked for.
          if (_map.containsKey(_tmpKey)) {
            final UserInfo _item_1;
            // An all-NULL row becomes a null UserInfo; otherwise each column is copied, with NULL
            // kept as null.
            if (!(_cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfPhoneNumber) && _cursor.isNull(_cursorIndexOfEmailAddr) && _cursor.isNull(_cursorIndexOfRealName) && _cursor.isNull(_cursorIndexOfNickName) && _cursor.isNull(_cursorIndexOfUserImgUrl) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfBtvHost) && _cursor.isNull(_cursorIndexOfAliHost) && _cursor.isNull(_cursorIndexOfAliLuyaUserId) && _cursor.isNull(_cursorIndexOfAliCode) && _cursor.isNull(_cursorIndexOfAliCountry) && _cursor.isNull(_cursorIndexOfAliAreaId))) {
              _item_1 = new UserInfo();
              final String _tmpUserId;
              if (_cursor.isNull(_cursorIndexOfUserId)) {
                _tmpUserId = null;
              } else {
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
              }
              _item_1.setUserId(_tmpUserId);
              if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
                _item_1.phoneNumber = null;
              } else {
                _item_1.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
              }
              if (_cursor.isNull(_cursorIndexOfEmailAddr)) {
                _item_1.emailAddr = null;
              } else {
                _item_1.emailAddr = _cursor.getString(_cursorIndexOfEmailAddr);
              }
              final String _tmpRealName;
              if (_cursor.isNull(_cursorIndexOfRealName)) {
                _tmpRealName = null;
              } else {
                _tmpRealName = _cursor.getString(_cursorIndexOfRealName);
              }
              _item_1.setRealName(_tmpRealName);
              final String _tmpNickName;
              if (_cursor.isNull(_cursorIndexOfNickName)) {
                _tmpNickName = null;
              } else {
                _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
              }
              _item_1.setNickName(_tmpNickName);
              final String _tmpUserImgUrl;
              if (_cursor.isNull(_cursorIndexOfUserImgUrl)) {
                _tmpUserImgUrl = null;
              } else {
                _tmpUserImgUrl = _cursor.getString(_cursorIndexOfUserImgUrl);
              }
              _item_1.setUserImgUrl(_tmpUserImgUrl);
              final String _tmpCountry;
              if (_cursor.isNull(_cursorIndexOfCountry)) {
                _tmpCountry = null;
              } else {
                _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
              }
              _item_1.setCountry(_tmpCountry);
              final String _tmpBtvHost;
              if (_cursor.isNull(_cursorIndexOfBtvHost)) {
                _tmpBtvHost = null;
              } else {
                _tmpBtvHost = _cursor.getString(_cursorIndexOfBtvHost);
              }
              _item_1.setBtvHost(_tmpBtvHost);
              final String _tmpAliHost;
              if (_cursor.isNull(_cursorIndexOfAliHost)) {
                _tmpAliHost = null;
              } else {
                _tmpAliHost = _cursor.getString(_cursorIndexOfAliHost);
              }
              _item_1.setAliHost(_tmpAliHost);
              final String _tmpAliLuyaUserId;
              if (_cursor.isNull(_cursorIndexOfAliLuyaUserId)) {
                _tmpAliLuyaUserId = null;
              } else {
                _tmpAliLuyaUserId = _cursor.getString(_cursorIndexOfAliLuyaUserId);
              }
              _item_1.setAliLuyaUserId(_tmpAliLuyaUserId);
              final String _tmpAliCode;
              if (_cursor.isNull(_cursorIndexOfAliCode)) {
                _tmpAliCode = null;
              } else {
                _tmpAliCode = _cursor.getString(_cursorIndexOfAliCode);
              }
              _item_1.setAliCode(_tmpAliCode);
              final String _tmpAliCountry;
              if (_cursor.isNull(_cursorIndexOfAliCountry)) {
                _tmpAliCountry = null;
              } else {
                _tmpAliCountry = _cursor.getString(_cursorIndexOfAliCountry);
              }
              _item_1.setAliCountry(_tmpAliCountry);
              final String _tmpAliAreaId;
              if (_cursor.isNull(_cursorIndexOfAliAreaId)) {
                _tmpAliAreaId = null;
              } else {
                _tmpAliAreaId = _cursor.getString(_cursorIndexOfAliAreaId);
              }
              _item_1.setAliAreaId(_tmpAliAreaId);
            } else {
              _item_1 = null;
            }
            // Replaces the null placeholder; if several UserInfo rows share a userId, the last one
            // read wins.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
