/*
 * UserInfo rows by userId: loadUserById gives LiveData that re-emits on table changes,
 * queryUserById a one-off read that is null when absent, and insert replaces a user with the same
 * key.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.taltator.ibpct.model.room.entity.UserInfo;

@Dao
public interface UserDao {

    @Query("SELECT * FROM UserInfo WHERE userId = :userId")
    LiveData<UserInfo> loadUserById(String userId);

    @Query("SELECT * FROM UserInfo WHERE userId = :userId")
    UserInfo queryUserById(String userId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserInfo userInfo);
}
