/*
 * Implements time charter offer operations on BribeVanApi. The two list methods call the API
 * directly and convert with toResult without switching threads, so their callers must handle
 * threading. The suspend methods each run one API call inside withContext on Dispatchers.IO and
 * convert with toResultData. No state is shared beyond the api reference.
 */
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
     * The dispatcher every suspend method switches to before calling the API.
     */
    private val scope = Dispatchers.IO

    /**
     * Offers and requests share the same arguments and item type but call different API methods.
     * All four arguments pass through unchanged.
     */
    override fun listOffers(
        page: Int,
        size: Int,
        sort: TimeChartersListSortRequest,
        filters: TimeChartersListFilterRequest
    ):
            Resource<BasePaginationResponse<List<TCOfferListItem>>> = api.getTimeCharterOffers(page, size, sort, filters).toResult()

    /**
     * Same shape as listOffers, but this reads time charter requests instead of offers.
     */
    override fun listRequests(
        page: Int,
        size: Int,
        sort: TimeChartersListSortRequest,
        filters: TimeChartersListFilterRequest
    ): Resource<BasePaginationResponse<List<TCOfferListItem>>> = api.getTimeCharterRequests(page, size, sort, filters).toResult()

    /**
     * Fix, reject and offer info all identify the offer by bidId.
     */
    override suspend fun getOfferInfo(bidId: String): Resource<OfferResponse> =
        withContext(scope) { api.getTimeCharterOffer(bidId).toResultData() }

    override suspend fun sendOffer(request: TimeCharterRequest): Resource<MessageResponse> =
        withContext(scope) { api.createTimeCharterRequest(request).toResultData() }

    override suspend fun fixOffer(bidId: String): Resource<MessageResponse> =
        withContext(scope) { api.fixTimeCharter(bidId).toResultData() }

    override suspend fun rejectOffer(bidId: String): Resource<MessageResponse> =
        withContext(scope) { api.rejectTimeCharter(bidId).toResultData() }

    /**
     * Here the request comes before bidId, the same order createCounteroffer takes.
     */
    override suspend fun sendCounterOffer(
        request: TimeCharterCounteroffer,
        bidId: String
    ): Resource<MessageResponse> =
        withContext(scope) { api.createCounteroffer(request, bidId).toResultData() }


}
