/*
 * Reads and writes the AppConfig, LoginInfo and AppId tables through Room. Inserts replace a row
 * on conflict. Reads return the first row found (limit 1), either directly or as LiveData that
 * Room refreshes when the table changes. Two update queries each set one column across the whole
 * AppConfig table.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.taltator.ibpct.model.room.entity.AppConfig;
import com.taltator.ibpct.model.room.entity.AppId;
import com.taltator.ibpct.model.room.entity.LoginInfo;

@Dao
public interface AppConfigDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AppConfig appConfig);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LoginInfo loginInfo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AppId appId);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(AppConfig appConfig);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(AppId appId);

    @Query("select * from AppConfig limit 1")
    AppConfig query2();

    @Query("select * from AppConfig limit 1")
    LiveData<AppConfig> query();

    @Query("select * from LoginInfo limit 1")
    LoginInfo queryLoginInfo();

    @Query("select * from LoginInfo limit 1")
    LiveData<LoginInfo> queryLoginInfoLiveData();

    @Query("select * from AppId limit 1")
    AppId queryAppId();

    /**
     * With no WHERE clause every AppConfig row is changed; the result is the number of rows
     * updated, 0 when the table is empty.
     */
    @Query("update AppConfig set cloudExitDialogShowTime=(:time)")
    int setCloudShowTime(long time);

    @Query("update AppConfig set nightMode=(:mode)")
    int setNightMode(int mode);

    /**
     * Removes every LoginInfo row and returns how many were deleted.
     */
    @Query("delete from LoginInfo")
    int deleteLoginInfo();
}
