/*
 * Implements ShareDao on Room for the DeviceShareUserInfo table. The constructor prepares one
 * INSERT OR REPLACE adapter and two reusable DELETE statements. Every write runs inside its own
 * transaction, and every read maps cursor columns to a new DeviceShareUserInfo by column name.
 * query returns LiveData that re-runs its SQL whenever the table changes, queryPagingSource pages
 * the same rows, and getDeviceShareSize counts them once. A null deviceId is bound as SQL NULL,
 * and since deviceId = NULL is never true, those calls match no rows.
 */
package com.taltator.ibpct.model.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.taltator.ibpct.model.room.entity.DeviceShareUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ShareDao_Impl implements ShareDao {
    private final RoomDatabase __db;

    /**
     * Builds the insert statement and binds one entity per row; insertAll and insert both write
     * through it.
     */
    private final EntityInsertionAdapter<DeviceShareUserInfo> __insertionAdapterOfDeviceShareUserInfo;

    /**
     * Used only by delete(String), which removes every row for one deviceId.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Used only by delete(long), which removes the single row with that id.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete_1;

    /**
     * Nothing reaches the database here; each helper supplies its SQL through createQuery when a
     * statement is first needed.
     */
    public ShareDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDeviceShareUserInfo = new EntityInsertionAdapter<DeviceShareUserInfo>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks a fresh key, while any
                // other id replaces the row that already holds it. For example, an unsaved object
                // with id 0 is stored under a new key, but id 5 overwrites row 5. The placeholder
                // order must match the bind indexes below.
                return "INSERT OR REPLACE INTO `DeviceShareUserInfo` (`id`,`userId`,`emailAddr`,`realName`,`nickName`,`userName`,`userImg`,`deviceId`,`channelJsonStr`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DeviceShareUserInfo value) {
                // The id is bound straight from getId(); the value 0 becomes NULL inside the SQL.
                stmt.bindLong(1, value.getId());
                // Each string column needs this branch because Android's bindString rejects null;
                // a null field is stored as SQL NULL.
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                if (value.getEmailAddr() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEmailAddr());
                }
                if (value.getRealName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRealName());
                }
                if (value.getNickName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getNickName());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUserName());
                }
                if (value.getUserImg() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getUserImg());
                }
                if (value.getDeviceId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDeviceId());
                }
                // channelJsonStr is read as a field, not through a getter. It fills the ninth
                // placeholder, the last column in createQuery.
                if (value.channelJsonStr == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.channelJsonStr);
                }
            }
        };
        // SharedSQLiteStatement reuses one compiled statement: acquire hands out a separate one if
        // it is already in use, and release gives it back.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "Delete FROM DeviceShareUserInfo WHERE deviceId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "Delete FROM DeviceShareUserInfo WHERE id = ?";
                return _query;
            }
        };
    }

    /**
     * The whole list is inserted in one transaction, so either every row is written or, if one
     * insert throws, none are.
     */
    @Override
    public void insertAll(final List<DeviceShareUserInfo> deviceShareUserInfoList) {
        // Throws if a suspending Room transaction is open, since this blocking path would not take
        // part in it.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDeviceShareUserInfo.insert(deviceShareUserInfoList);
            // Marked successful only after the insert returns; if the insert throws,
            // endTransaction rolls everything back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Uses the same transaction pattern for a single entity.
     */
    @Override
    public void insert(final DeviceShareUserInfo deviceShareUserInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDeviceShareUserInfo.insert(deviceShareUserInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final String deviceId) {
        __db.assertNotSuspendingTransaction();
        // Acquired before binding; once released, the same statement object can serve later calls.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        // A null deviceId binds NULL, and deviceId = NULL never matches, so delete(null) removes
        // nothing.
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
            // Released in finally, after the transaction ends, so the statement goes back even
            // when the delete fails.
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public void delete(final long id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
        // An id with no row, 0 included, deletes nothing and does not throw.
        _stmt.bindLong(1, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete_1.release(_stmt);
        }
    }

    @Override
    public LiveData<List<DeviceShareUserInfo>> query(final String deviceId) {
        final String _sql = "SELECT * FROM DeviceShareUserInfo WHERE deviceId = ?";
        // Takes a one-argument query from Room's pool. It stays bound for the life of the LiveData
        // and is released only in finalize below, because the query re-runs on each table change.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (deviceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceId);
        }
        // Room runs the callable on a background executor when the LiveData becomes active, and
        // again after each change to DeviceShareUserInfo. The false argument means the query is
        // not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"DeviceShareUserInfo"}, false, new Callable<List<DeviceShareUserInfo>>() {
            @Override
            public List<DeviceShareUserInfo> call() throws Exception {
                // false skips copying the cursor into memory, and null passes no cancellation
                // signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Indexes are looked up by name once per run, so a missing column throws here,
                    // before any row is read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfEmailAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "emailAddr");
                    final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "realName");
                    final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
                    final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
                    final int _cursorIndexOfUserImg = CursorUtil.getColumnIndexOrThrow(_cursor, "userImg");
                    final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
                    final int _cursorIndexOfChannelJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "channelJsonStr");
                    // Sized to the cursor's row count; an empty result gives an empty list, never
                    // null.
                    final List<DeviceShareUserInfo> _result = new ArrayList<DeviceShareUserInfo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DeviceShareUserInfo _item;
                        _item = new DeviceShareUserInfo();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpUserId;
                        // A NULL column stays null instead of being read as a string.
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        _item.setUserId(_tmpUserId);
                        final String _tmpEmailAddr;
                        if (_cursor.isNull(_cursorIndexOfEmailAddr)) {
                            _tmpEmailAddr = null;
                        } else {
                            _tmpEmailAddr = _cursor.getString(_cursorIndexOfEmailAddr);
                        }
                        _item.setEmailAddr(_tmpEmailAddr);
                        final String _tmpRealName;
                        if (_cursor.isNull(_cursorIndexOfRealName)) {
                            _tmpRealName = null;
                        } else {
                            _tmpRealName = _cursor.getString(_cursorIndexOfRealName);
                        }
                        _item.setRealName(_tmpRealName);
                        final String _tmpNickName;
                        if (_cursor.isNull(_cursorIndexOfNickName)) {
                            _tmpNickName = null;
                        } else {
                            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                        }
                        _item.setNickName(_tmpNickName);
                        final String _tmpUserName;
                        if (_cursor.isNull(_cursorIndexOfUserName)) {
                            _tmpUserName = null;
                        } else {
                            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                        }
                        _item.setUserName(_tmpUserName);
                        final String _tmpUserImg;
                        if (_cursor.isNull(_cursorIndexOfUserImg)) {
                            _tmpUserImg = null;
                        } else {
                            _tmpUserImg = _cursor.getString(_cursorIndexOfUserImg);
                        }
                        _item.setUserImg(_tmpUserImg);
                        final String _tmpDeviceId;
                        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                            _tmpDeviceId = null;
                        } else {
                            _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                        }
                        _item.setDeviceId(_tmpDeviceId);
                        if (_cursor.isNull(_cursorIndexOfChannelJsonStr)) {
                            _item.channelJsonStr = null;
                        } else {
                            _item.channelJsonStr = _cursor.getString(_cursorIndexOfChannelJsonStr);
                        }
                        // Each row becomes a fresh DeviceShareUserInfo; nothing is cached between
                        // runs.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here; the statement must stay alive for the next
                    // re-run.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled query once the callable is garbage-collected, the only place
                // this path releases it.
                _statement.release();
            }
        });
    }

    @Override
    public PagingSource<Integer, DeviceShareUserInfo> queryPagingSource(final String deviceId) {
        final String _sql = "SELECT * FROM DeviceShareUserInfo WHERE deviceId = ?";
        // Ownership of this query passes to the paging source. It wraps the query with LIMIT and
        // OFFSET for each page, so a 20-row page starting at row 40 reads LIMIT 20 OFFSET 40.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (deviceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceId);
        }
        // The paging source observes DeviceShareUserInfo and invalidates itself on any change, so
        // callers need a new instance from queryPagingSource after each write.
        return new LimitOffsetPagingSource<DeviceShareUserInfo>(_statement, __db, "DeviceShareUserInfo") {
            @Override
            protected List<DeviceShareUserInfo> convertRows(final Cursor cursor) {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
                final int _cursorIndexOfEmailAddr = CursorUtil.getColumnIndexOrThrow(cursor, "emailAddr");
                final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(cursor, "realName");
                final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(cursor, "nickName");
                final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(cursor, "userName");
                final int _cursorIndexOfUserImg = CursorUtil.getColumnIndexOrThrow(cursor, "userImg");
                final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
                final int _cursorIndexOfChannelJsonStr = CursorUtil.getColumnIndexOrThrow(cursor, "channelJsonStr");
                final List<DeviceShareUserInfo> _result = new ArrayList<DeviceShareUserInfo>(cursor.getCount());
                // Walks only the rows of the current page.
                while (cursor.moveToNext()) {
                    final DeviceShareUserInfo _item;
                    _item = new DeviceShareUserInfo();
                    final long _tmpId;
                    _tmpId = cursor.getLong(_cursorIndexOfId);
                    _item.setId(_tmpId);
                    final String _tmpUserId;
                    if (cursor.isNull(_cursorIndexOfUserId)) {
                        _tmpUserId = null;
                    } else {
                        _tmpUserId = cursor.getString(_cursorIndexOfUserId);
                    }
                    _item.setUserId(_tmpUserId);
                    final String _tmpEmailAddr;
                    if (cursor.isNull(_cursorIndexOfEmailAddr)) {
                        _tmpEmailAddr = null;
                    } else {
                        _tmpEmailAddr = cursor.getString(_cursorIndexOfEmailAddr);
                    }
                    _item.setEmailAddr(_tmpEmailAddr);
                    final String _tmpRealName;
                    if (cursor.isNull(_cursorIndexOfRealName)) {
                        _tmpRealName = null;
                    } else {
                        _tmpRealName = cursor.getString(_cursorIndexOfRealName);
                    }
                    _item.setRealName(_tmpRealName);
                    final String _tmpNickName;
                    if (cursor.isNull(_cursorIndexOfNickName)) {
                        _tmpNickName = null;
                    } else {
                        _tmpNickName = cursor.getString(_cursorIndexOfNickName);
                    }
                    _item.setNickName(_tmpNickName);
                    final String _tmpUserName;
                    if (cursor.isNull(_cursorIndexOfUserName)) {
                        _tmpUserName = null;
                    } else {
                        _tmpUserName = cursor.getString(_cursorIndexOfUserName);
                    }
                    _item.setUserName(_tmpUserName);
                    final String _tmpUserImg;
                    if (cursor.isNull(_cursorIndexOfUserImg)) {
                        _tmpUserImg = null;
                    } else {
                        _tmpUserImg = cursor.getString(_cursorIndexOfUserImg);
                    }
                    _item.setUserImg(_tmpUserImg);
                    final String _tmpDeviceId;
                    if (cursor.isNull(_cursorIndexOfDeviceId)) {
                        _tmpDeviceId = null;
                    } else {
                        _tmpDeviceId = cursor.getString(_cursorIndexOfDeviceId);
                    }
                    _item.setDeviceId(_tmpDeviceId);
                    if (cursor.isNull(_cursorIndexOfChannelJsonStr)) {
                        _item.channelJsonStr = null;
                    } else {
                        _item.channelJsonStr = cursor.getString(_cursorIndexOfChannelJsonStr);
                    }
                    _result.add(_item);
                }
                return _result;
            }
        };
    }

    /**
     * Blocking count of rows for deviceId; a null deviceId yields 0.
     */
    @Override
    public int getDeviceShareSize(final String deviceId) {
        final String _sql = "SELECT COUNT(*) FROM DeviceShareUserInfo WHERE deviceId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (deviceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceId);
        }
        // Checked after binding and before the query runs.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) returns one row, so the fallback of 0 only covers a cursor that comes back
            // with no rows.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            // Released at once because this query runs a single time, unlike the LiveData path.
            _statement.release();
        }
    }

    /**
     * No type converters are needed, since every column maps directly to a long or a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
