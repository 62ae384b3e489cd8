/*
 * Adapts bill-of-lading calls on BribeVanApi to the BillOfLadingApi interface, returning each
 * response wrapped in Resource. Each suspend method moves to the IO dispatcher held in scope,
 * makes one call on iRequests with its arguments passed through unchanged, and converts the
 * response with toResultData. The list method differs: it is a plain function, runs on the
 * caller's thread and converts with toResult. The class holds no state beyond the injected client
 * and dispatcher, and needs no particular order of calls.
 */
package app.repository

import app.common.toResult
import app.common.toResultData
import app.data.Resource
import com.bribevan.data.network.BribeVanApi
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every member delegates to iRequests; nothing is cached or kept between calls.
 */
class BillOfLadingRepository(
    private val iRequests: BribeVanApi,
) : BillOfLadingApi {

    // Network calls run off the caller's thread
    private val scope = Dispatchers.IO

    override suspend fun createBillOfLading(request: CreateBillOfLadingRequest): Resource<MessageWithIdResponse> =
        withContext(scope) {
            // Creation returns a MessageWithIdResponse, while the other write calls here return a
            // plain MessageResponse.
            iRequests.createBillOfLading(request).toResultData()
        }

    override suspend fun acceptOrRejectRole(
        blId: String,
        request: AcceptOrRejectRoleRequest,
    ): Resource<MessageResponse> =
        withContext(scope) {
            // Delegates to processRoleDecision under a different name; the accept-or-reject choice
            // travels inside request, not as its own argument.
            iRequests.processRoleDecision(blId, request).toResultData()
        }

    override suspend fun entrustParticipant(
        blId: String,
        request: EntrustParticipantRequest,
    ): Resource<MessageResponse> =
        withContext(scope) {
            iRequests.entrustParticipant(blId, request).toResultData()
        }

    override suspend fun signField(blId: String, request: SignFieldRequest): Resource<MessageResponse> =
        withContext(scope) {
            iRequests.signBillOfLadingField(blId, request).toResultData()
        }

    /**
     * Looks the user up by email rather than by blId; the string goes to the client as given, with
     * no trimming or checks here.
     */
    override suspend fun getBillOfLadingUser(email: String): Resource<UserResponse> = withContext(scope) {
        iRequests.getUserByEmail(email).toResultData()
    }

    override suspend fun addParticipant(
        blId: String,
        request: AddNewParticipantRequest,
    ): Resource<MessageResponse> =
        withContext(scope) {
            iRequests.addParticipant(blId, request).toResultData()
        }

    override suspend fun getBillOfLadingDetails(blId: String): Resource<BillOfLadingDetails> =
        withContext(scope) {
            iRequests.getBillOfLading(blId).toResultData()
        }

    /**
     * Not suspend and not wrapped in withContext, so the request runs on whatever thread calls it.
     * It converts with toResult instead of toResultData. page, sort and search are forwarded as
     * they are, including null sort or search.
     */
    override fun getBillOfLadingList(
        page: Int,
        sort: SortRequest?,
        search: String?,
    ): Resource<BasePaginationResponse<List<BillOfLadingListItem>>> =
        iRequests.getBillsOfLading(page, sort, search).toResult()

    override suspend fun disbandParticipant(
        blId: String,
        request: DisbandParticipantRequest,
    ): Resource<MessageResponse> = withContext(scope) {
        iRequests.disbandParticipant(blId, request).toResultData()
    }

    /**
     * participantsVersion is forwarded as a bare Int next to blId; no request object is built.
     */
    override suspend fun approveParticipants(blId: String, participantsVersion: Int): Resource<MessageResponse> =
        withContext(scope) {
            iRequests.approveParticipants(blId, participantsVersion).toResultData()
        }

    override suspend fun resendApprovalNotification(
        blId: String,
        request: ResendApprovalNotificationRequest,
    ): Resource<MessageResponse> =
        withContext(scope) {
            iRequests.resendApprovalNotification(blId, request).toResultData()
        }

    override suspend fun resendInviteNotification(
        blId: String,
        request: ResendInviteNotificationRequest,
    ): Resource<MessageResponse> = withContext(scope) {
        iRequests.resendInviteNotification(blId, request).toResultData()
    }

    override suspend fun changeField(
        blId: String,
        request: ChangeFieldRequest,
    ): Resource<MessageResponse> = withContext(scope) {
        // changeField maps to the client's changeBillOfLadingField.
        iRequests.changeBillOfLadingField(blId, request).toResultData()
    }

    /**
     * approveBlIssue maps to the client's issueBillOfLading and passes signsVersion with blId.
     */
    override suspend fun approveBlIssue(blId: String, signsVersion: Int): Resource<MessageResponse> =
        withContext(scope) {
            iRequests.issueBillOfLading(blId, signsVersion).toResultData()
        }
}
