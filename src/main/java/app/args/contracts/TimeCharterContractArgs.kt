/*
 * Reads a time charter contract from a details fragment's arguments and exposes the full contract
 * file attached to it.
 */
package app.args.contracts

import com.bribevan.data.network.models.contract.TimeCharterContract
import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.features.my_contracts.details_time_charters.TimeCharterDetailsFragment

class TimeCharterContractArgs {

    fun readContract(fragment: TimeCharterDetailsFragment): TimeCharterContract {
        return fragment.arguments?.getParcelable("KEY_CONTRACT")
                ?: throw RuntimeException("Need use newInstance!")
    }

    /**
     * Null when the contract carries no full file, so callers must handle that case.
     */
    fun readContractFile(contract: TimeCharterContract): RemoteFile? {
        return contract.fullContractFile
    }

}
