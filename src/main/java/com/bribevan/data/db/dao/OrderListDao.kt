/*
 * Room DAO for opts_time_units: the list is rewritten as a whole through replaceAll, watched with
 * observeAll, and read once by type with getByKeys.
 */
package com.bribevan.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.bribevan.data.db.entities.OptsTimeUnits

@Dao
abstract class OrderListDao {

    /**
     * One transaction covers both steps, so readers see either the old list or the new one, never
     * a cleared table.
     */
    @Transaction
    open fun replaceAll(list: List<OptsTimeUnits>) {
        deleteAll()
        insertAll(list)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(list: List<OptsTimeUnits>)

    @Query("SELECT * FROM opts_time_units")
    abstract fun observeAll(): LiveData<List<OptsTimeUnits>>

    /**
     * Blocking read of the rows whose type is in keys; for example, keys of two types return the
     * rows of both types together.
     */
    @Query("SELECT * FROM opts_time_units WHERE `type` IN (:keys)")
    abstract fun getByKeys(keys: List<String>): List<OptsTimeUnits>

    @Query("DELETE FROM opts_time_units")
    abstract fun deleteAll()

}
