/*
 * Room DAO that stores VoyageContract rows in the profile table, upserting by primary key and
 * observing the whole table as LiveData.
 */
package com.bribevan.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bribevan.data.db.entities.VoyageContract

@Dao
interface ProfileDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(voyageContracts: List<VoyageContract>)

    @Query("SELECT * FROM profile")
    fun observeAll(): LiveData<List<VoyageContract>>

}
