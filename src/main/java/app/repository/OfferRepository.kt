package app.repository

import app.data.Resource
import com.bribevan.data.network.models.offer.CounterOfferRequest
import com.bribevan.data.network.models.offer.OfferRequest
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.bids.BidsResponse

/**
 * Every action is keyed by the offer id, except sendOffer, which takes the cargo request id. Each
 * returns a Resource, so callers read success or failure from the value.
 */
interface OfferRepository {

    suspend fun rejectOffer(offerId: String): Resource<MessageResponse>

    suspend fun fixOffer(offerId: String): Resource<MessageResponse>

    suspend fun sendOffer(cargoRequestId: String, request: OfferRequest): Resource<MessageResponse>

    suspend fun getBids(offerId: String): Resource<BidsResponse>

    suspend fun sendCounterOffer(offerId: String, data: CounterOfferRequest): Resource<MessageResponse>

}
