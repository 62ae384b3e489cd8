/*
 * Room DAO for phone_code rows: it upserts them and offers plain-list lookups by code, by owner,
 * by a range, or of all rows.
 */
package com.bribevan.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bribevan.data.db.entities.PhoneCode

@Dao
interface TripDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(phoneCodes: List<PhoneCode>)

    @Query("SELECT * FROM phone_code WHERE code = :code")
    fun findByCode(code: String): List<PhoneCode>

    /**
     * BETWEEN is inclusive at both ends, so rows equal to from or to are returned; if from is
     * greater than to, nothing matches.
     */
    @Query("SELECT * FROM phone_code WHERE `range` BETWEEN :from AND :to")
    fun findByRange(from: String, to: String): List<PhoneCode>

    @Query("SELECT * FROM phone_code WHERE `owner` = :owner")
    fun findByOwner(owner: String): List<PhoneCode>

    @Query("SELECT * FROM phone_code")
    fun getAll(): List<PhoneCode>

}
