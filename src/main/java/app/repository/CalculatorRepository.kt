/*
 * Rotation legs and port prices are fetched through CalculatorApi on the IO dispatcher and
 * returned as Resource values via toResultData, while cargo and vessel details are delegated to
 * the injected cargo and vessel repositories. Canals are the one cached item: each request first
 * asks the network, replaces the database table when the result is non-empty, and otherwise reads
 * the stored rows.
 */
package app.repository

import app.common.ModelMapper
import app.common.toResultData
import app.data.Resource
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.Canal
import com.bribevan.data.network.CalculatorApi
import com.bribevan.data.network.models.calculator.LegRequest
import com.bribevan.data.network.models.calculator.PriceByPortsRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CalculatorRepository(
    iRequests: CalculatorApi,
    private val cargoRepository: CargoApi,
    private val vesselRepository: VesselRepository,
    private val appDatabase: AppDatabase
) : VesselCalculatorApi {

    private val requests = iRequests

    private val scope = Dispatchers.IO

    override suspend fun getCargoDetails(cargoId: String) = cargoRepository.getCargoRequestDetails(cargoId)

    override suspend fun getRotations(request: LegRequest) = withContext(scope) {
        requests.fetchRotationLegs(request).toResultData()
    }

    override suspend fun getPricesByPorts(request: PriceByPortsRequest) = withContext(scope) {
        requests.fetchPricesByPorts(request).toResultData()
    }

    // Refreshes the cached canals from the network, falling back to the stored copy
    override suspend fun getCachedItems(): Resource<List<Canal>> = withContext(scope) {
        val data = getFromNetworkCanals()
        val canalDao = appDatabase.canalDao
        val dbItems: List<Canal>
        if(data is Resource.Success) {
            val items = data.value

            if(!items.isNullOrEmpty()) {

                // Each network item must map to an entity, and a null from the mapper throws here,
                // before replaceAll, so the stored table stays untouched.
                dbItems = items.map { ModelMapper.toPortEntity(it)!! }

                // The table is rewritten only when the network returns items, so an empty response
                // keeps the previous cache.
                canalDao.replaceAll(dbItems)
            } else {
                dbItems = canalDao.getAll()
            }
        } else {
            dbItems = canalDao.getAll()
        }

        // Stored rows take priority over an error: with a failed network call and three stored
        // canals this yields Success of those three, and only a Failure with no stored rows is
        // passed back as is.
        if(!dbItems.isNullOrEmpty() || data !is Resource.Failure) {
            return@withContext Resource.Success(dbItems)
        } else {
            return@withContext data
        }
    }

    override suspend fun getVesselDetails(vesselId: String) = vesselRepository.getVesselDetails(vesselId)

    suspend fun getFromNetworkCanals() = withContext(scope) { requests.fetchPortChannels().toResultData() }

}
