/*
 * Room DAO for rate_speed rows, kept as one replaceable set and exposed as LiveData.
 */
package com.bribevan.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.bribevan.data.db.entities.RateSpeed

@Dao
abstract class SpeedDao {

    /**
     * Wrapping the delete and insert in a transaction gives observers a single update with the new
     * set, instead of an empty table first.
     */
    @Transaction
    open fun replaceAll(speeds: List<RateSpeed>) {
        deleteAll()
        insertAll(speeds)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(speeds: List<RateSpeed>)

    @Query("SELECT * FROM rate_speed")
    abstract fun observeAll(): LiveData<List<RateSpeed>>

    @Query("DELETE FROM rate_speed")
    abstract fun deleteAll()

}
