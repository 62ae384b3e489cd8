/*
 * Wraps each vessel-related call of BribeVanApi so that its reply comes back as a Resource,
 * converted by the toResult or toResultData extensions. Data moves the same way in every method:
 * the caller's arguments go straight to one API method, and the reply is converted and returned.
 * Many methods run the API call inside withContext on the IO dispatcher. The others call the API
 * directly on the caller's context, and three of them are not suspend functions at all. The only
 * fields are the API client and that dispatcher, so no state is kept between calls.
 */
package app.repository

import app.common.toResult
import app.common.toResultData
import app.data.Resource
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.my_vessel_freight_requests.MyVesselFreightRequest
import com.bribevan.data.network.models.requests.FreightRequest
import com.bribevan.data.network.models.requests.HireIdeaRequest
import com.bribevan.data.network.models.requests.MyVesselRequestsSortRequest
import com.bribevan.data.network.models.requests.NewVesselOpenPositionRequest
import com.bribevan.data.network.models.requests.QueryRequest
import com.bribevan.data.network.models.requests.SelectedVesselRequest
import com.bribevan.data.network.models.requests.SetVesselGroupsRequest
import com.bribevan.data.network.models.requests.VesselFilterRequest
import com.bribevan.data.network.models.requests.VesselOpenPositionRequest
import com.bribevan.data.network.models.responses.BasePaginationResponse
import com.bribevan.data.network.models.responses.BaseResponse
import com.bribevan.data.network.models.responses.CompanyResponse
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.OriginalMailResponse
import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.data.network.models.responses.VesselPosition
import com.bribevan.data.network.models.responses.VesselSmallResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.data.network.models.responses.ports.PortDetailsResponse
import com.bribevan.data.network.models.vessel.AdditionalDescriptionRequest
import com.bribevan.data.network.models.vessel.AttachmentsRequest
import com.bribevan.data.network.models.vessel.CommentRequest
import com.bribevan.data.network.models.vessel.CommentSent
import com.bribevan.data.network.models.vessel.Comments
import com.bribevan.data.network.models.vessel.DisponentOwnerRequest
import com.bribevan.data.network.models.vessel.FoundShip
import com.bribevan.data.network.models.vessel.MyVessel
import com.bribevan.data.network.models.vessel.NewVesselRequest
import com.bribevan.data.network.models.vessel.Rating
import com.bribevan.data.network.models.vessel.RatingAddition
import com.bribevan.data.network.models.vessel.RatingRequest
import com.bribevan.data.network.models.vessel.RecentPort
import com.bribevan.data.network.models.vessel.SetChannelStatusRequest
import com.bribevan.data.network.models.vessel.SpeedConsumptionRequest
import com.bribevan.data.network.models.vessel.UpdateExclusionsRequest
import com.bribevan.data.network.models.vessel.VesselDetailsWithChannels
import com.bribevan.data.network.models.vessel.VesselFullDetailsDeck
import com.bribevan.data.network.models.vessel.VesselLocation
import com.bribevan.data.network.models.vessel.VesselsRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The API client passed to the constructor is the only collaborator, and every method delegates to
 * exactly one of its methods.
 */
class VesselRepositoryImpl(private val api: BribeVanApi) : VesselRepository {

    /**
     * This is a CoroutineDispatcher, not a CoroutineScope, despite its name; it is used only as
     * the context argument of withContext.
     */
    private val scope = Dispatchers.IO

    /**
     * The argument order is reversed when forwarding: the API takes the request first and the
     * vesselId second. There is no dispatcher switch here, so the call runs on the caller's
     * context.
     */
    override suspend fun setVesselGroups(vesselId: String, request: SetVesselGroupsRequest): Resource<MessageResponse> {
        return api.setVesselGroups(request, vesselId).toResultData()
    }

    /**
     * Only the API call runs on IO. withContext returns the raw reply, and toResultData then runs
     * after resuming on the caller's dispatcher.
     */
    override suspend fun getVesselChannels(vesselId: String): Resource<VesselDetailsWithChannels> {
        return withContext(scope) {
            api.getVesselDetailsWithChannels(vesselId)
        }.toResultData()
    }

    override suspend fun updateExclusions(vesselId: String, request: UpdateExclusionsRequest): Resource<MessageResponse> {
        return withContext(scope) {
            api.updateVesselExclusions(request, vesselId)
        }.toResultData()
    }

    override suspend fun getMyVessels(): Resource<List<MyVessel>> {
        return withContext(scope) {
            api.getFleetList()
        }.toResultData()
    }

    override suspend fun claimVessel(vesselId: String): Resource<MessageResponse> {
        return withContext(scope) {
            api.claimVessel(vesselId)
        }.toResultData()
    }

    override suspend fun removeVessel(vesselId: String): Resource<MessageResponse> {
        return withContext(scope) {
            api.removeVesselFromFleet(vesselId)
        }.toResultData()
    }

    override suspend fun addAttachments(
        vesselId: String,
        request: AttachmentsRequest
    ): Resource<MessageResponse> {
        // The request goes before vesselId in the API call, while this method's own parameters put
        // vesselId first.
        return api.updateVesselAttachments(request, vesselId).toResultData()
    }

    override suspend fun searchVessels(request: QueryRequest): Resource<List<VesselSmallResponse>> {
        return withContext(scope) {
            api.findVessels(request)
        }.toResultData()
    }

    override suspend fun getRatingAddition(vesselId: String): Resource<RatingAddition> {
        return withContext(scope) {
            api.getVesselRatingAddition(vesselId)
        }.toResultData()
    }

    override suspend fun updateSpeedConsumption(
        vesselId: String,
        request: SpeedConsumptionRequest
    ): Resource<MessageResponse> {
        return withContext(scope) {
            api.updateSpeedConsumptions(request, vesselId)
        }.toResultData()
    }

    /**
     * This method takes the request before vesselId, which is the opposite of most methods here,
     * and it forwards them in that same order.
     */
    override suspend fun updateDisponentOwner(
        request: DisponentOwnerRequest,
        vesselId: String
    ): Resource<MessageResponse> {
        return api.updateDisponentOwner(request, vesselId).toResultData()
    }

    /**
     * The cargoRequestId identifies the cargo request the freight offer targets, and it is passed
     * before the body.
     */
    override suspend fun requestFreight(cargoRequestId: String, request: FreightRequest): Resource<MessageResponse> {
        return withContext(scope) {
            api.createFreightRequest(cargoRequestId, request)
        }.toResultData()
    }

    override suspend fun getPortDetails(portId: String): Resource<PortDetailsResponse> {
        return withContext(scope) {
            api.getPublicPortDetails(portId)
        }.toResultData()
    }

    /**
     * The result is converted with toResult, and the declared type keeps the BaseResponse wrapper
     * around the company list, so callers must unwrap it themselves.
     */
    override suspend fun getCompanies(
        name: String,
        onlyWithOwner: Boolean
    ): Resource<BaseResponse<List<CompanyResponse>>> {
        return api.findCompanies(name, onlyWithOwner).toResult()
    }

    /**
     * This calls a different API endpoint from claimVessel and does not switch to the IO
     * dispatcher.
     */
    override suspend fun claimVesselAlternate(vesselId: String): Resource<MessageResponse> {
        return api.claimVesselAlternate(vesselId).toResultData()
    }

    override suspend fun addComment(request: CommentRequest): Resource<CommentSent> {
        return api.createComment(request).toResultData()
    }

    override suspend fun addRating(request: RatingRequest): Resource<Rating> {
        return api.createRating(request).toResultData()
    }

    /**
     * The parameter is named requestId, but it is passed as the sole identifier to
     * getMonitorVessel.
     */
    override suspend fun getVessel(requestId: String): Resource<VesselResponse> {
        return withContext(scope) {
            api.getMonitorVessel(requestId)
        }.toResultData()
    }

    override suspend fun getVessels(request: VesselsRequest): Resource<List<MyVessel>> {
        return withContext(scope) {
            api.getFleet(request)
        }.toResultData()
    }

    /**
     * The lastDocVersion value is forwarded unchanged alongside the vesselId.
     */
    override suspend fun markVesselChangeSeen(vesselId: String, lastDocVersion: Int): Resource<MessageResponse> {
        return api.markVesselChangeSeen(vesselId, lastDocVersion).toResultData()
    }

    override suspend fun updateDescription(
        request: AdditionalDescriptionRequest,
        vesselId: String
    ): Resource<MessageResponse> {
        return api.updateAdditionalDescription(request, vesselId).toResultData()
    }

    override suspend fun getVesselLocation(imo: String): Resource<VesselLocation> {
        return withContext(scope) {
            // This uses toResult rather than toResultData, yet the declared Resource still carries
            // VesselLocation directly, not a wrapper.
            api.getVesselLocation(imo)
        }.toResult()
    }

    /**
     * This is not a suspend function, so the API call runs synchronously on whatever thread
     * invokes it. The page, sort and filter values are passed through unchanged.
     */
    override fun getMyVesselRequests(page: Int, sort: MyVesselRequestsSortRequest, filter: VesselFilterRequest): Resource<BasePaginationResponse<List<MyVesselFreightRequest>>> {
        return api.getMyVesselRequests(page, sort, filter).toResult()
    }

    override suspend fun getVesselPositions(vesselId: String): Resource<List<VesselPosition>> {
        return withContext(scope) {
            api.getVesselPositions(vesselId)
        }.toResultData()
    }

    override suspend fun createVessel(request: NewVesselRequest): Resource<MessageResponse> {
        return withContext(scope) {
            api.createVessel(request)
        }.toResultData()
    }

    /**
     * This is also a plain function: the body and the multipart part are sent together as one
     * upload on the calling thread, and the result keeps the BaseResponse wrapper.
     */
    override fun uploadFile(body: RequestBody, part: MultipartBody.Part): Resource<BaseResponse<RemoteFile>> {
        return api.uploadFile(body, part).toResult()
    }

    /**
     * The vesselId and channelId pair identifies the position being changed. deleteVesselPosition
     * addresses a position with the same pair.
     */
    override suspend fun updateOpenPosition(
        vesselId: String,
        channelId: String,
        request: VesselOpenPositionRequest
    ): Resource<MessageResponse> {
        return withContext(scope) {
            api.updateVesselOpenPosition(vesselId, channelId, request)
        }.toResultData()
    }

    override suspend fun editVessel(
        request: NewVesselRequest,
        vesselId: String
    ): Resource<MessageResponse> {
        return withContext(scope) {
            api.updateVessel(request, vesselId)
        }.toResultData()
    }

    override suspend fun getRecentPorts(vesselId: String): Resource<List<RecentPort>> {
        return api.getRecentPorts(vesselId).toResultData()
    }

    override suspend fun deleteVesselPosition(vesselId: String, channelId: String): Resource<MessageResponse> {
        return withContext(scope) {
            api.deleteVesselPosition(vesselId, channelId)
        }.toResultData()
    }

    /**
     * This maps to setVesselPositionStatus with only the vesselId and the request, and it runs
     * without the IO switch.
     */
    override suspend fun setChannelStatus(
        vesselId: String,
        request: SetChannelStatusRequest
    ): Resource<MessageResponse> {
        return api.setVesselPositionStatus(vesselId, request).toResultData()
    }

    override suspend fun getVesselDetails(vesselId: String): Resource<VesselFullDetailsDeck> {
        return withContext(scope) {
            api.getVesselFullDetailsDeck(vesselId)
        }.toResultData()
    }

    override suspend fun setSelectedVessel(request: SelectedVesselRequest): Resource<MessageResponse> {
        return api.saveSelectedVessels(request).toResultData()
    }

    /**
     * This is not a suspend function, so the comment query runs on the calling thread.
     */
    override fun getComments(
        vesselId: String,
        descending: Boolean,
        showHidden: Boolean,
        page: Int,
        pageSize: Int
    ): Resource<Comments> {
        // The boolean is turned into a numeric sort direction; for example, descending = true
        // sends -1 and descending = false sends 1.
        val order = if (descending) -1 else 1
        // The fixed "vessel" argument is sent on every call. The page and pageSize values are
        // forwarded as given, with no bounds check, and showHidden goes last.
        return api.getComments(vesselId, "vessel", page, pageSize, order, showHidden).toResultData()
    }

    override suspend fun getOriginalMail(vesselId: String): Resource<OriginalMailResponse> {
        // Like getVesselLocation, this converts with toResult rather than toResultData.
        return api.fetchOriginalMailVessel(vesselId).toResult()
    }

    override suspend fun createHireIdea(
        vesselId: String,
        request: HireIdeaRequest
    ): Resource<MessageResponse> {
        // Despite the name createHireIdea, this calls updateHireIdea, with the request placed
        // before vesselId.
        return api.updateHireIdea(request, vesselId).toResultData()
    }

    /**
     * Unlike updateOpenPosition, creating a position takes only the request, with no vesselId or
     * channelId arguments.
     */
    override suspend fun createOpenPosition(request: NewVesselOpenPositionRequest): Resource<MessageResponse> {
        return withContext(scope) {
            api.createVesselOpenPositionRequest(request)
        }.toResultData()
    }

    override suspend fun findShips(name: String): Resource<List<FoundShip>> {
        // The free-text name goes to findVesselsContextual, a different endpoint from
        // searchVessels, which sends a QueryRequest.
        return api.findVesselsContextual(name).toResultData()
    }
}
