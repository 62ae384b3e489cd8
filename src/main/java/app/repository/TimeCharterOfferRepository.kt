/*
 * Declares time charter offer operations: acting on one offer by its string id, sending a new
 * request, and paging offer or request lists with sort and filter objects. Each result is wrapped
 * in Resource; getOfferInfo returns the full OfferResponse and the other single-offer actions
 * return MessageResponse.
 */
package app.repository

import app.data.Resource
import com.bribevan.data.network.models.requests.TimeChartersListFilterRequest
import com.bribevan.data.network.models.requests.TimeChartersListSortRequest
import com.bribevan.data.network.models.responses.BasePaginationResponse
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.tc_offer.OfferResponse
import com.bribevan.data.network.models.tc_offer.TCOfferListItem
import com.bribevan.data.network.models.tc_offer.TimeCharterCounteroffer
import com.bribevan.data.network.models.tc_offer.TimeCharterRequest

/**
 * Most methods suspend; listOffers and listRequests do not, so they return their page on the
 * calling thread.
 */
interface TimeCharterOfferRepository {
    /**
     * fixOffer and rejectOffer share one signature, so calling the wrong one still compiles.
     */
    suspend fun fixOffer(offerId: String): Resource<MessageResponse>
    suspend fun rejectOffer(offerId: String): Resource<MessageResponse>
    /**
     * Here the offer id follows the counteroffer body, the reverse of sendCounterOffer in
     * VoyageOfferRepository.
     */
    suspend fun sendCounterOffer(
        counteroffer: TimeCharterCounteroffer,
        offerId: String
    ): Resource<MessageResponse>

    suspend fun getOfferInfo(offerId: String): Resource<OfferResponse>
    suspend fun sendOffer(request: TimeCharterRequest): Resource<MessageResponse>
    /**
     * page and size are adjacent Ints, so swapping them still compiles.
     */
    fun listOffers(
        page: Int,
        size: Int,
        sort: TimeChartersListSortRequest,
        filter: TimeChartersListFilterRequest
    ): Resource<BasePaginationResponse<List<TCOfferListItem>>>

    /**
     * This has the same parameters and return type as listOffers, so only the method name selects
     * requests over offers.
     */
    fun listRequests(
        page: Int,
        size: Int,
        sort: TimeChartersListSortRequest,
        filter: TimeChartersListFilterRequest
    ): Resource<BasePaginationResponse<List<TCOfferListItem>>>
}
