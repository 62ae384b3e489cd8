/*
 * Room DAO for rate_term rows: callers refresh them through replaceAll and watch them with
 * observeAll.
 */
package com.bribevan.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.bribevan.data.db.entities.RateTerm

@Dao
abstract class TermDao {

    /**
     * The table is cleared and refilled atomically; passing an empty list leaves rate_term empty
     * after commit.
     */
    @Transaction
    open fun replaceAll(terms: List<RateTerm>) {
        deleteAll()
        insertAll(terms)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(terms: List<RateTerm>)

    @Query("SELECT * FROM rate_term")
    abstract fun observeAll(): LiveData<List<RateTerm>>

    @Query("DELETE FROM rate_term")
    abstract fun deleteAll()

}
