package com.bribevan.data.db.entities

import com.bribevan.data.db.AppDatabase

/**
 * The label of a demurrage/despatch option time unit code. id 0 lets the database assign one.
 */
class OptsTimeUnits(val timeUnitCode: String, val timeUnitName: String) {
    var id: Int = 0

    companion object seeder {
        /**
         * Stores the labels of the codes the app sends (OptsResponse.getDefault).
         */
        fun seed(database: AppDatabase) {
            database.orderListDao.replaceAll(listOf(OptsTimeUnits("perDay", "Per day")))
        }
    }
}
