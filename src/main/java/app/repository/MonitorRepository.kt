package app.repository

import app.common.toResult
import app.common.toResultData
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.requests.CargoFilterRequest
import com.bribevan.data.network.models.requests.MainDeckSortRequest
import com.bribevan.data.network.models.requests.VesselFilterRequest

class MonitorRepository(
    iRequests: BribeVanApi
): MonitorApi {

    private val requests = iRequests

    override suspend fun deleteCargoRequest(requestId: String) = requests.deleteCargoRequest(requestId).toResultData()

    /**
     * Paged lists are plain functions converted with toResult, while deleteCargoRequest suspends and
     * uses toResultData.
     */
    override fun getMonitorCargo(page: Int, sort: MainDeckSortRequest, filter: CargoFilterRequest) =
        requests.getDeckCargos(page, sort, filter).toResult()

    override fun getMonitorVessels(
        page: Int,
        sort: MainDeckSortRequest,
        filter: VesselFilterRequest
    ) = requests.getDeckVessels(page, sort, filter).toResult()

    override fun getCargoPage(vesselRequestId: String, page: Int) = requests.getRelevantCargos(vesselRequestId, page).toResult()

    /**
     * withOnRoute is forwarded unchanged to the relevant-vessels request for the given cargo
     * request and page.
     */
    override fun getRecommendedVesselRequests(cargoRequestId: String, page: Int, withOnRoute: Boolean) = requests.getRelevantVessels(cargoRequestId, page, withOnRoute).toResult()

}
