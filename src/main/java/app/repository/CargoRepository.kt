/*
 * Forwards cargo request operations to BribeVanApi and wraps each response as a Resource, via
 * toResult or toResultData. Only the details lookup and the deletion switch to the IO dispatcher.
 * The other suspend calls run in the caller's coroutine context, and the paged cargo list and the
 * comments functions do not suspend at all.
 */
package app.repository

import app.common.toResult
import app.common.toResultData
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.cargo_request.SaveCargoAccountNameRequest
import com.bribevan.data.network.models.cargo_request.cargo_details.FreightIdeaRequest
import com.bribevan.data.network.models.requests.CargoFilterRequest
import com.bribevan.data.network.models.requests.MyCargoSortRequest
import com.bribevan.data.network.models.vessel.CommentRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CargoRepository(
    iRequests: BribeVanApi
): CargoApi {

    private val requests = iRequests

    private val scope = Dispatchers.IO

    override fun getMyCargoList(page: Int, sort: MyCargoSortRequest, filter: CargoFilterRequest) =
        requests.getMyCargoRequests(page, sort, filter).toResult()

    override suspend fun getCompanies(query: String, onlyWithOwner: Boolean) = requests.findCompanies(query, onlyWithOwner).toResult()

    /**
     * Runs on Dispatchers.IO, and the caller suspends until the wrapped result comes back.
     */
    override suspend fun getCargoRequestDetails(cargoRequestId: String) = withContext(scope) {
        requests.getMonitorCargoDetails(cargoRequestId).toResultData() }

    override suspend fun sendComment(data: CommentRequest) = requests.createComment(data).toResultData()

    override suspend fun deleteCargo(cargoId: String) = withContext(scope) {
        requests.deleteCargoRequest(cargoId).toResultData() }

    /**
     * Comments are requested with the entity type fixed to "cargo". Inverted selects sort value -1
     * instead of 1, and the unread flag is sent as isPrivate.
     */
    override fun getComments(cargoId: String, inverted: Boolean, unread: Boolean, page: Int, limit: Int) = requests.getComments(
        entityId = cargoId,
        entityType = "cargo",
        sorted = if(inverted) -1 else 1,
        isPrivate = unread,
        page = page,
        limit = limit
    ).toResultData()

    override suspend fun getOriginalMail(id: String) = requests.fetchOriginalMailCargo(id).toResult()

    override suspend fun sendFreightIdea(cargoId: String, request: FreightIdeaRequest) = requests.createFreightIdea(cargoId, request).toResultData()

    override suspend fun saveAccountName(cargoId: String, request: SaveCargoAccountNameRequest) = requests.updateCargoAccountName(cargoId, request).toResultData()

}
