/*
 * Room DAO for country_2 rows: inserts replace rows with the same primary key, and findByCode
 * returns a list, empty when no row has the code.
 */
package com.bribevan.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bribevan.data.db.entities.Country2

@Dao
interface PlaceDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(places: List<Country2>)

    @Query("SELECT * FROM country_2 WHERE code = :code")
    fun findByCode(code: String): List<Country2>

    @Query("SELECT * FROM country_2")
    fun getAll(): List<Country2>

}
