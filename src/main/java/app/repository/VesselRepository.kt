/*
 * Declares vessel operations: reading a vessel in several shapes, editing its data, positions and
 * channels, posting comments and ratings, searching vessels and companies, and uploading files.
 * Every method wraps its result type in Resource, and all but getMyVesselRequests, uploadFile and
 * getComments suspend. Id parameters are plain Strings whose position varies: first in
 * setVesselGroups but last in updateDisponentOwner, updateDescription and editVessel, so passing
 * arguments by name avoids silent swaps.
 */
package app.repository

import app.data.Resource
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
import okhttp3.MultipartBody
import okhttp3.RequestBody

interface VesselRepository {
    suspend fun setVesselGroups(
        vesselId: String,
        request: SetVesselGroupsRequest
    ): Resource<MessageResponse>

    /**
     * This returns VesselDetailsWithChannels, a different model from getVessel's VesselResponse
     * and getVesselDetails's VesselFullDetailsDeck for the same kind of vessel id.
     */
    suspend fun getVesselChannels(vesselId: String): Resource<VesselDetailsWithChannels>
    suspend fun updateExclusions(
        vesselId: String,
        request: UpdateExclusionsRequest
    ): Resource<MessageResponse>

    /**
     * getMyVessels takes no arguments, while getVessels returns the same List<MyVessel> type but
     * takes a VesselsRequest.
     */
    suspend fun getMyVessels(): Resource<List<MyVessel>>
    /**
     * claimVessel, removeVessel and claimVesselAlternate share one signature, so the types cannot
     * catch calling the wrong one.
     */
    suspend fun claimVessel(
        vesselId: String
    ): Resource<MessageResponse>

    suspend fun removeVessel(
        vesselId: String
    ): Resource<MessageResponse>

    suspend fun addAttachments(
        vesselId: String,
        request: AttachmentsRequest
    ): Resource<MessageResponse>

    /**
     * searchVessels, findShips and getVessels are three separate lookups: a QueryRequest yields
     * VesselSmallResponse items, a plain query String yields FoundShip items, and a VesselsRequest
     * yields MyVessel items.
     */
    suspend fun searchVessels(
        request: QueryRequest
    ): Resource<List<VesselSmallResponse>>

    suspend fun getRatingAddition(vesselId: String): Resource<RatingAddition>
    suspend fun updateSpeedConsumption(
        vesselId: String,
        request: SpeedConsumptionRequest
    ): Resource<MessageResponse>

    suspend fun updateDisponentOwner(
        request: DisponentOwnerRequest,
        vesselId: String
    ): Resource<MessageResponse>

    suspend fun requestFreight(
        id: String,
        request: FreightRequest
    ): Resource<MessageResponse>

    suspend fun getPortDetails(portId: String): Resource<PortDetailsResponse>
    /**
     * Unlike searchVessels, the list here sits inside BaseResponse within the Resource, so callers
     * unwrap two layers.
     */
    suspend fun getCompanies(query: String, onlyWithOwner: Boolean): Resource<BaseResponse<List<CompanyResponse>>>
    suspend fun claimVesselAlternate(vesselId: String): Resource<MessageResponse>
    /**
     * addComment and addRating take no vessel id, so the target must be carried in the request;
     * they return CommentSent or Rating instead of a MessageResponse.
     */
    suspend fun addComment(request: CommentRequest): Resource<CommentSent>
    suspend fun addRating(request: RatingRequest): Resource<Rating>
    suspend fun getVessel(vesselId: String): Resource<VesselResponse>
    suspend fun getVessels(request: VesselsRequest): Resource<List<MyVessel>>
    suspend fun markVesselChangeSeen(vesselId: String, lastDocVersion: Int): Resource<MessageResponse>
    suspend fun updateDescription(
        request: AdditionalDescriptionRequest,
        id: String
    ): Resource<MessageResponse>

    /**
     * This returns a single VesselLocation, a different type from the VesselPosition list of
     * getVesselPositions.
     */
    suspend fun getVesselLocation(id: String): Resource<VesselLocation>
    /**
     * This is not suspend and takes only a page number, with no page size. The page is returned on
     * the calling thread.
     */
    fun getMyVesselRequests(
        page: Int,
        sort: MyVesselRequestsSortRequest,
        filter: VesselFilterRequest
    ): Resource<BasePaginationResponse<List<MyVesselFreightRequest>>>

    /**
     * deleteVesselPosition, further down, removes an entry by channelId rather than by a position
     * id.
     */
    suspend fun getVesselPositions(vesselId: String): Resource<List<VesselPosition>>
    suspend fun createVessel(request: NewVesselRequest): Resource<MessageResponse>
    /**
     * This is not suspend, so the upload runs on the calling thread. The caller builds the okhttp
     * description body and multipart file part, and the result is nested in BaseResponse, as in
     * getCompanies.
     */
    fun uploadFile(
        description: RequestBody,
        file: MultipartBody.Part
    ): Resource<BaseResponse<RemoteFile>>

    /**
     * id and positionId are adjacent Strings, so swapping them compiles.
     */
    suspend fun updateOpenPosition(
        id: String,
        positionId: String,
        request: VesselOpenPositionRequest
    ): Resource<MessageResponse>

    suspend fun editVessel(
        request: NewVesselRequest,
        id: String
    ): Resource<MessageResponse>

    suspend fun getRecentPorts(vesselId: String): Resource<List<RecentPort>>
    /**
     * vesselId and channelId are both Strings, so swapping them compiles; pass them by name.
     */
    suspend fun deleteVesselPosition(
        vesselId: String,
        channelId: String
    ): Resource<MessageResponse>

    suspend fun setChannelStatus(
        vesselId: String,
        request: SetChannelStatusRequest
    ): Resource<MessageResponse>

    suspend fun getVesselDetails(vesselId: String): Resource<VesselFullDetailsDeck>
    suspend fun setSelectedVessel(request: SelectedVesselRequest): Resource<MessageResponse>
    /**
     * This is not suspend, and it pages by offset and size rather than by page number. messageType
     * and sinceLast are adjacent Booleans, and offset and size are adjacent Ints, so swapped
     * arguments compile.
     */
    fun getComments(
        vesselId: String,
        messageType: Boolean,
        sinceLast: Boolean,
        offset: Int,
        size: Int
    ): Resource<Comments>

    suspend fun getOriginalMail(vesselId: String): Resource<OriginalMailResponse>
    /**
     * Like requestFreight, this takes a bare id first and the request second.
     */
    suspend fun createHireIdea(
        id: String,
        request: HireIdeaRequest
    ): Resource<MessageResponse>

    /**
     * Unlike updateOpenPosition, this takes no vessel or position id; any target must be carried in
     * the request.
     */
    suspend fun createOpenPosition(
        request: NewVesselOpenPositionRequest
    ): Resource<MessageResponse>

    suspend fun findShips(query: String): Resource<List<FoundShip>>
}
