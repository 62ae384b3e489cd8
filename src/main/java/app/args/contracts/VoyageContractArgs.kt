/*
 * Reads a voyage contract from the arguments of the voyage details type and exposes its full
 * contract file.
 */
package app.args.contracts

import com.bribevan.data.network.models.contract.Contract
import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.features.my_contracts.details_voyage.VoyageContractDetailsArgs

class VoyageContractArgs {

    fun readContract(fragment: VoyageContractDetailsArgs): Contract {
        return fragment.arguments?.getParcelable("KEY_CONTRACT")
                ?: throw RuntimeException("Need use newInstance!")
    }

    /**
     * May be null, and no default file is substituted here.
     */
    fun readContractFile(contract: Contract): RemoteFile? {
        return contract.fullContractFile
    }

}
