/*
 * Room DAO for VoyageTerm rows in the vessel table, with upserts, LiveData of the whole table or
 * of chosen ids, and a blocking lookup by ids.
 */
package com.bribevan.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bribevan.data.db.entities.VoyageTerm

@Dao
interface VesselDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(voyageTerms: List<VoyageTerm>)

    @Query("SELECT * FROM vessel")
    fun observeAll(): LiveData<List<VoyageTerm>>

    @Query("SELECT * FROM vessel WHERE id IN (:ids)")
    fun observeByIds(ids: List<Int>): LiveData<List<VoyageTerm>>

    /**
     * Uses the same filter as observeByIds but returns once, on the calling thread, which must not
     * be the main thread.
     */
    @Query("SELECT * FROM vessel WHERE id IN (:ids)")
    fun getByIds(ids: List<Int>): List<VoyageTerm>

}
