/*
 * Declares the reference lookups the app needs, such as terms, cargo types, news, sectors,
 * countries and contracts, plus addDeviceToken, the one call that takes arguments and returns
 * nothing. Every lookup is a suspend function with no parameters and a nullable result.
 * TimeContractResponse and VoyageContractResponse are two import aliases of the same
 * ContractResponse class, so getTimeContracts and getVoyageContracts share one return type.
 */
package app.repository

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

/**
 * Reference lookups. Each returns null when the server sends no body.
 */
interface ReferenceRepository {

    /**
     * Null covers the whole result, so list-returning lookups can yield both null and an empty
     * list, and callers have to handle each.
     */
    suspend fun getTerms(): TermsEntities?

    suspend fun getCargoTypes(): List<CargoTypeResponse>?

    suspend fun getNews(): List<NewsWordPressModel>?

    suspend fun getSectors(): List<SectorResponse>?

    suspend fun getVoyageTerms(): List<VoyageTermResponse>?

    suspend fun getSubscribePrices(): SubscribePricesResponse?

    suspend fun getProfile(): ProfileResponse?

    suspend fun getNotifications(): NotificationData?

    suspend fun getOrganizations(): List<OrganizationResponse>?

    suspend fun addDeviceToken(token: String, userId: String)

    /**
     * addDeviceToken above returns Unit, so a failure can only surface as an exception.
     */
    suspend fun getTimeTerms(): List<TimeTermResponse>?

    suspend fun getCountries(): List<CountryResponse>?

    suspend fun getTimeContracts(): List<TimeContractResponse>?

    suspend fun getVoyageContracts(): List<VoyageContractResponse>?

}
