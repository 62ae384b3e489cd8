/*
 * Implements ContractApi as a thin layer over BribeVanApi for both voyage contracts and time
 * charter contracts, covering listing, fetching one by id, and the status actions reject, reopen,
 * cancel, fix and extend. Each method passes its arguments unchanged to a single API call and
 * returns that call's converted result. The repository keeps no state beyond the API client and
 * the dispatcher, so its methods can be called in any order.
 */
package app.repository

import app.common.toResultData
import app.data.Resource
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.contract.Contract
import com.bribevan.data.network.models.contract.ContractLite
import com.bribevan.data.network.models.contract.TimeCharterContract
import com.bribevan.data.network.models.requests.ExtendTimeForContract
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.tc_offer.TCContractListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each call runs the matching BribeVanApi request on the IO dispatcher and passes its result
 * through toResultData, so callers receive a Resource rather than the raw API result.
 */
class ContractsRepository(private val iRequests: BribeVanApi) : ContractApi {

  /**
   * Kept in one field so every method switches to the same dispatcher, and changing it here moves
   * all network calls at once.
   */
  private val ioDispatcher = Dispatchers.IO

  /**
   * The generic name maps to the voyage contract list endpoint, which returns lite items rather
   * than full Contract objects.
   */
  override suspend fun getContracts(): Resource<List<ContractLite>> = withContext(ioDispatcher) {
    // The labelled return does the same as the plain expression form that the other methods use.
    return@withContext iRequests.getVoyageContracts().toResultData()
  }

  /**
   * Unlike the voyage list, this type allows a null list inside the Resource, so callers must
   * handle a missing list as well as an empty one.
   */
  override suspend fun getTimeCharterContracts(): Resource<List<TCContractListItem>?> = withContext(ioDispatcher) {
    return@withContext iRequests.getTimeContracts().toResultData()
  }

  override suspend fun rejectVoyageContract(contractId: String): Resource<MessageResponse> = withContext(ioDispatcher) {
    iRequests.rejectVoyageContract(contractId).toResultData()
  }

  /**
   * Fetches the full voyage Contract, the detailed counterpart of the ContractLite entries
   * returned by getContracts.
   */
  override suspend fun getContract(contractId: String): Resource<Contract> = withContext(ioDispatcher) {
    iRequests.getVoyageContract(contractId).toResultData()
  }

  override suspend fun reopenVoyageContract(contractId: String): Resource<MessageResponse> = withContext(ioDispatcher) {
    iRequests.reopenVoyageContract(contractId).toResultData()
  }

  /**
   * Time charter methods call the API's time contract endpoints, as their names say.
   */
  override suspend fun cancelTimeContract(contractId: String): Resource<MessageResponse> = withContext(ioDispatcher) {
    iRequests.cancelTimeContract(contractId).toResultData()
  }

  override suspend fun fixTimeContract(contractId: String): Resource<MessageResponse> = withContext(ioDispatcher) {
    iRequests.fixTimeContract(contractId).toResultData()
  }

  /**
   * The extension request body is sent along with the id, and the same ExtendTimeForContract type
   * is used for time contracts in extendTimeContract.
   */
  override suspend fun extendVoyageContract(contractId: String, extendTimeForContract: ExtendTimeForContract): Resource<MessageResponse> = withContext(ioDispatcher) {
    iRequests.extendVoyageContract(contractId, extendTimeForContract).toResultData()
  }

  override suspend fun reopenTimeContract(contractId: String): Resource<MessageResponse> = withContext(ioDispatcher) {
    iRequests.reopenTimeContract(contractId).toResultData()
  }

  override suspend fun fixVoyageContract(contractId: String): Resource<MessageResponse> = withContext(ioDispatcher) {
    iRequests.fixVoyageContract(contractId).toResultData()
  }

  override suspend fun cancelVoyageContract(contractId: String): Resource<MessageResponse> = withContext(ioDispatcher) {
    iRequests.cancelVoyageContract(contractId).toResultData()
  }

  override suspend fun rejectTimeContract(contractId: String): Resource<MessageResponse> = withContext(ioDispatcher) {
    iRequests.rejectTimeContract(contractId).toResultData()
  }

  /**
   * The repository name differs from the API method getTimeContract, but both fetch one time
   * charter contract by its id.
   */
  override suspend fun getTimeCharterContract(contractId: String): Resource<TimeCharterContract> = withContext(ioDispatcher) {
    iRequests.getTimeContract(contractId).toResultData()
  }

  override suspend fun extendTimeContract(contractId: String, extendTimeForContract: ExtendTimeForContract): Resource<MessageResponse> = withContext(ioDispatcher) {
    iRequests.extendTimeContract(contractId, extendTimeForContract).toResultData()
  }
}
