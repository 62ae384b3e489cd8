package com.bribevan.data.db.entities

import com.bribevan.data.db.AppDatabase

/**
 * A loading/discharging rate abbreviation name. sortOrder is stored as the row id; 0 lets the database
 * assign one.
 */
class RateAbbreviation(val name: String) {
    var sortOrder: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RateAbbreviation

        return name == other.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        return name
    }

    companion object seeder {
        /**
         * Replaces the stored names with the given ones; a null list leaves them as they are.
         */
        fun seed(database: AppDatabase, names: List<String>?) {
            names?.let { database.abbreviationDao.replaceAll(it.map { name -> RateAbbreviation(name) }) }
        }
    }
}
