/*
 * Room DAO for organization rows: it upserts them and reads them all or by the key column, which
 * is backquoted because KEY is an SQL keyword.
 */
package com.bribevan.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bribevan.data.db.entities.Organization

@Dao
interface ProductDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(organizations: List<Organization>)

    @Query("SELECT * FROM organization WHERE `key` = :key")
    fun findByKey(key: String): List<Organization>

    @Query("SELECT * FROM organization")
    fun getAll(): List<Organization>

}
