/*
 * Room DAO for cargo_type rows: it upserts them with REPLACE and reads them back as blocking
 * lists, either all rows or only those whose roomId matches.
 */
package com.bribevan.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bribevan.data.db.entities.CargoType

@Dao
interface ContactDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(cargoTypes: List<CargoType>)

    @Query("SELECT * FROM cargo_type WHERE roomId = :roomId")
    fun findByRoomId(roomId: String): List<CargoType>

    @Query("SELECT * FROM cargo_type")
    fun getAll(): List<CargoType>

}
