package app.repository

import app.data.Resource
import com.bribevan.data.network.models.contract.Contract
import com.bribevan.data.network.models.contract.ContractLite
import com.bribevan.data.network.models.contract.TimeCharterContract
import com.bribevan.data.network.models.requests.ExtendTimeForContract
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.tc_offer.TCContractListItem

/**
 * Every result has a nullable payload, so success does not guarantee a body.
 */
interface ContractApi {
    suspend fun getContracts(): Resource<List<ContractLite>?>
    suspend fun getTimeCharterContracts(): Resource<List<TCContractListItem>?>
    suspend fun cancelContract(id: String): Resource<MessageResponse?>
    suspend fun approveContract(id: String): Resource<MessageResponse?>
    suspend fun rejectContract(id: String): Resource<MessageResponse?>
    suspend fun closeContract(id: String): Resource<MessageResponse?>
    suspend fun reopenContract(id: String): Resource<MessageResponse?>
    suspend fun finishContract(id: String): Resource<MessageResponse?>
    /**
     * Extending and prolonging take the same request type but are distinct calls with distinct
     * semantics. Keep them apart.
     */
    suspend fun extendContractTime(id: String, extendRequest: ExtendTimeForContract): Resource<MessageResponse?>
    suspend fun prolongContract(id: String, extendRequest: ExtendTimeForContract): Resource<MessageResponse?>
    suspend fun getTimeCharterContract(id: String): Resource<TimeCharterContract?>
    suspend fun sendContractForApproval(id: String): Resource<MessageResponse?>
    suspend fun archiveContract(id: String): Resource<MessageResponse?>
    suspend fun getContract(id: String): Resource<Contract?>
}
