/*
 * Room DAO for opts_terms: replaceAll swaps the stored list in one transaction, observeAll watches
 * it, and getByKeys reads it filtered by type.
 */
package com.bribevan.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.bribevan.data.db.entities.OptsTerms

@Dao
abstract class ItemListDao {

    @Transaction
    open fun replaceAll(list: List<OptsTerms>) {
        deleteAll()
        insertAll(list)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(list: List<OptsTerms>)

    @Query("SELECT * FROM opts_terms")
    abstract fun observeAll(): LiveData<List<OptsTerms>>

    /**
     * Matches rows whose type equals any of the keys; an empty key list matches nothing, and a key
     * that is not present adds no rows.
     */
    @Query("SELECT * FROM opts_terms WHERE `type` IN (:keys)")
    abstract fun getByKeys(keys: List<String>): List<OptsTerms>

    @Query("DELETE FROM opts_terms")
    abstract fun deleteAll()

}
