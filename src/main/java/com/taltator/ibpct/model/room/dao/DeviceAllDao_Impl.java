/*
 * Stores DeviceAll rows in an SQLite table through Room and implements DeviceAllDao on a single
 * RoomDatabase. Inserts and full-row updates go through two entity adapters that bind all 25
 * columns in a fixed order. Narrower writes reuse pooled statements that change expandStatus,
 * showStatus, favorite or localDeviceAlarmPic, or delete rows by source, channel, device or
 * favorite. Every write method opens a transaction, runs, marks it successful and ends it in a
 * finally block. Reads either run once on the calling thread and map a cursor into new DeviceAll
 * objects, or hand a bound query to a LiveData or a LimitOffsetPagingSource that re-runs it when
 * the DeviceAll table changes.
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

import com.taltator.ibpct.model.room.entity.DeviceAll;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds no state beyond the database and the write helpers built once in the constructor, and
 * successive calls share those helpers. The cursor-to-object mapping is written out six times,
 * once per read method, and the column order appears again in both bind methods. A schema change
 * must therefore touch all eight places.
 */
public final class DeviceAllDao_Impl implements DeviceAllDao {
    /**
     * Single database handle behind the transactions, the cursor queries, the invalidation tracker
     * used by the LiveData, and both paging sources.
     */
    private final RoomDatabase __db;
    /**
     * Writes full DeviceAll rows with INSERT OR REPLACE: a new row that clashes with a stored one
     * on a key or unique column removes the stored row and takes its place instead of failing.
     */
    private final EntityInsertionAdapter<DeviceAll> __insertionAdapterOfDeviceAll;
    /**
     * Rewrites all 25 columns of the row whose dataTag equals the object's dataTag; if no row has
     * that dataTag, nothing changes.
     */
    private final EntityDeletionOrUpdateAdapter<DeviceAll> __updateAdapterOfDeviceAll;
    /**
     * Each SharedSQLiteStatement below wraps one fixed SQL text and lends out a compiled statement
     * through acquire and release, so repeated calls avoid preparing the SQL again. A statement
     * has to be released after use so the next caller can reuse it rather than compile a fresh
     * one.
     */
    private final SharedSQLiteStatement __preparedStmtOfSetGroupExpandStatus;
    private final SharedSQLiteStatement __preparedStmtOfSetDeviceExpandStatus;
    private final SharedSQLiteStatement __preparedStmtOfSetDeviceShowStatus;
    /**
     * The base statement serves the (groupId, showStatus) overload of setDeviceShowStatus, _1
     * serves the (groupId, showStatus, favorite) overload, _2 the single-argument one and _3 the
     * (showStatus, favorite) one.
     */
    private final SharedSQLiteStatement __preparedStmtOfSetDeviceShowStatus_1;
    private final SharedSQLiteStatement __preparedStmtOfSetDeviceShowStatus_2;
    private final SharedSQLiteStatement __preparedStmtOfSetDeviceShowStatus_3;
    private final SharedSQLiteStatement __preparedStmtOfSetDeviceShowStatus2;
    private final SharedSQLiteStatement __preparedStmtOfSetDeviceChannelShowStatus;
    private final SharedSQLiteStatement __preparedStmtOfSetDeviceLocalPic;
    /**
     * The base statement backs setDeviceFavoriteStatus(source, favorite), and _1 backs the
     * overload that narrows the change by deviceId, channel and source.
     */
    private final SharedSQLiteStatement __preparedStmtOfSetDeviceFavoriteStatus;
    private final SharedSQLiteStatement __preparedStmtOfSetDeviceFavoriteStatus_1;
    /**
     * The base statement backs clearAllChannel() and _1 backs clearAllChannel(source); both keep
     * rows whose favorite is 1.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearAllChannel;
    private final SharedSQLiteStatement __preparedStmtOfClearAllChannel_1;
    private final SharedSQLiteStatement __preparedStmtOfDeleteDevice;
    /**
     * The base statement backs clearAll(source, favorite), and _1 backs the argument-free
     * clearAll(), which empties the table.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearAll;
    private final SharedSQLiteStatement __preparedStmtOfClearAll_1;
    private final SharedSQLiteStatement __preparedStmtOfClearAllFavorite;

    /**
     * Reports the type converters this DAO depends on. The list is empty because every column is
     * read and written as a plain long, int or String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Builds the two entity adapters and the seventeen shared statements around the given
     * database. The constructor runs no SQL; each helper returns its SQL text from createQuery
     * when the library needs a statement.
     */
    public DeviceAllDao_Impl(RoomDatabase room) {
        this.__db = room;
        this.__insertionAdapterOfDeviceAll = new EntityInsertionAdapter<DeviceAll>(room) {
            @Override
            public String createQuery() {
                // Column list and placeholders must stay in the same order as the bind indexes
                // below: placeholder 1 is dataTag, 7 is deviceId and 25 is daysSinceExpired.
                return "INSERT OR REPLACE INTO `DeviceAll` (`dataTag`,`groupId`,`groupName`,`deviceTotal`,`deviceOnline`,`deviceImageType`,`deviceId`,`channel`,`deviceName`,`deviceType`,`expandStatus`,`deviceSource`,`orderId`,`channelTotalNum`,`favorite`,`showStatus`,`deviceModel`,`cloudStatus`,`deviceAlarmPic`,`localDeviceAlarmPic`,`revokeDetectStatus`,`planStatus`,`freePlan`,`daysUntilExpiration`,`daysSinceExpired`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds one DeviceAll into the insert statement. String columns are bound as SQL NULL
            // when their getter returns null, and numeric columns are bound directly from getters
            // or public fields.
            @Override
            public void bind(SupportSQLiteStatement stmt, DeviceAll value) {
                // Positions run from 1 to 25 in the column order of createQuery. Because SQLite
                // accepts mixed types in a column, binding a value to the wrong index would store
                // it in another column without an error.
                stmt.bindLong(1, value.getDataTag());
                stmt.bindLong(2, value.getGroupId());
                // Example: an object whose getGroupName() returns null stores NULL in column 3,
                // and the read methods turn that back into a null groupName through their isNull
                // checks.
                if (value.getGroupName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getGroupName());
                }
                stmt.bindLong(4, value.getDeviceTotal());
                stmt.bindLong(5, value.getDeviceOnline());
                stmt.bindLong(6, value.getDeviceImageType());
                if (value.getDeviceId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDeviceId());
                }
                stmt.bindLong(8, value.getChannel());
                if (value.getDeviceName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDeviceName());
                }
                if (value.getDeviceType() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDeviceType());
                }
                // expandStatus, planStatus, freePlan, daysUntilExpiration and daysSinceExpired are
                // read as public fields rather than through getters, and the read methods write
                // them the same way. Renaming any of these fields in DeviceAll stops this class
                // from compiling.
                stmt.bindLong(11, value.expandStatus);
                stmt.bindLong(12, value.getDeviceSource());
                stmt.bindLong(13, value.getOrderId());
                stmt.bindLong(14, value.getChannelTotalNum());
                stmt.bindLong(15, value.getFavorite());
                stmt.bindLong(16, value.getShowStatus());
                if (value.getDeviceModel() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getDeviceModel());
                }
                stmt.bindLong(18, value.getCloudStatus());
                if (value.getDeviceAlarmPic() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getDeviceAlarmPic());
                }
                if (value.getLocalDeviceAlarmPic() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getLocalDeviceAlarmPic());
                }
                stmt.bindLong(21, value.getRevokeDetectStatus());
                stmt.bindLong(22, value.planStatus);
                stmt.bindLong(23, value.freePlan);
                stmt.bindLong(24, value.daysUntilExpiration);
                // daysSinceExpired fills the last placeholder. Adding a column means extending the
                // column list, the placeholder count and this bind sequence together, in both
                // adapters.
                stmt.bindLong(25, value.daysSinceExpired);
            }
        };
        // Uses the same database as the insert adapter; handle fills the statement from
        // createQuery through bind and then executes it.
        this.__updateAdapterOfDeviceAll = new EntityDeletionOrUpdateAdapter<DeviceAll>(room) {
            @Override
            public String createQuery() {
                // Sets the same 25 columns as the insert and adds a 26th placeholder in the WHERE
                // clause that picks the row by dataTag. OR ABORT makes a constraint violation fail
                // the statement with an exception.
                return "UPDATE OR ABORT `DeviceAll` SET `dataTag` = ?,`groupId` = ?,`groupName` = ?,`deviceTotal` = ?,`deviceOnline` = ?,`deviceImageType` = ?,`deviceId` = ?,`channel` = ?,`deviceName` = ?,`deviceType` = ?,`expandStatus` = ?,`deviceSource` = ?,`orderId` = ?,`channelTotalNum` = ?,`favorite` = ?,`showStatus` = ?,`deviceModel` = ?,`cloudStatus` = ?,`deviceAlarmPic` = ?,`localDeviceAlarmPic` = ?,`revokeDetectStatus` = ?,`planStatus` = ?,`freePlan` = ?,`daysUntilExpiration` = ?,`daysSinceExpired` = ? WHERE `dataTag` = ?";
            }

            // Binds the object twice: first as the new value of every column, then its dataTag as
            // the row selector.
            @Override
            public void bind(SupportSQLiteStatement stmt, DeviceAll value) {
                stmt.bindLong(1, value.getDataTag());
                stmt.bindLong(2, value.getGroupId());
                if (value.getGroupName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getGroupName());
                }
                stmt.bindLong(4, value.getDeviceTotal());
                stmt.bindLong(5, value.getDeviceOnline());
                stmt.bindLong(6, value.getDeviceImageType());
                if (value.getDeviceId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDeviceId());
                }
                stmt.bindLong(8, value.getChannel());
                if (value.getDeviceName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDeviceName());
                }
                if (value.getDeviceType() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDeviceType());
                }
                stmt.bindLong(11, value.expandStatus);
                stmt.bindLong(12, value.getDeviceSource());
                stmt.bindLong(13, value.getOrderId());
                stmt.bindLong(14, value.getChannelTotalNum());
                stmt.bindLong(15, value.getFavorite());
                stmt.bindLong(16, value.getShowStatus());
                if (value.getDeviceModel() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getDeviceModel());
                }
                stmt.bindLong(18, value.getCloudStatus());
                if (value.getDeviceAlarmPic() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getDeviceAlarmPic());
                }
                if (value.getLocalDeviceAlarmPic() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getLocalDeviceAlarmPic());
                }
                stmt.bindLong(21, value.getRevokeDetectStatus());
                stmt.bindLong(22, value.planStatus);
                stmt.bindLong(23, value.freePlan);
                stmt.bindLong(24, value.daysUntilExpiration);
                stmt.bindLong(25, value.daysSinceExpired);
                // Index 26 repeats dataTag for the WHERE clause. An object with dataTag 12
                // rewrites the row stored under 12, and because column 1 is bound to the same 12,
                // the dataTag itself does not change.
                stmt.bindLong(26, value.getDataTag());
            }
        };
        // The statements from here to the end of the constructor hold fixed SQL with ?
        // placeholders that the methods below fill before each run.
        this.__preparedStmtOfSetGroupExpandStatus = new SharedSQLiteStatement(room) {
            @Override
            public String createQuery() {
                // Changes only rows of the given group whose channel is -1 and that also pass the
                // deviceId test. These are the channel -1 rows that setDeviceChannelShowStatus and
                // the channel paging query leave out.
                return "UPDATE DeviceAll SET expandStatus = ? WHERE groupId = ? AND channel = -1 AND deviceId = \"\"";
            }
        };
        this.__preparedStmtOfSetDeviceExpandStatus = new SharedSQLiteStatement(room) {
            @Override
            public String createQuery() {
                // Targets rows by dataTag; a dataTag that matches nothing changes zero rows.
                return "UPDATE DeviceAll SET expandStatus = ? WHERE dataTag = ?";
            }
        };
        this.__preparedStmtOfSetDeviceShowStatus = new SharedSQLiteStatement(room) {
            @Override
            public String createQuery() {
                // Writes showStatus onto every row of one group, whatever its channel or favorite
                // value.
                return "UPDATE DeviceAll SET showStatus = ? WHERE groupId = ?";
            }
        };
        this.__preparedStmtOfSetDeviceShowStatus_1 = new SharedSQLiteStatement(room) {
            @Override
            public String createQuery() {
                // Works like the group-wide statement above, but also requires favorite to equal
                // the bound value.
                return "UPDATE DeviceAll SET showStatus = ? WHERE groupId = ? AND favorite = ?";
            }
        };
        this.__preparedStmtOfSetDeviceShowStatus_2 = new SharedSQLiteStatement(room) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so the new showStatus goes onto the whole table.
                return "UPDATE DeviceAll SET showStatus = ?";
            }
        };
        this.__preparedStmtOfSetDeviceShowStatus_3 = new SharedSQLiteStatement(room) {
            @Override
            public String createQuery() {
                // Covers the whole table except for the favorite filter, across all groups.
                return "UPDATE DeviceAll SET showStatus = ? WHERE favorite = ?";
            }
        };
        this.__preparedStmtOfSetDeviceShowStatus2 = new SharedSQLiteStatement(room) {
            @Override
            public String createQuery() {
                // In one pass, rows of the chosen group get the bound showStatus when their
                // favorite matches and 0 otherwise, and rows outside the group are reset to 0 only
                // if they are not already 0. Example with groupId 5, favorite 1, showStatus 1: a
                // group-5 row with favorite 1 becomes 1 and one with favorite 0 becomes 0. A
                // group-7 row at 1 becomes 0, while a group-7 row already at 0 is neither touched
                // nor counted.
                return "UPDATE DeviceAll SET showStatus = CASE WHEN groupId = ? AND favorite = ? THEN ? ELSE 0 END WHERE groupId = ? OR (groupId != ? AND showStatus != 0)";
            }
        };
        this.__preparedStmtOfSetDeviceChannelShowStatus = new SharedSQLiteStatement(room) {
            @Override
            public String createQuery() {
                // The condition channel != -1 leaves the device's channel -1 row out, so only its
                // other rows change.
                return "UPDATE DeviceAll SET showStatus = ? WHERE deviceId = ? AND channel != -1";
            }
        };
        this.__preparedStmtOfSetDeviceLocalPic = new SharedSQLiteStatement(room) {
            @Override
            public String createQuery() {
                // Finds rows by the pair deviceId and channel, across sources.
                return "UPDATE DeviceAll SET localDeviceAlarmPic = ? WHERE deviceId = ? AND channel = ?";
            }
        };
        this.__preparedStmtOfSetDeviceFavoriteStatus = new SharedSQLiteStatement(room) {
            @Override
            public String createQuery() {
                // Rewrites favorite on every row of one deviceSource, whatever its device or
                // channel.
                return "UPDATE DeviceAll SET favorite = ? WHERE deviceSource = ?";
            }
        };
        this.__preparedStmtOfSetDeviceFavoriteStatus_1 = new SharedSQLiteStatement(room) {
            @Override
            public String createQuery() {
                // Narrows the favorite change to rows that match the device, the channel and the
                // source together.
                return "UPDATE DeviceAll SET favorite = ?  WHERE deviceId = ? AND channel = ? AND deviceSource = ?";
            }
        };
        this.__preparedStmtOfClearAllChannel = new SharedSQLiteStatement(room) {
            @Override
            public String createQuery() {
                // Removes rows whose channel is 0 or above, across all sources. Rows with favorite
                // 1 and rows with a negative channel such as -1 are kept.
                return "DELETE FROM DeviceAll WHERE channel >= 0 AND favorite != 1";
            }
        };
        this.__preparedStmtOfClearAllChannel_1 = new SharedSQLiteStatement(room) {
            @Override
            public String createQuery() {
                // Same as the previous delete but limited to one deviceSource.
                return "DELETE FROM DeviceAll WHERE channel >= 0 AND deviceSource = ? AND favorite != 1";
            }
        };
        this.__preparedStmtOfDeleteDevice = new SharedSQLiteStatement(room) {
            @Override
            public String createQuery() {
                // Removes every row of the device within one source: its channel rows, its channel
                // -1 row and its favourites alike.
                return "DELETE FROM DeviceAll WHERE deviceId =? AND deviceSource = ?";
            }
        };
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(room) {
            @Override
            public String createQuery() {
                // Deletes the rows of one source that carry exactly the bound favorite value.
                return "DELETE FROM DeviceAll WHERE deviceSource = ? AND favorite = ?";
            }
        };
        this.__preparedStmtOfClearAll_1 = new SharedSQLiteStatement(room) {
            @Override
            public String createQuery() {
                // Empties the table.
                return "DELETE FROM DeviceAll";
            }
        };
        this.__preparedStmtOfClearAllFavorite = new SharedSQLiteStatement(room) {
            @Override
            public String createQuery() {
                // Deletes rows by favorite value across all sources.
                return "DELETE FROM DeviceAll WHERE favorite = ?";
            }
        };
    }

    /**
     * Inserts the whole list in one transaction. If any row throws, setTransactionSuccessful is
     * never reached, endTransaction rolls the batch back and nothing from the list is stored. An
     * empty list commits an empty transaction.
     */
    @Override
    public void insertAll(final List<DeviceAll> deviceInfoList) {
        // Room check that rejects this blocking call when it comes from a suspending-transaction
        // context it cannot join, instead of letting it block against that transaction.
        this.__db.assertNotSuspendingTransaction();
        // With the transaction, a list of 100 objects is committed once rather than 100 times, and
        // a failure part way through leaves no partial batch behind.
        this.__db.beginTransaction();
        try {
            // The adapter binds and executes its statement once per element, in list order. Under
            // INSERT OR REPLACE, if two elements clash on a key, the later one is what stays
            // stored.
            this.__insertionAdapterOfDeviceAll.insert(deviceInfoList);
            // Marks the work for commit; without this call endTransaction would roll back even
            // when no exception occurred.
            this.__db.setTransactionSuccessful();
        } finally {
            // Runs on both the normal and the exception path, so the transaction is closed either
            // way; it commits only if setTransactionSuccessful ran first.
            this.__db.endTransaction();
        }
    }

    /**
     * Single-object form of insertAll with the same transaction handling; a stored row that
     * clashes with the object is replaced.
     */
    @Override
    public void insert(final DeviceAll deviceInfo) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Even a single object goes through a transaction, so a thrown constraint error leaves
            // the table as it was.
            this.__insertionAdapterOfDeviceAll.insert(deviceInfo);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Rewrites the stored row that has the object's dataTag. The affected-row count from handle is
     * dropped, so a caller cannot tell a match from a miss.
     */
    @Override
    public void update(final DeviceAll groupAndDeviceItem) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle binds the object, runs the UPDATE OR ABORT and returns how many rows changed;
            // that number is discarded here.
            this.__updateAdapterOfDeviceAll.handle(groupAndDeviceItem);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Sets expandStatus on the matching rows of one group and returns how many rows changed. A
     * result of 0 means no row met the group, channel and deviceId conditions.
     */
    @Override
    public int setGroupExpandStatus(final long groupId, final int expandStatus) {
        this.__db.assertNotSuspendingTransaction();
        // Borrows the shared statement, which has to reach release in the finally block below so
        // later calls can reuse it.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfSetGroupExpandStatus.acquire();
        // Values are bound in placeholder order, which differs from the parameter order:
        // expandStatus goes first and groupId second.
        _stmt.bindLong(1, expandStatus);
        _stmt.bindLong(2, groupId);
        // Binding happens before the transaction opens; only the execute step runs inside it.
        this.__db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows the UPDATE changed, counting only
            // rows that matched the WHERE clause.
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            // Ends the transaction first and then returns the statement to its pool. On an
            // exception the transaction rolls back and the statement is still released.
            this.__db.endTransaction();
            this.__preparedStmtOfSetGroupExpandStatus.release(_stmt);
        }
    }

    /**
     * Changes expandStatus on rows with this dataTag and returns the count of changed rows, which
     * is 0 when no row has that dataTag.
     */
    @Override
    public int setDeviceExpandStatus(final int dataTag, final int expandStatus) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfSetDeviceExpandStatus.acquire();
        _stmt.bindLong(1, expandStatus);
        _stmt.bindLong(2, dataTag);
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfSetDeviceExpandStatus.release(_stmt);
        }
    }

    /**
     * Writes showStatus onto every row with this groupId and returns how many rows that covered.
     */
    @Override
    public int setDeviceShowStatus(final long groupId, final int showStatus) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfSetDeviceShowStatus.acquire();
        _stmt.bindLong(1, showStatus);
        _stmt.bindLong(2, groupId);
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfSetDeviceShowStatus.release(_stmt);
        }
    }

    /**
     * Like the two-argument overload, but only for rows whose favorite equals the given value. The
     * bind order is showStatus, groupId, favorite, following the placeholders rather than the
     * parameter list.
     */
    @Override
    public int setDeviceShowStatus(final long groupId, final int showStatus, final int favorite) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfSetDeviceShowStatus_1.acquire();
        _stmt.bindLong(1, showStatus);
        _stmt.bindLong(2, groupId);
        _stmt.bindLong(3, favorite);
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfSetDeviceShowStatus_1.release(_stmt);
        }
    }

    /**
     * Sets showStatus on every row in the table, so the result equals the table's row count.
     */
    @Override
    public int setDeviceShowStatus(final int showStatus) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfSetDeviceShowStatus_2.acquire();
        _stmt.bindLong(1, showStatus);
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfSetDeviceShowStatus_2.release(_stmt);
        }
    }

    /**
     * Sets showStatus on every row with the given favorite value, across all groups.
     */
    @Override
    public int setDeviceShowStatus(final int showStatus, final int favorite) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfSetDeviceShowStatus_3.acquire();
        _stmt.bindLong(1, showStatus);
        _stmt.bindLong(2, favorite);
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfSetDeviceShowStatus_3.release(_stmt);
        }
    }

    /**
     * Runs the CASE update as one statement, so rows inside and outside the group change together
     * within one transaction. groupId is bound three times because it appears once in the CASE and
     * twice in the WHERE clause.
     */
    @Override
    public int setDeviceShowStatus2(final long groupId, final int showStatus, final int favorite) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfSetDeviceShowStatus2.acquire();
        // Binding follows the SQL text: groupId at 1 and favorite at 2 for the CASE test,
        // showStatus at 3 as the THEN value, and groupId at 4 and 5 for the WHERE clause. Example:
        // groupId 5, showStatus 1, favorite 0 binds 5, 0, 1, 5, 5.
        _stmt.bindLong(1, groupId);
        _stmt.bindLong(2, favorite);
        _stmt.bindLong(3, showStatus);
        _stmt.bindLong(4, groupId);
        _stmt.bindLong(5, groupId);
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfSetDeviceShowStatus2.release(_stmt);
        }
    }

    /**
     * Writes showStatus onto this device's rows whose channel is not -1 and returns how many there
     * were.
     */
    @Override
    public int setDeviceChannelShowStatus(final String deviceId, final int showStatus) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfSetDeviceChannelShowStatus.acquire();
        _stmt.bindLong(1, showStatus);
        // A null deviceId binds SQL NULL, and deviceId = NULL is never true in SQL, so the call
        // then changes no rows and returns 0.
        if (deviceId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, deviceId);
        }
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfSetDeviceChannelShowStatus.release(_stmt);
        }
    }

    /**
     * Stores localPic in localDeviceAlarmPic for the rows matching deviceId and channel. A null
     * localPic sets the column to NULL, while a null deviceId matches nothing and yields 0.
     */
    @Override
    public int setDeviceLocalPic(final String deviceId, final int channel, final String localPic) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfSetDeviceLocalPic.acquire();
        if (localPic == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, localPic);
        }
        if (deviceId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, deviceId);
        }
        // channel is bound last because it fills the third placeholder, after the new value and
        // deviceId.
        _stmt.bindLong(3, channel);
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfSetDeviceLocalPic.release(_stmt);
        }
    }

    /**
     * Writes favorite onto every row of the given deviceSource. The placeholders take favorite
     * first and source second, the reverse of the parameters.
     */
    @Override
    public int setDeviceFavoriteStatus(final int source, final int favorite) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfSetDeviceFavoriteStatus.acquire();
        _stmt.bindLong(1, favorite);
        _stmt.bindLong(2, source);
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfSetDeviceFavoriteStatus.release(_stmt);
        }
    }

    /**
     * Changes favorite on the rows matching deviceId, channel and source and returns their count;
     * a null deviceId matches nothing.
     */
    @Override
    public int setDeviceFavoriteStatus(final String deviceId, final int channel, final int source, final int favorite) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfSetDeviceFavoriteStatus_1.acquire();
        _stmt.bindLong(1, favorite);
        if (deviceId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, deviceId);
        }
        _stmt.bindLong(3, channel);
        _stmt.bindLong(4, source);
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfSetDeviceFavoriteStatus_1.release(_stmt);
        }
    }

    /**
     * Deletes rows with channel 0 or above whose favorite is not 1, across every source, and
     * returns how many were removed.
     */
    @Override
    public int clearAllChannel() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfClearAllChannel.acquire();
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClearAllChannel.release(_stmt);
        }
    }

    /**
     * Source-limited form of clearAllChannel(). Example with source 2: a source-2 row on channel 3
     * with favorite 0 is deleted, while the same row with favorite 1, the same row on channel -1,
     * or any row of source 1 stays.
     */
    @Override
    public int clearAllChannel(final int source) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfClearAllChannel_1.acquire();
        _stmt.bindLong(1, source);
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClearAllChannel_1.release(_stmt);
        }
    }

    /**
     * Deletes every row of this device within the given source, favourites included; a null
     * deviceId deletes nothing.
     */
    @Override
    public int deleteDevice(final String deviceId, final int source) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteDevice.acquire();
        if (deviceId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, deviceId);
        }
        _stmt.bindLong(2, source);
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteDevice.release(_stmt);
        }
    }

    /**
     * Deletes the rows of one source that carry exactly the given favorite value; rows of that
     * source with another favorite value stay.
     */
    @Override
    public int clearAll(final int source, final int favorite) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfClearAll.acquire();
        _stmt.bindLong(1, source);
        _stmt.bindLong(2, favorite);
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClearAll.release(_stmt);
        }
    }

    /**
     * Empties the table with no filter and returns the number of deleted rows.
     */
    @Override
    public int clearAll() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfClearAll_1.acquire();
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClearAll_1.release(_stmt);
        }
    }

    /**
     * Deletes every row with the given favorite value, whatever its source.
     */
    @Override
    public int clearAllFavorite(final int favorite) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfClearAllFavorite.acquire();
        _stmt.bindLong(1, favorite);
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClearAllFavorite.release(_stmt);
        }
    }

    /**
     * Reads the row with this dataTag and returns it as a new DeviceAll, or null when no row
     * matches. If several rows matched, only the first one the cursor returns would be used.
     */
    @Override
    public DeviceAll query(int dataTag) {
        DeviceAll _result;
        // RoomSQLiteQuery.acquire takes a pooled query object sized for one argument, which goes
        // back to the pool through release in the finally block.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DeviceAll WHERE dataTag = ?", 1);
        _statement.bindLong(1, dataTag);
        // The check runs after binding but before the cursor is opened, so a rejected call does
        // not reach the database.
        this.__db.assertNotSuspendingTransaction();
        // Runs the query directly on the calling thread with no cursor copy and no cancellation
        // signal, so the call blocks until SQLite answers.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before any row is read. If a column is
            // absent from the result, getColumnIndexOrThrow throws instead of letting a read hit
            // the wrong column.
            int _cursorIndexOfDataTag = CursorUtil.getColumnIndexOrThrow(_cursor, "dataTag");
            int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            int _cursorIndexOfDeviceTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTotal");
            int _cursorIndexOfDeviceOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceOnline");
            int _cursorIndexOfDeviceImageType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceImageType");
            int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
            int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
            int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
            int _cursorIndexOfExpandStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "expandStatus");
            int _cursorIndexOfDeviceSource = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSource");
            int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            int _cursorIndexOfChannelTotalNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channelTotalNum");
            int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            int _cursorIndexOfShowStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "showStatus");
            int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
            int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
            int _cursorIndexOfDeviceAlarmPic = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAlarmPic");
            int _cursorIndexOfLocalDeviceAlarmPic = CursorUtil.getColumnIndexOrThrow(_cursor, "localDeviceAlarmPic");
            int _cursorIndexOfRevokeDetectStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "revokeDetectStatus");
            int _cursorIndexOfPlanStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "planStatus");
            int _cursorIndexOfFreePlan = CursorUtil.getColumnIndexOrThrow(_cursor, "freePlan");
            int _cursorIndexOfDaysUntilExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "daysUntilExpiration");
            int _cursorIndexOfDaysSinceExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "daysSinceExpired");
            // moveToFirst returns false on an empty result, which leads to the null branch.
            if (_cursor.moveToFirst()) {
                DeviceAll _tmpDeviceAll = new DeviceAll();
                _tmpDeviceAll.setDataTag(_cursor.getInt(_cursorIndexOfDataTag));
                // groupId and orderId come back through getLong and the other numbers through
                // getInt, mirroring the bindLong calls used on write.
                _tmpDeviceAll.setGroupId(_cursor.getLong(_cursorIndexOfGroupId));
                // String columns are checked with isNull first so that a stored NULL comes back as
                // null; numeric columns are read without that check.
                if (_cursor.isNull(_cursorIndexOfGroupName)) {
                    _tmpDeviceAll.setGroupName(null);
                } else {
                    _tmpDeviceAll.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
                }
                _tmpDeviceAll.setDeviceTotal(_cursor.getInt(_cursorIndexOfDeviceTotal));
                _tmpDeviceAll.setDeviceOnline(_cursor.getInt(_cursorIndexOfDeviceOnline));
                _tmpDeviceAll.setDeviceImageType(_cursor.getInt(_cursorIndexOfDeviceImageType));
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                    _tmpDeviceAll.setDeviceId(null);
                } else {
                    _tmpDeviceAll.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
                }
                _tmpDeviceAll.setChannel(_cursor.getInt(_cursorIndexOfChannel));
                if (_cursor.isNull(_cursorIndexOfDeviceName)) {
                    _tmpDeviceAll.setDeviceName(null);
                } else {
                    _tmpDeviceAll.setDeviceName(_cursor.getString(_cursorIndexOfDeviceName));
                }
                if (_cursor.isNull(_cursorIndexOfDeviceType)) {
                    _tmpDeviceAll.setDeviceType(null);
                } else {
                    _tmpDeviceAll.setDeviceType(_cursor.getString(_cursorIndexOfDeviceType));
                }
                // These public-field writes mirror the bind methods, which read the same five
                // fields directly.
                _tmpDeviceAll.expandStatus = _cursor.getInt(_cursorIndexOfExpandStatus);
                _tmpDeviceAll.setDeviceSource(_cursor.getInt(_cursorIndexOfDeviceSource));
                _tmpDeviceAll.setOrderId(_cursor.getLong(_cursorIndexOfOrderId));
                _tmpDeviceAll.setChannelTotalNum(_cursor.getInt(_cursorIndexOfChannelTotalNum));
                _tmpDeviceAll.setFavorite(_cursor.getInt(_cursorIndexOfFavorite));
                _tmpDeviceAll.setShowStatus(_cursor.getInt(_cursorIndexOfShowStatus));
                if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
                    _tmpDeviceAll.setDeviceModel(null);
                } else {
                    _tmpDeviceAll.setDeviceModel(_cursor.getString(_cursorIndexOfDeviceModel));
                }
                _tmpDeviceAll.setCloudStatus(_cursor.getInt(_cursorIndexOfCloudStatus));
                if (_cursor.isNull(_cursorIndexOfDeviceAlarmPic)) {
                    _tmpDeviceAll.setDeviceAlarmPic(null);
                } else {
                    _tmpDeviceAll.setDeviceAlarmPic(_cursor.getString(_cursorIndexOfDeviceAlarmPic));
                }
                if (_cursor.isNull(_cursorIndexOfLocalDeviceAlarmPic)) {
                    _tmpDeviceAll.setLocalDeviceAlarmPic(null);
                } else {
                    _tmpDeviceAll.setLocalDeviceAlarmPic(_cursor.getString(_cursorIndexOfLocalDeviceAlarmPic));
                }
                _tmpDeviceAll.setRevokeDetectStatus(_cursor.getInt(_cursorIndexOfRevokeDetectStatus));
                _tmpDeviceAll.planStatus = _cursor.getInt(_cursorIndexOfPlanStatus);
                _tmpDeviceAll.freePlan = _cursor.getInt(_cursorIndexOfFreePlan);
                _tmpDeviceAll.daysUntilExpiration = _cursor.getInt(_cursorIndexOfDaysUntilExpiration);
                _tmpDeviceAll.daysSinceExpired = _cursor.getInt(_cursorIndexOfDaysSinceExpired);
                _result = _tmpDeviceAll;
            } else {
                // No row has this dataTag, so the caller receives null, not an empty object.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query object returned to the pool on every path,
            // including when a column lookup throws.
            _cursor.close();
            // release hands the query object back to Room's shared pool, so _statement must not be
            // used after this line.
            _statement.release();
        }
    }

    /**
     * Loads every row of the table with no filter and no ORDER BY, so the list comes back in
     * whatever order SQLite returns. An empty table yields an empty list, not null.
     */
    @Override
    public List<DeviceAll> groupDeviceList() {
        // The query has zero arguments, so the pooled query is taken with no bind slots.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DeviceAll", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfDataTag = CursorUtil.getColumnIndexOrThrow(_cursor, "dataTag");
            int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            int _cursorIndexOfDeviceTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTotal");
            int _cursorIndexOfDeviceOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceOnline");
            int _cursorIndexOfDeviceImageType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceImageType");
            int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
            int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
            int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
            int _cursorIndexOfExpandStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "expandStatus");
            int _cursorIndexOfDeviceSource = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSource");
            int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            int _cursorIndexOfChannelTotalNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channelTotalNum");
            int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            int _cursorIndexOfShowStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "showStatus");
            int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
            int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
            int _cursorIndexOfDeviceAlarmPic = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAlarmPic");
            int _cursorIndexOfLocalDeviceAlarmPic = CursorUtil.getColumnIndexOrThrow(_cursor, "localDeviceAlarmPic");
            int _cursorIndexOfRevokeDetectStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "revokeDetectStatus");
            int _cursorIndexOfPlanStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "planStatus");
            int _cursorIndexOfFreePlan = CursorUtil.getColumnIndexOrThrow(_cursor, "freePlan");
            int _cursorIndexOfDaysUntilExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "daysUntilExpiration");
            int _cursorIndexOfDaysSinceExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "daysSinceExpired");
            // getCount sizes the list up front: a 40-row result creates a list with room for 40
            // that does not need to grow.
            List<DeviceAll> _result = new ArrayList<>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and
            // returns false after the last.
            while (_cursor.moveToNext()) {
                DeviceAll _item = new DeviceAll();
                _item.setDataTag(_cursor.getInt(_cursorIndexOfDataTag));
                _item.setGroupId(_cursor.getLong(_cursorIndexOfGroupId));
                if (_cursor.isNull(_cursorIndexOfGroupName)) {
                    _item.setGroupName(null);
                } else {
                    _item.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
                }
                _item.setDeviceTotal(_cursor.getInt(_cursorIndexOfDeviceTotal));
                _item.setDeviceOnline(_cursor.getInt(_cursorIndexOfDeviceOnline));
                _item.setDeviceImageType(_cursor.getInt(_cursorIndexOfDeviceImageType));
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                    _item.setDeviceId(null);
                } else {
                    _item.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
                }
                _item.setChannel(_cursor.getInt(_cursorIndexOfChannel));
                if (_cursor.isNull(_cursorIndexOfDeviceName)) {
                    _item.setDeviceName(null);
                } else {
                    _item.setDeviceName(_cursor.getString(_cursorIndexOfDeviceName));
                }
                if (_cursor.isNull(_cursorIndexOfDeviceType)) {
                    _item.setDeviceType(null);
                } else {
                    _item.setDeviceType(_cursor.getString(_cursorIndexOfDeviceType));
                }
                _item.expandStatus = _cursor.getInt(_cursorIndexOfExpandStatus);
                _item.setDeviceSource(_cursor.getInt(_cursorIndexOfDeviceSource));
                _item.setOrderId(_cursor.getLong(_cursorIndexOfOrderId));
                _item.setChannelTotalNum(_cursor.getInt(_cursorIndexOfChannelTotalNum));
                _item.setFavorite(_cursor.getInt(_cursorIndexOfFavorite));
                _item.setShowStatus(_cursor.getInt(_cursorIndexOfShowStatus));
                if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
                    _item.setDeviceModel(null);
                } else {
                    _item.setDeviceModel(_cursor.getString(_cursorIndexOfDeviceModel));
                }
                _item.setCloudStatus(_cursor.getInt(_cursorIndexOfCloudStatus));
                if (_cursor.isNull(_cursorIndexOfDeviceAlarmPic)) {
                    _item.setDeviceAlarmPic(null);
                } else {
                    _item.setDeviceAlarmPic(_cursor.getString(_cursorIndexOfDeviceAlarmPic));
                }
                if (_cursor.isNull(_cursorIndexOfLocalDeviceAlarmPic)) {
                    _item.setLocalDeviceAlarmPic(null);
                } else {
                    _item.setLocalDeviceAlarmPic(_cursor.getString(_cursorIndexOfLocalDeviceAlarmPic));
                }
                _item.setRevokeDetectStatus(_cursor.getInt(_cursorIndexOfRevokeDetectStatus));
                _item.planStatus = _cursor.getInt(_cursorIndexOfPlanStatus);
                _item.freePlan = _cursor.getInt(_cursorIndexOfFreePlan);
                _item.daysUntilExpiration = _cursor.getInt(_cursorIndexOfDaysUntilExpiration);
                _item.daysSinceExpired = _cursor.getInt(_cursorIndexOfDaysSinceExpired);
                _result.add(_item);
            }
            // The list holds new objects with no link to the database; changing them has no effect
            // on stored rows until they are passed to update or insert.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same mapping as groupDeviceList(), limited to one deviceSource: source 1 returns only rows
     * whose deviceSource column is 1.
     */
    @Override
    public List<DeviceAll> groupDeviceList(int source) {
        // source is bound as a long into the single placeholder.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DeviceAll WHERE deviceSource = ?", 1);
        _statement.bindLong(1, source);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfDataTag = CursorUtil.getColumnIndexOrThrow(_cursor, "dataTag");
            int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            int _cursorIndexOfDeviceTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTotal");
            int _cursorIndexOfDeviceOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceOnline");
            int _cursorIndexOfDeviceImageType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceImageType");
            int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
            int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
            int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
            int _cursorIndexOfExpandStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "expandStatus");
            int _cursorIndexOfDeviceSource = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSource");
            int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            int _cursorIndexOfChannelTotalNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channelTotalNum");
            int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            int _cursorIndexOfShowStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "showStatus");
            int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
            int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
            int _cursorIndexOfDeviceAlarmPic = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAlarmPic");
            int _cursorIndexOfLocalDeviceAlarmPic = CursorUtil.getColumnIndexOrThrow(_cursor, "localDeviceAlarmPic");
            int _cursorIndexOfRevokeDetectStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "revokeDetectStatus");
            int _cursorIndexOfPlanStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "planStatus");
            int _cursorIndexOfFreePlan = CursorUtil.getColumnIndexOrThrow(_cursor, "freePlan");
            int _cursorIndexOfDaysUntilExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "daysUntilExpiration");
            int _cursorIndexOfDaysSinceExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "daysSinceExpired");
            List<DeviceAll> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                DeviceAll _item = new DeviceAll();
                _item.setDataTag(_cursor.getInt(_cursorIndexOfDataTag));
                _item.setGroupId(_cursor.getLong(_cursorIndexOfGroupId));
                if (_cursor.isNull(_cursorIndexOfGroupName)) {
                    _item.setGroupName(null);
                } else {
                    _item.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
                }
                _item.setDeviceTotal(_cursor.getInt(_cursorIndexOfDeviceTotal));
                _item.setDeviceOnline(_cursor.getInt(_cursorIndexOfDeviceOnline));
                _item.setDeviceImageType(_cursor.getInt(_cursorIndexOfDeviceImageType));
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                    _item.setDeviceId(null);
                } else {
                    _item.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
                }
                _item.setChannel(_cursor.getInt(_cursorIndexOfChannel));
                if (_cursor.isNull(_cursorIndexOfDeviceName)) {
                    _item.setDeviceName(null);
                } else {
                    _item.setDeviceName(_cursor.getString(_cursorIndexOfDeviceName));
                }
                if (_cursor.isNull(_cursorIndexOfDeviceType)) {
                    _item.setDeviceType(null);
                } else {
                    _item.setDeviceType(_cursor.getString(_cursorIndexOfDeviceType));
                }
                _item.expandStatus = _cursor.getInt(_cursorIndexOfExpandStatus);
                _item.setDeviceSource(_cursor.getInt(_cursorIndexOfDeviceSource));
                _item.setOrderId(_cursor.getLong(_cursorIndexOfOrderId));
                _item.setChannelTotalNum(_cursor.getInt(_cursorIndexOfChannelTotalNum));
                _item.setFavorite(_cursor.getInt(_cursorIndexOfFavorite));
                _item.setShowStatus(_cursor.getInt(_cursorIndexOfShowStatus));
                if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
                    _item.setDeviceModel(null);
                } else {
                    _item.setDeviceModel(_cursor.getString(_cursorIndexOfDeviceModel));
                }
                _item.setCloudStatus(_cursor.getInt(_cursorIndexOfCloudStatus));
                if (_cursor.isNull(_cursorIndexOfDeviceAlarmPic)) {
                    _item.setDeviceAlarmPic(null);
                } else {
                    _item.setDeviceAlarmPic(_cursor.getString(_cursorIndexOfDeviceAlarmPic));
                }
                if (_cursor.isNull(_cursorIndexOfLocalDeviceAlarmPic)) {
                    _item.setLocalDeviceAlarmPic(null);
                } else {
                    _item.setLocalDeviceAlarmPic(_cursor.getString(_cursorIndexOfLocalDeviceAlarmPic));
                }
                _item.setRevokeDetectStatus(_cursor.getInt(_cursorIndexOfRevokeDetectStatus));
                _item.planStatus = _cursor.getInt(_cursorIndexOfPlanStatus);
                _item.freePlan = _cursor.getInt(_cursorIndexOfFreePlan);
                _item.daysUntilExpiration = _cursor.getInt(_cursorIndexOfDaysUntilExpiration);
                _item.daysSinceExpired = _cursor.getInt(_cursorIndexOfDaysSinceExpired);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts rows whose favorite equals the argument, across groups, channels and sources.
     */
    @Override
    public int getDeviceSize(int favorite) {
        // Only an aggregate is read, so no column indexes are looked up and the count sits in
        // column 0.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM DeviceAll WHERE favorite = ?", 1);
        _statement.bindLong(1, favorite);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // COUNT(*) returns one row, so the 0 default is used only if the cursor yields no row
            // at all.
            int _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts rows whose showStatus is exactly 1; rows with other non-zero values are not counted.
     */
    @Override
    public int getAllShowItemSize() {
        // The 1 is written into the SQL text, so this query takes no arguments.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM DeviceAll WHERE showStatus = 1", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a LiveData that runs the showStatus = 1 query when observed and again whenever Room
     * reports a write to the DeviceAll table, for example after setDeviceShowStatus2 commits.
     */
    @Override
    public LiveData<List<DeviceAll>> getAllShowDeviceListLiveData() {
        // The query object is acquired once here and reused on every re-run, so it is not released
        // after each run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DeviceAll WHERE showStatus = 1", 0);
        // The table array names what is observed for invalidation, and false means the callable is
        // not wrapped in a transaction.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"DeviceAll"}, false, new Callable<List<DeviceAll>>() {
            @Override
            public List<DeviceAll> call() throws Exception {
                // This body runs each time the LiveData refreshes, not at the call to
                // getAllShowDeviceListLiveData, so it reads whatever the table holds at that
                // moment.
                Cursor _cursor = DBUtil.query(DeviceAllDao_Impl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfDataTag = CursorUtil.getColumnIndexOrThrow(_cursor, "dataTag");
                    int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
                    int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
                    int _cursorIndexOfDeviceTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTotal");
                    int _cursorIndexOfDeviceOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceOnline");
                    int _cursorIndexOfDeviceImageType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceImageType");
                    int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
                    int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
                    int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
                    int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
                    int _cursorIndexOfExpandStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "expandStatus");
                    int _cursorIndexOfDeviceSource = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSource");
                    int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
                    int _cursorIndexOfChannelTotalNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channelTotalNum");
                    int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
                    int _cursorIndexOfShowStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "showStatus");
                    int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
                    int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
                    int _cursorIndexOfDeviceAlarmPic = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAlarmPic");
                    int _cursorIndexOfLocalDeviceAlarmPic = CursorUtil.getColumnIndexOrThrow(_cursor, "localDeviceAlarmPic");
                    int _cursorIndexOfRevokeDetectStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "revokeDetectStatus");
                    int _cursorIndexOfPlanStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "planStatus");
                    int _cursorIndexOfFreePlan = CursorUtil.getColumnIndexOrThrow(_cursor, "freePlan");
                    int _cursorIndexOfDaysUntilExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "daysUntilExpiration");
                    int _cursorIndexOfDaysSinceExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "daysSinceExpired");
                    List<DeviceAll> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        DeviceAll _item = new DeviceAll();
                        _item.setDataTag(_cursor.getInt(_cursorIndexOfDataTag));
                        _item.setGroupId(_cursor.getLong(_cursorIndexOfGroupId));
                        if (_cursor.isNull(_cursorIndexOfGroupName)) {
                            _item.setGroupName(null);
                        } else {
                            _item.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
                        }
                        _item.setDeviceTotal(_cursor.getInt(_cursorIndexOfDeviceTotal));
                        _item.setDeviceOnline(_cursor.getInt(_cursorIndexOfDeviceOnline));
                        _item.setDeviceImageType(_cursor.getInt(_cursorIndexOfDeviceImageType));
                        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                            _item.setDeviceId(null);
                        } else {
                            _item.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
                        }
                        _item.setChannel(_cursor.getInt(_cursorIndexOfChannel));
                        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
                            _item.setDeviceName(null);
                        } else {
                            _item.setDeviceName(_cursor.getString(_cursorIndexOfDeviceName));
                        }
                        if (_cursor.isNull(_cursorIndexOfDeviceType)) {
                            _item.setDeviceType(null);
                        } else {
                            _item.setDeviceType(_cursor.getString(_cursorIndexOfDeviceType));
                        }
                        _item.expandStatus = _cursor.getInt(_cursorIndexOfExpandStatus);
                        _item.setDeviceSource(_cursor.getInt(_cursorIndexOfDeviceSource));
                        _item.setOrderId(_cursor.getLong(_cursorIndexOfOrderId));
                        _item.setChannelTotalNum(_cursor.getInt(_cursorIndexOfChannelTotalNum));
                        _item.setFavorite(_cursor.getInt(_cursorIndexOfFavorite));
                        _item.setShowStatus(_cursor.getInt(_cursorIndexOfShowStatus));
                        if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
                            _item.setDeviceModel(null);
                        } else {
                            _item.setDeviceModel(_cursor.getString(_cursorIndexOfDeviceModel));
                        }
                        _item.setCloudStatus(_cursor.getInt(_cursorIndexOfCloudStatus));
                        if (_cursor.isNull(_cursorIndexOfDeviceAlarmPic)) {
                            _item.setDeviceAlarmPic(null);
                        } else {
                            _item.setDeviceAlarmPic(_cursor.getString(_cursorIndexOfDeviceAlarmPic));
                        }
                        if (_cursor.isNull(_cursorIndexOfLocalDeviceAlarmPic)) {
                            _item.setLocalDeviceAlarmPic(null);
                        } else {
                            _item.setLocalDeviceAlarmPic(_cursor.getString(_cursorIndexOfLocalDeviceAlarmPic));
                        }
                        _item.setRevokeDetectStatus(_cursor.getInt(_cursorIndexOfRevokeDetectStatus));
                        _item.planStatus = _cursor.getInt(_cursorIndexOfPlanStatus);
                        _item.freePlan = _cursor.getInt(_cursorIndexOfFreePlan);
                        _item.daysUntilExpiration = _cursor.getInt(_cursorIndexOfDaysUntilExpiration);
                        _item.daysSinceExpired = _cursor.getInt(_cursorIndexOfDaysSinceExpired);
                        _result.add(_item);
                    }
                    // Each run returns a fresh list, so observers receive a new object after every
                    // change.
                    return _result;
                } finally {
                    // Only the cursor is closed per run; the shared query object stays usable for
                    // the next refresh.
                    _cursor.close();
                }
            }

            // Releases the pooled query once the callable is garbage-collected, which ties the
            // query's lifetime to the LiveData holding the callable.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns a PagingSource over rows with showStatus 1 and the given favorite value, ordered by
     * orderId. LimitOffsetPagingSource adds LIMIT and OFFSET for each page and invalidates itself
     * when DeviceAll changes, so the pager then requests a new source.
     */
    @Override
    public PagingSource<Integer, DeviceAll> pagingSourceGroupDeviceList(final int favorite) {
        // ORDER BY orderId gives offset paging a stable sequence; without it, rows could shift
        // between pages. Example: with a page size of 20, the second page holds rows 21 to 40 of
        // this ordering.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DeviceAll WHERE showStatus = 1 AND favorite = ? ORDER BY orderId ASC", 1);
        _statement.bindLong(1, favorite);
        // The bound statement is handed to the paging source, which uses it for its row count and
        // its page loads.
        return new LimitOffsetPagingSource<DeviceAll>(_statement, this.__db, new String[]{"DeviceAll"}) {
            @Override
            protected List<DeviceAll> convertRows(Cursor _cursor) {
                int _cursorIndexOfDataTag = CursorUtil.getColumnIndexOrThrow(_cursor, "dataTag");
                int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
                int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
                int _cursorIndexOfDeviceTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTotal");
                int _cursorIndexOfDeviceOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceOnline");
                int _cursorIndexOfDeviceImageType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceImageType");
                int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
                int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
                int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
                int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
                int _cursorIndexOfExpandStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "expandStatus");
                int _cursorIndexOfDeviceSource = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSource");
                int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
                int _cursorIndexOfChannelTotalNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channelTotalNum");
                int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
                int _cursorIndexOfShowStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "showStatus");
                int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
                int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
                int _cursorIndexOfDeviceAlarmPic = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAlarmPic");
                int _cursorIndexOfLocalDeviceAlarmPic = CursorUtil.getColumnIndexOrThrow(_cursor, "localDeviceAlarmPic");
                int _cursorIndexOfRevokeDetectStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "revokeDetectStatus");
                int _cursorIndexOfPlanStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "planStatus");
                int _cursorIndexOfFreePlan = CursorUtil.getColumnIndexOrThrow(_cursor, "freePlan");
                int _cursorIndexOfDaysUntilExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "daysUntilExpiration");
                int _cursorIndexOfDaysSinceExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "daysSinceExpired");
                // getCount here is the number of rows in the current page, not in the table.
                List<DeviceAll> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    DeviceAll _item = new DeviceAll();
                    _item.setDataTag(_cursor.getInt(_cursorIndexOfDataTag));
                    _item.setGroupId(_cursor.getLong(_cursorIndexOfGroupId));
                    if (_cursor.isNull(_cursorIndexOfGroupName)) {
                        _item.setGroupName(null);
                    } else {
                        _item.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
                    }
                    _item.setDeviceTotal(_cursor.getInt(_cursorIndexOfDeviceTotal));
                    _item.setDeviceOnline(_cursor.getInt(_cursorIndexOfDeviceOnline));
                    _item.setDeviceImageType(_cursor.getInt(_cursorIndexOfDeviceImageType));
                    if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                        _item.setDeviceId(null);
                    } else {
                        _item.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
                    }
                    _item.setChannel(_cursor.getInt(_cursorIndexOfChannel));
                    if (_cursor.isNull(_cursorIndexOfDeviceName)) {
                        _item.setDeviceName(null);
                    } else {
                        _item.setDeviceName(_cursor.getString(_cursorIndexOfDeviceName));
                    }
                    if (_cursor.isNull(_cursorIndexOfDeviceType)) {
                        _item.setDeviceType(null);
                    } else {
                        _item.setDeviceType(_cursor.getString(_cursorIndexOfDeviceType));
                    }
                    _item.expandStatus = _cursor.getInt(_cursorIndexOfExpandStatus);
                    _item.setDeviceSource(_cursor.getInt(_cursorIndexOfDeviceSource));
                    _item.setOrderId(_cursor.getLong(_cursorIndexOfOrderId));
                    _item.setChannelTotalNum(_cursor.getInt(_cursorIndexOfChannelTotalNum));
                    _item.setFavorite(_cursor.getInt(_cursorIndexOfFavorite));
                    _item.setShowStatus(_cursor.getInt(_cursorIndexOfShowStatus));
                    if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
                        _item.setDeviceModel(null);
                    } else {
                        _item.setDeviceModel(_cursor.getString(_cursorIndexOfDeviceModel));
                    }
                    _item.setCloudStatus(_cursor.getInt(_cursorIndexOfCloudStatus));
                    if (_cursor.isNull(_cursorIndexOfDeviceAlarmPic)) {
                        _item.setDeviceAlarmPic(null);
                    } else {
                        _item.setDeviceAlarmPic(_cursor.getString(_cursorIndexOfDeviceAlarmPic));
                    }
                    if (_cursor.isNull(_cursorIndexOfLocalDeviceAlarmPic)) {
                        _item.setLocalDeviceAlarmPic(null);
                    } else {
                        _item.setLocalDeviceAlarmPic(_cursor.getString(_cursorIndexOfLocalDeviceAlarmPic));
                    }
                    _item.setRevokeDetectStatus(_cursor.getInt(_cursorIndexOfRevokeDetectStatus));
                    _item.planStatus = _cursor.getInt(_cursorIndexOfPlanStatus);
                    _item.freePlan = _cursor.getInt(_cursorIndexOfFreePlan);
                    _item.daysUntilExpiration = _cursor.getInt(_cursorIndexOfDaysUntilExpiration);
                    _item.daysSinceExpired = _cursor.getInt(_cursorIndexOfDaysSinceExpired);
                    _result.add(_item);
                }
                // The returned list becomes the items of one loaded page, in orderId order.
                return _result;
            }
        };
    }

    /**
     * Returns a PagingSource over one device's rows with channel other than -1 and favorite other
     * than 1, ordered by orderId. A null deviceId binds NULL and so yields an empty source.
     */
    @Override
    public PagingSource<Integer, DeviceAll> pagingSourceGroupDeviceChannelList(final String deviceId) {
        // The channel filter is the same one setDeviceChannelShowStatus uses, so this list pages
        // through the rows that method changes, minus those with favorite 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DeviceAll WHERE deviceId = ? AND channel != -1 AND favorite != 1 ORDER BY orderId ASC", 1);
        if (deviceId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, deviceId);
        }
        // Same paging mechanics as pagingSourceGroupDeviceList; only the bound query differs.
        return new LimitOffsetPagingSource<DeviceAll>(_statement, this.__db, new String[]{"DeviceAll"}) {
            @Override
            protected List<DeviceAll> convertRows(Cursor _cursor) {
                int _cursorIndexOfDataTag = CursorUtil.getColumnIndexOrThrow(_cursor, "dataTag");
                int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
                int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
                int _cursorIndexOfDeviceTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTotal");
                int _cursorIndexOfDeviceOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceOnline");
                int _cursorIndexOfDeviceImageType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceImageType");
                int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
                int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
                int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
                int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
                int _cursorIndexOfExpandStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "expandStatus");
                int _cursorIndexOfDeviceSource = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSource");
                int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
                int _cursorIndexOfChannelTotalNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channelTotalNum");
                int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
                int _cursorIndexOfShowStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "showStatus");
                int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
                int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
                int _cursorIndexOfDeviceAlarmPic = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAlarmPic");
                int _cursorIndexOfLocalDeviceAlarmPic = CursorUtil.getColumnIndexOrThrow(_cursor, "localDeviceAlarmPic");
                int _cursorIndexOfRevokeDetectStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "revokeDetectStatus");
                int _cursorIndexOfPlanStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "planStatus");
                int _cursorIndexOfFreePlan = CursorUtil.getColumnIndexOrThrow(_cursor, "freePlan");
                int _cursorIndexOfDaysUntilExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "daysUntilExpiration");
                int _cursorIndexOfDaysSinceExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "daysSinceExpired");
                List<DeviceAll> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    DeviceAll _item = new DeviceAll();
                    _item.setDataTag(_cursor.getInt(_cursorIndexOfDataTag));
                    _item.setGroupId(_cursor.getLong(_cursorIndexOfGroupId));
                    if (_cursor.isNull(_cursorIndexOfGroupName)) {
                        _item.setGroupName(null);
                    } else {
                        _item.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
                    }
                    _item.setDeviceTotal(_cursor.getInt(_cursorIndexOfDeviceTotal));
                    _item.setDeviceOnline(_cursor.getInt(_cursorIndexOfDeviceOnline));
                    _item.setDeviceImageType(_cursor.getInt(_cursorIndexOfDeviceImageType));
                    if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                        _item.setDeviceId(null);
                    } else {
                        _item.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
                    }
                    _item.setChannel(_cursor.getInt(_cursorIndexOfChannel));
                    if (_cursor.isNull(_cursorIndexOfDeviceName)) {
                        _item.setDeviceName(null);
                    } else {
                        _item.setDeviceName(_cursor.getString(_cursorIndexOfDeviceName));
                    }
                    if (_cursor.isNull(_cursorIndexOfDeviceType)) {
                        _item.setDeviceType(null);
                    } else {
                        _item.setDeviceType(_cursor.getString(_cursorIndexOfDeviceType));
                    }
                    _item.expandStatus = _cursor.getInt(_cursorIndexOfExpandStatus);
                    _item.setDeviceSource(_cursor.getInt(_cursorIndexOfDeviceSource));
                    _item.setOrderId(_cursor.getLong(_cursorIndexOfOrderId));
                    _item.setChannelTotalNum(_cursor.getInt(_cursorIndexOfChannelTotalNum));
                    _item.setFavorite(_cursor.getInt(_cursorIndexOfFavorite));
                    _item.setShowStatus(_cursor.getInt(_cursorIndexOfShowStatus));
                    if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
                        _item.setDeviceModel(null);
                    } else {
                        _item.setDeviceModel(_cursor.getString(_cursorIndexOfDeviceModel));
                    }
                    _item.setCloudStatus(_cursor.getInt(_cursorIndexOfCloudStatus));
                    if (_cursor.isNull(_cursorIndexOfDeviceAlarmPic)) {
                        _item.setDeviceAlarmPic(null);
                    } else {
                        _item.setDeviceAlarmPic(_cursor.getString(_cursorIndexOfDeviceAlarmPic));
                    }
                    if (_cursor.isNull(_cursorIndexOfLocalDeviceAlarmPic)) {
                        _item.setLocalDeviceAlarmPic(null);
                    } else {
                        _item.setLocalDeviceAlarmPic(_cursor.getString(_cursorIndexOfLocalDeviceAlarmPic));
                    }
                    _item.setRevokeDetectStatus(_cursor.getInt(_cursorIndexOfRevokeDetectStatus));
                    _item.planStatus = _cursor.getInt(_cursorIndexOfPlanStatus);
                    _item.freePlan = _cursor.getInt(_cursorIndexOfFreePlan);
                    _item.daysUntilExpiration = _cursor.getInt(_cursorIndexOfDaysUntilExpiration);
                    _item.daysSinceExpired = _cursor.getInt(_cursorIndexOfDaysSinceExpired);
                    _result.add(_item);
                }
                return _result;
            }
        };
    }
}
