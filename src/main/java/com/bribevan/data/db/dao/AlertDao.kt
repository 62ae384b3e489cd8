/*
 * Room DAO for the alert table, which holds TimeContract rows: insertAll upserts by primary key
 * via REPLACE, and observeAll emits the full table as LiveData.
 */
package com.bribevan.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bribevan.data.db.entities.TimeContract

@Dao
interface AlertDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(timeContracts: List<TimeContract>)

    @Query("SELECT * FROM alert")
    fun observeAll(): LiveData<List<TimeContract>>

}
