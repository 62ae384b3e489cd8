/*
 * Declares operations on voyage contracts and time charter contracts, each identified by an id
 * string. They cover listing, fetching one contract, and the reject, reopen, cancel, fix and
 * extend actions. Every payload inside Resource is nullable, so callers must handle a successful
 * result carrying null.
 */
package app.repository

import app.data.Resource
import com.bribevan.data.network.models.contract.Contract
import com.bribevan.data.network.models.contract.ContractLite
import com.bribevan.data.network.models.contract.TimeCharterContract
import com.bribevan.data.network.models.requests.ExtendTimeForContract
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.tc_offer.TCContractListItem

interface ContractApi {
    /**
     * Voyage contracts list as ContractLite, while time charter contracts list as
     * TCContractListItem.
     */
    suspend fun getContracts(): Resource<List<ContractLite>?>
    suspend fun getTimeCharterContracts(): Resource<List<TCContractListItem>?>
    /**
     * Each action exists twice, once for voyage and once for time contracts, and the pair share an
     * id-only signature. Calling the wrong one targets the other contract kind.
     */
    suspend fun rejectVoyageContract(id: String): Resource<MessageResponse?>
    suspend fun reopenVoyageContract(id: String): Resource<MessageResponse?>
    suspend fun cancelTimeContract(id: String): Resource<MessageResponse?>
    suspend fun reopenTimeContract(id: String): Resource<MessageResponse?>
    suspend fun fixVoyageContract(id: String): Resource<MessageResponse?>
    suspend fun fixTimeContract(id: String): Resource<MessageResponse?>
    /**
     * The voyage and time charter extensions take the same request type but are distinct calls with
     * distinct endpoints. Keep them apart.
     */
    suspend fun extendVoyageContract(id: String, extendRequest: ExtendTimeForContract): Resource<MessageResponse?>
    suspend fun extendTimeContract(id: String, extendRequest: ExtendTimeForContract): Resource<MessageResponse?>
    /**
     * Fetching one contract returns TimeCharterContract for time charters and Contract for
     * voyages.
     */
    suspend fun getTimeCharterContract(id: String): Resource<TimeCharterContract?>
    suspend fun cancelVoyageContract(id: String): Resource<MessageResponse?>
    suspend fun rejectTimeContract(id: String): Resource<MessageResponse?>
    suspend fun getContract(id: String): Resource<Contract?>
}
