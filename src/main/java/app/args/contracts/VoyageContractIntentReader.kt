/*
 * Reads the contract id extra from the voyage contract details activity's intent, throwing if it
 * is absent.
 */
package app.args.contracts

import com.bribevan.features.my_contracts.details_voyage.VoyageContractDetailsActivity

class VoyageContractIntentReader {

    fun readContractId(activity: VoyageContractDetailsActivity): String {
        return activity.intent.getStringExtra("KEY_CONTRACT_ID")
                ?: throw RuntimeException("This activity requires KEY_CONTRACT_ID!")
    }

}
