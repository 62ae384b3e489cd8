package com.bribevan.data.db.entities

import com.bribevan.data.db.AppDatabase

/**
 * A loading/discharging rate term name. id 0 lets the database assign one.
 */
class RateTerm(val termName: String) {
    var id: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RateTerm

        return termName == other.termName
    }

    override fun hashCode(): Int {
        return termName.hashCode()
    }

    override fun toString(): String {
        return termName
    }

    companion object seeder {
        /**
         * Replaces the stored terms with the given ones; a null list leaves them as they are.
         */
        fun seed(database: AppDatabase, names: List<String>?) {
            names?.let { database.termDao.replaceAll(it.map { name -> RateTerm(name) }) }
        }
    }
}
