/*
 * Room DAO for TimeTerm rows in the shipment table: it upserts them and observes either all rows
 * or those whose id is in a list, emitting again whenever the table changes.
 */
package com.bribevan.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bribevan.data.db.entities.TimeTerm

@Dao
interface ShipmentDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(timeTerms: List<TimeTerm>)

    @Query("SELECT * FROM shipment WHERE id IN (:ids)")
    fun observeByIds(ids: List<Int>): LiveData<List<TimeTerm>>

    @Query("SELECT * FROM shipment")
    fun observeAll(): LiveData<List<TimeTerm>>

}
