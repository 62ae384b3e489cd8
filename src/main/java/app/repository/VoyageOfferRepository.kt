/*
 * Implements OfferRepository for voyage offers by forwarding each call to a bid endpoint of the
 * injected API client: fixOffer to fixBid, rejectOffer to rejectBid, sendOffer to createOffer,
 * getBids to getBid and sendCounterOffer to counterBid. Each call runs on Dispatchers.IO, and
 * toResultData turns its reply into a Resource.
 */
package app.repository

import app.common.toResultData
import app.data.Resource
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.offer.CounterOfferRequest
import com.bribevan.data.network.models.offer.OfferRequest
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.bids.BidsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VoyageOfferRepository(
    private val iRequests: BribeVanApi
) : OfferRepository {

    /**
     * Each withContext(scope) below moves the API call onto the IO dispatcher, so the caller's
     * thread stays free while the caller suspends until the Resource comes back.
     */
    private val scope = Dispatchers.IO

    override suspend fun fixOffer(bidId: String): Resource<MessageResponse> {
        return withContext(scope) {
            iRequests.fixBid(bidId).toResultData()
        }
    }

    override suspend fun rejectOffer(bidId: String): Resource<MessageResponse> {
        return withContext(scope) {
            iRequests.rejectBid(bidId).toResultData()
        }
    }

    override suspend fun sendOffer(
        cargoRequestId: String,
        request: OfferRequest
    ): Resource<MessageResponse> {
        return withContext(scope) {
            iRequests.createOffer(cargoRequestId, request).toResultData()
        }
    }

    override suspend fun getBids(bidId: String): Resource<BidsResponse> {
        return withContext(scope) {
            iRequests.getBid(bidId).toResultData()
        }
    }

    override suspend fun sendCounterOffer(
        bidId: String,
        request: CounterOfferRequest
    ): Resource<MessageResponse> {
        return withContext(scope) {
            iRequests.counterBid(bidId, request).toResultData()
        }
    }
}
