package app.repository

import app.common.toResult
import app.common.toResultData
import app.data.Resource
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.requests.TimeChartersListFilterRequest
import com.bribevan.data.network.models.requests.TimeChartersListSortRequest
import com.bribevan.data.network.models.responses.BasePaginationResponse
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.tc_offer.OfferResponse
import com.bribevan.data.network.models.tc_offer.TCOfferListItem
import com.bribevan.data.network.models.tc_offer.TimeCharterCounteroffer
import com.bribevan.data.network.models.tc_offer.TimeCharterRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TimeCharterOffersRepository(iRequests: BribeVanApi) : TimeCharterOfferRepository {

    private val api: BribeVanApi = iRequests
    /**
     * A dispatcher used as the withContext target. Despite the name, it is not a CoroutineScope.
     */
    private val scope = Dispatchers.IO

    /**
     * Not suspend and not wrapped in withContext, so the call runs on the caller's thread. It goes
     * through toResult, not toResultData, unlike the suspend members.
     */
    override fun listOffers(
        page: Int,
        size: Int,
        sort: TimeChartersListSortRequest,
        filters: TimeChartersListFilterRequest
    ):
            Resource<BasePaginationResponse<List<TCOfferListItem>>> = toResult(
        api.getTimeCharterOffers(page, size, sort, filters)
    )

    /**
     * Same shape as listOffers, but it calls getTimeCharterRequests, not getTimeCharterOffers.
     * Swapping them changes which list is returned.
     */
    override fun searchOffers(
        page: Int,
        size: Int,
        sort: TimeChartersListSortRequest,
        filters: TimeChartersListFilterRequest
    ): Resource<BasePaginationResponse<List<TCOfferListItem>>> = toResult(
        api.getTimeCharterRequests(page, size, sort, filters)
    )

    /**
     * Each suspend member switches to IO, so callers may invoke it from the main thread.
     */
    override suspend fun getTimeCharterBidInfo(bidId: String): Resource<OfferResponse> =
        withContext(scope) { toResultData(api.getTimeCharterOffer(bidId)) }

    override suspend fun sendNewTimeCharterOffer(request: TimeCharterRequest): Resource<MessageResponse> =
        withContext(scope) { toResultData(api.createTimeCharterRequest(request)) }

    override suspend fun fixTimeCharterOffer(bidId: String): Resource<MessageResponse> =
        withContext(scope) { toResultData(api.fixTimeCharter(bidId)) }

    override suspend fun rejectTimeCharterOffer(bidId: String): Resource<MessageResponse> =
        withContext(scope) { toResultData(api.rejectTimeCharter(bidId)) }

    /**
     * request comes before bidId here, matching api.createCounteroffer. Watch the order when
     * calling by position.
     */
    override suspend fun sendTimeCharterCounteroffer(
        request: TimeCharterCounteroffer,
        bidId: String
    ): Resource<MessageResponse> =
        withContext(scope) { toResultData(api.createCounteroffer(request, bidId)) }


}
