/*
 * Room DAO for sector rows: it upserts them and reads them all or by code. SQLite matches table
 * names case-insensitively, so "Sector" and "sector" name the same table.
 */
package com.bribevan.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bribevan.data.db.entities.Sector

@Dao
interface PortDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(sectors: List<Sector>)

    @Query("SELECT * FROM sector WHERE code = :code")
    fun findByCode(code: String): List<Sector>

    @Query("SELECT * FROM Sector")
    fun getAll(): List<Sector>

}
