/*
 * Declares monitor reads of vessels and cargo, plus one cargo deletion, each result wrapped in a
 * Resource. Two of the reads return MonitorBaseResponse and two return BasePaginationResponse.
 */
package app.repository

import app.data.Resource
import com.bribevan.data.network.models.requests.CargoFilterRequest
import com.bribevan.data.network.models.requests.MainDeckSortRequest
import com.bribevan.data.network.models.requests.VesselFilterRequest
import com.bribevan.data.network.models.responses.BasePaginationResponse
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.data.network.models.responses.monitor.MonitorBaseResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse

/**
 * Paged monitor reads for vessels and cargo. Only deleteCargoRequest suspends; the other calls
 * run on whatever thread the caller uses.
 */
interface MonitorApi {

    /**
     * The page index picks the slice, while sort and filter shape which vessels appear and in what
     * order.
     */
    fun getMonitorVessels(page: Int, sort: MainDeckSortRequest, filter: VesselFilterRequest):
            Resource<MonitorBaseResponse<List<VesselResponse>>>

    /**
     * Callers that leave out withOnRoute send true.
     */
    fun getRecommendedVesselRequests(
        cargoRequestId: String,
        page: Int,
        withOnRoute: Boolean = true
    ): Resource<BasePaginationResponse<List<VesselResponse>>>


    /**
     * Mirrors the vessel monitor call but takes a CargoFilterRequest, so the two filters are not
     * interchangeable.
     */
    fun getMonitorCargo(page: Int, sort: MainDeckSortRequest, filter: CargoFilterRequest):
            Resource<MonitorBaseResponse<List<CargoResponse>>>

    /**
     * The id scopes the cargo list, and it is paged the same way as the recommended vessel call.
     */
    fun getCargoPage(id: String, page: Int):
            Resource<BasePaginationResponse<List<CargoResponse>>>

    /**
     * Because it suspends, it can only be called from a coroutine or another suspend function,
     * unlike the reads above.
     */
    suspend fun deleteCargoRequest(requestId: String): Resource<MessageResponse>
}
