package com.bribevan.data.db.entities

import com.bribevan.data.db.AppDatabase

/**
 * The label of a demurrage/despatch option term code. id 0 lets the database assign one.
 */
class OptsTerms(val termCode: String, val termName: String) {
    var id: Int = 0

    companion object seeder {
        /**
         * Stores the labels of the codes the app sends (OptsResponse.getDefault).
         */
        fun seed(database: AppDatabase) {
            database.itemListDao.replaceAll(listOf(OptsTerms("halfDispatch", "Half dispatch")))
        }
    }
}
