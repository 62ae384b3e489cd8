/*
 * Declares the bill-of-lading operations: fetching a bill's details and a paged list, creating a
 * bill, and the participant, signing, approval, notification and field-editing calls. After
 * creation, these calls act on one bill through its identifier string. Every result is wrapped in
 * Resource. All members except getBillOfLadingList are suspend functions.
 */
package app.repository

import app.data.Resource
import com.bribevan.data.network.models.bill_of_lading.BillOfLadingDetails
import com.bribevan.data.network.models.bill_of_lading.BillOfLadingListItem
import com.bribevan.data.network.models.bill_of_lading.UserResponse
import com.bribevan.data.network.models.bill_of_lading.requests.AcceptOrRejectRoleRequest
import com.bribevan.data.network.models.bill_of_lading.requests.AddNewParticipantRequest
import com.bribevan.data.network.models.bill_of_lading.requests.ChangeFieldRequest
import com.bribevan.data.network.models.bill_of_lading.requests.CreateBillOfLadingRequest
import com.bribevan.data.network.models.bill_of_lading.requests.DisbandParticipantRequest
import com.bribevan.data.network.models.bill_of_lading.requests.EntrustParticipantRequest
import com.bribevan.data.network.models.bill_of_lading.requests.ResendApprovalNotificationRequest
import com.bribevan.data.network.models.bill_of_lading.requests.ResendInviteNotificationRequest
import com.bribevan.data.network.models.bill_of_lading.requests.SignFieldRequest
import com.bribevan.data.network.models.requests.SortRequest
import com.bribevan.data.network.models.responses.BasePaginationResponse
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.authorization.MessageWithIdResponse

interface BillOfLadingApi {
    suspend fun getBillOfLadingDetails(identifier: String): Resource<BillOfLadingDetails>
    /**
     * This is not a suspend function, so a caller gets the Resource synchronously and must choose
     * its own thread. Both sort and search may be null.
     */
    fun getBillOfLadingList(page: Int, sort: SortRequest?, search: String?): Resource<BasePaginationResponse<List<BillOfLadingListItem>>>
    /**
     * Creation is the only call here that returns MessageWithIdResponse.
     */
    suspend fun createBillOfLading(request: CreateBillOfLadingRequest): Resource<MessageWithIdResponse>
    suspend fun acceptOrRejectRole(identifier: String, request: AcceptOrRejectRoleRequest): Resource<MessageResponse>
    suspend fun entrustParticipant(identifier: String, request: EntrustParticipantRequest): Resource<MessageResponse>
    /**
     * Only this call has a nullable payload inside Resource, so callers must handle a successful
     * result holding a null MessageResponse.
     */
    suspend fun addParticipant(identifier: String, request: AddNewParticipantRequest): Resource<MessageResponse?>
    /**
     * approveParticipants and approveBlIssue share a signature but are separate operations. Don't
     * merge them.
     */
    suspend fun approveParticipants(identifier: String, participantsVersion: Int): Resource<MessageResponse>
    suspend fun disbandParticipant(identifier: String, request: DisbandParticipantRequest): Resource<MessageResponse>
    suspend fun signField(identifier: String, request: SignFieldRequest): Resource<MessageResponse>
    /**
     * Resending invites and resending approvals take distinct request types, so the two calls
     * can't share a request object.
     */
    suspend fun resendInviteNotification(identifier: String, request: ResendInviteNotificationRequest): Resource<MessageResponse>
    suspend fun resendApprovalNotification(identifier: String, request: ResendApprovalNotificationRequest): Resource<MessageResponse>
    /**
     * Unlike most actions here, this takes a plain Int version instead of a request object.
     */
    suspend fun approveBlIssue(identifier: String, signsVersion: Int): Resource<MessageResponse>
    suspend fun changeField(identifier: String, request: ChangeFieldRequest): Resource<MessageResponse>
    /**
     * This is the only member keyed by an email rather than a bill identifier.
     */
    suspend fun getBillOfLadingUser(email: String): Resource<UserResponse>
}
