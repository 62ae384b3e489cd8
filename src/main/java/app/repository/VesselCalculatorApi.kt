/*
 * Declares the data a vessel calculator loads: cargo and vessel details, rotations for a leg,
 * canal entities and prices by port. Each call is a suspend function returning a Resource.
 */
package app.repository

import app.data.Resource
import com.bribevan.data.db.entities.Canal
import com.bribevan.data.network.models.calculator.LegRequest
import com.bribevan.data.network.models.calculator.PriceByPort
import com.bribevan.data.network.models.calculator.PriceByPortsRequest
import com.bribevan.data.network.models.calculator.RotationsResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.vessel.VesselFullDetailsDeck

interface VesselCalculatorApi {
    suspend fun getCargoDetails(cargoId: String): Resource<MonitorCargoDetailsResponse>
    suspend fun getVesselDetails(vesselId: String): Resource<VesselFullDetailsDeck>
    /**
     * The payload is nullable, so a successful result may carry no rotations.
     */
    suspend fun getRotations(request: LegRequest): Resource<RotationsResponse?>
    /**
     * This returns Canal database entities rather than a network model.
     */
    suspend fun getCachedItems(): Resource<List<Canal>>
    /**
     * This returns a concrete ArrayList rather than List.
     */
    suspend fun getPricesByPorts(value: PriceByPortsRequest): Resource<ArrayList<PriceByPort>>

}
