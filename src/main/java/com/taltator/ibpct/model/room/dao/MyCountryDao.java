package com.taltator.ibpct.model.room.dao;

import androidx.room.Dao;

/**
 * Declared by AppDatabase; nothing in the app calls it.
 */
@Dao
public interface MyCountryDao {
}
