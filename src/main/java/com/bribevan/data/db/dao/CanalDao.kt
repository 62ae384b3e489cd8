/*
 * Room DAO for the canal table, refreshed as a whole through replaceAll and read with getAll,
 * which returns a plain List and so must run off the main thread.
 */
package com.bribevan.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.bribevan.data.db.entities.Canal

@Dao
abstract class CanalDao {

    /**
     * Because the delete and insert share one transaction, a failed insert also undoes the delete.
     */
    @Transaction
    open fun replaceAll(canals: List<Canal>) {
        deleteAll()
        insertAll(canals)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(canals: List<Canal>)

    @Query("DELETE FROM canal")
    abstract fun deleteAll()

    @Query("SELECT * FROM canal")
    abstract fun getAll(): List<Canal>

}
