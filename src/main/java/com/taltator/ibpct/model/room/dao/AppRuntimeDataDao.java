package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.taltator.ibpct.model.room.entity.AppRuntimeData;

/**
 * The single run-time state row (id 2006), made when the runtime database is created.
 */
@Dao
public interface AppRuntimeDataDao {

    @Query("SELECT * FROM AppRuntimeData WHERE id = 2006")
    LiveData<AppRuntimeData> query();

    @Query("SELECT * FROM AppRuntimeData WHERE id = 2006")
    AppRuntimeData queryData();

    @Query("UPDATE AppRuntimeData SET loginStatus = :status WHERE id = 2006")
    int setLoginStatus(int status);
}
