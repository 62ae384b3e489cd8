/*
 * Declares cargo-request operations: details, a paged and filtered list of the user's cargo, and
 * company lookup. It also covers deletion, the original mail, account naming, freight ideas and
 * comments. Results are wrapped in Resource. getMyCargoList and getComments are not suspend
 * functions, so callers receive those results synchronously.
 */
package app.repository

import app.data.Resource
import com.bribevan.data.network.models.cargo_request.SaveCargoAccountNameRequest
import com.bribevan.data.network.models.cargo_request.cargo_details.FreightIdeaRequest
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.requests.CargoFilterRequest
import com.bribevan.data.network.models.requests.MyCargoSortRequest
import com.bribevan.data.network.models.responses.BasePaginationResponse
import com.bribevan.data.network.models.responses.BaseResponse
import com.bribevan.data.network.models.responses.CompanyResponse
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.OriginalMailResponse
import com.bribevan.data.network.models.responses.my_cargo.MyCargoResponse
import com.bribevan.data.network.models.vessel.CommentRequest
import com.bribevan.data.network.models.vessel.CommentSent
import com.bribevan.data.network.models.vessel.Comments

interface CargoApi {
    suspend fun getCargoRequestDetails(cargoId: String): Resource<MonitorCargoDetailsResponse>
    /**
     * Unlike the bill-of-lading list, sort and filters here are non-null and must always be
     * supplied.
     */
    fun getMyCargoList(page: Int, sort: MyCargoSortRequest, filters: CargoFilterRequest): Resource<BasePaginationResponse<List<MyCargoResponse>>>
    /**
     * onlyWithOwner is sent as the request's onlyWithOwner field.
     */
    suspend fun getCompanies(query: String, onlyWithOwner: Boolean): Resource<BaseResponse<List<CompanyResponse>>>
    /**
     * Delete, original mail, account name and freight idea all identify the cargo by the same id
     * string.
     */
    suspend fun deleteCargo(id: String): Resource<MessageResponse>
    suspend fun getOriginalMail(id: String): Resource<OriginalMailResponse>
    suspend fun saveAccountName(id: String, request: SaveCargoAccountNameRequest): Resource<MessageResponse>
    /**
     * The payload is nullable, so a successful result may carry no MessageResponse.
     */
    suspend fun sendFreightIdea(id: String, request: FreightIdeaRequest): Resource<MessageResponse?>
    /**
     * The caller supplies the page size as well as the page number, and two boolean flags that are
     * passed through unchanged.
     */
    fun getComments(id: String, participants: Boolean, fromSent: Boolean, page: Int, size: Int): Resource<Comments>
    /**
     * Only commentRequest is passed, with no separate id, and the call returns CommentSent rather
     * than a message.
     */
    suspend fun sendComment(commentRequest: CommentRequest): Resource<CommentSent>
}
