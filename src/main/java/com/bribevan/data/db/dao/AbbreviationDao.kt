/*
 * Room DAO for the rate_abbreviation table: writers call replaceAll to swap the whole set at once,
 * and readers observe it as LiveData.
 */
package com.bribevan.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.bribevan.data.db.entities.RateAbbreviation

@Dao
abstract class AbbreviationDao {

    /**
     * Delete, then insert, inside one transaction, so observers never see the table empty between
     * the two steps; an empty list leaves the table empty.
     */
    @Transaction
    open fun replaceAll(newAbbreviations: List<RateAbbreviation>) {
        deleteAll()
        insertAll(newAbbreviations)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(abbreviations: List<RateAbbreviation>)

    @Query("SELECT * FROM rate_abbreviation")
    abstract fun observeAll(): LiveData<List<RateAbbreviation>>

    @Query("DELETE FROM rate_abbreviation")
    abstract fun deleteAll()

}
