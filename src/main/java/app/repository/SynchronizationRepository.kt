/*
 * Implements ReferenceRepository by calling endpoints on the injected BribeVanApi. Each method
 * suspends on Retrofit's awaitResponse, passes the raw Response to ApiClient.checkResponse, and
 * then unwraps the body. The methods share no mutable state and can be called in any order. A null
 * body turns into a null result through the safe call rather than an exception.
 */
package app.repository

import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.NotificationData
import com.bribevan.data.network.models.responses.CountryResponse
import com.bribevan.data.network.models.responses.OrganizationResponse
import com.bribevan.data.network.models.responses.SectorResponse
import com.bribevan.data.network.models.responses.TermsEntities
import com.bribevan.data.network.models.responses.authorization.ProfileResponse
import com.bribevan.data.network.models.responses.cargo.CargoTypeResponse
import com.bribevan.data.network.models.responses.news.NewsWordPressModel
import com.bribevan.data.network.models.responses.subscribe.SubscribePricesResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.ContractResponse as TimeContractResponse
import com.bribevan.data.network.models.responses.time_terms.TimeTermResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.ContractResponse as VoyageContractResponse
import com.bribevan.data.network.models.responses.voyage_terms.VoyageTermResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

internal class SynchronizationRepository(private val iRequests: BribeVanApi): ReferenceRepository {

    /**
     * Only getSubscribePrices uses this dispatcher. The other methods run in the caller's context,
     * which works because awaitResponse suspends instead of blocking the thread.
     */
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * This method and getTimeContracts return the same ContractResponse class under two import
     * aliases, but each fetches it from a different endpoint.
     */
    override suspend fun getVoyageContracts(): List<VoyageContractResponse>? {
       val response = iRequests.getVoyageContractNames().awaitResponse()
       // The response passes through checkResponse before the body is read, and the same order is
       // kept in every method of this class.
       ApiClient.checkResponse(response)
       return  response.body()?.data
   }

    override suspend fun getTimeContracts(): List<TimeContractResponse>? {
        val response = iRequests.getTimeContractNames().awaitResponse()
        ApiClient.checkResponse(response)
        return  response.body()?.data
    }

    override suspend fun getCountries(): List<CountryResponse>? {
        val response = iRequests.getCountries().awaitResponse()
        ApiClient.checkResponse(response)
        return  response.body()?.data
    }

    override suspend fun getTimeTerms(): List<TimeTermResponse>? {
        val response = iRequests.getTimeTerms().awaitResponse()
        ApiClient.checkResponse(response)
        return response.body()?.data
    }

    /**
     * The response body is ignored here, so the caller learns the outcome only through whatever
     * checkResponse does with the response.
     */
    override suspend fun addDeviceToken(token: String, userId: String) {
        val response = iRequests.addDeviceToken(token,userId).awaitResponse()
        ApiClient.checkResponse(response)
    }

    override suspend fun getOrganizations(): List<OrganizationResponse>? {
        val response = iRequests.getOrganizations().awaitResponse()
        ApiClient.checkResponse(response)
        return response.body()?.data
    }

    override suspend fun getNotifications(): NotificationData?  {
        val response = iRequests.getNotifications().awaitResponse()
        ApiClient.checkResponse(response)
        return response.body()?.data
    }

    override suspend fun getProfile(): ProfileResponse? {
        val response = iRequests.getProfile().awaitResponse()
        ApiClient.checkResponse(response)
        return  response.body()?.data
    }

    /**
     * Here the whole request runs inside withContext, and return@withContext makes the unwrapped
     * data the block's value, which becomes the function's result.
     */
    override suspend fun getSubscribePrices(): SubscribePricesResponse? = withContext(ioDispatcher) {
        val response = iRequests.getSubscribePackages().awaitResponse()
        ApiClient.checkResponse(response)
        return@withContext response.body()?.data
    }

    override suspend fun getVoyageTerms(): List<VoyageTermResponse>? {
        val response = iRequests.getVoyageTerms().awaitResponse()
        ApiClient.checkResponse(response)
        return response.body()?.data
    }

    override suspend fun getSectors(): List<SectorResponse>? {
        val response = iRequests.getSectors().awaitResponse()
        ApiClient.checkResponse(response)
        return response.body()?.data
    }

    override suspend fun getNews(): List<NewsWordPressModel>? {
        val response = iRequests.getNewsPosts().awaitResponse()
        ApiClient.checkResponse(response)
        // Unlike the other getters, this returns the body itself, because the news endpoint's body
        // is already the list and has no data wrapper.
        return response.body()
    }

    override suspend fun getCargoTypes(): List<CargoTypeResponse>? {
        val response = iRequests.getCargoTypes().awaitResponse()
        ApiClient.checkResponse(response)
        return response.body()?.data
    }

    /**
     * TermsEntities comes back as a single object from the data wrapper, not as a list.
     */
    override suspend fun getTerms(): TermsEntities? {
        val response = iRequests.getTermsEntities().awaitResponse()
        ApiClient.checkResponse(response)
        return response.body()?.data
    }
}
