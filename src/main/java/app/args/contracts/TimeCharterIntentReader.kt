/*
 * Reads the contract id extra from the time charter details activity's intent, throwing when it is
 * missing instead of returning null.
 */
package app.args.contracts

import com.bribevan.features.my_contracts.details_time_charters.TimeCharterContractDetailsActivity

class TimeCharterIntentReader {

    fun readContractId(activity: TimeCharterContractDetailsActivity): String {
        return activity.intent.getStringExtra("KEY_CONTRACT_ID")
                ?: throw RuntimeException("This activity requires KEY_CONTRACT_ID!")
    }

}
