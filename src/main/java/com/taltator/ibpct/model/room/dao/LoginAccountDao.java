/*
 * Stores LoginAccount rows: insert replaces an account with the same primary key, delete and
 * update match by that key, and the LiveData and paging queries re-run whenever the table changes.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.taltator.ibpct.model.room.entity.LoginAccount;
import com.taltator.ibpct.model.room.entity.LoginRecordInfo;

import java.util.List;

/**
 * Saved accounts. The lists hold password accounts (loginType 1) only, the newest login first.
 */
@Dao
public interface LoginAccountDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LoginAccount loginAccount);

    @Delete
    void delete(LoginAccount loginAccount);

    @Update
    void update(LoginAccount loginAccount);

    @Query("SELECT * FROM LoginAccount WHERE loginType = 1 ORDER BY time DESC")
    LiveData<List<LoginAccount>> query();

    /**
     * Matches any loginType, unlike the lists; null when absent.
     */
    @Query("SELECT * FROM LoginAccount WHERE userId =:userId")
    LoginAccount query(String userId);

    /**
     * No ORDER BY, so the order of the result is not fixed.
     */
    @Query("SELECT * FROM LoginAccount WHERE loginType = 1")
    List<LoginAccount> queryAll();

    @Transaction
    @Query("SELECT * FROM LoginAccount WHERE loginType = 1 ORDER BY time DESC")
    PagingSource<Integer, LoginRecordInfo> loginAccountPagingSource();
}
