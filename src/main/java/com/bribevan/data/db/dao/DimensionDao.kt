/*
 * Room DAO for rate_dimension, which is replaced as a whole set and watched through LiveData.
 */
package com.bribevan.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.bribevan.data.db.entities.RateDimension

@Dao
abstract class DimensionDao {

    /**
     * Delete and insert share one transaction, so a failed insert rolls back the delete and the
     * old rows stay.
     */
    @Transaction
    open fun replaceAll(dimensions: List<RateDimension>) {
        deleteAll()
        insertAll(dimensions)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(dimensions: List<RateDimension>)

    @Query("SELECT * FROM rate_dimension")
    abstract fun observeAll(): LiveData<List<RateDimension>>

    @Query("DELETE FROM rate_dimension")
    abstract fun deleteAll()

}
