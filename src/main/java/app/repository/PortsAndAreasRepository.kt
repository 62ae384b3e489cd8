/*
 * Wraps port and area requests to the API client in Resource results for PortRepository callers.
 * Suspend methods move each request onto the IO dispatcher and convert it with toResultData.
 * getPortsPage and getPortSuggestions are not suspend functions, so they run on the calling thread
 * and use toResult and toMappedResult. Only the client and dispatcher are held, so calls need no
 * set order.
 */
package app.repository

import app.cargo.freight.Port
import app.common.toMappedResult
import app.common.toResult
import app.common.toResultData
import app.data.Resource
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.SimpleReference
import com.bribevan.data.network.models.areas.AreaDetails
import com.bribevan.data.network.models.requests.AddPortRequest
import com.bribevan.data.network.models.responses.BasePaginationResponse
import com.bribevan.data.network.models.responses.ports.PortDetailsResponse
import com.bribevan.data.network.models.responses.ports.PortResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PortsAndAreasRepository(private val iRequests: BribeVanApi) : PortRepository {

    /**
     * Dispatcher shared by every withContext block below; the non-suspend methods never use it.
     */
    private val scope = Dispatchers.IO

    override suspend fun getPortDetails(portId: String): Resource<PortDetailsResponse> = withContext(scope) {
        iRequests.getPublicPortDetails(portId).toResultData()
    }

    override suspend fun getPublicAreas(): Resource<List<SimpleReference>> = withContext(scope) {
        // Public and own areas come from the same client call and differ only in the second
        // argument.
        iRequests.getMyAreas(true, "public").toResultData()
    }

    override fun getPortsPage(page: Int, size: Int, search: String?): Resource<BasePaginationResponse<List<PortResponse>>> {
        return iRequests.getPorts(page, size, search).toResult()
    }

    override suspend fun getAreaDetails(areaId: String): Resource<AreaDetails> = withContext(scope) {
        iRequests.getPortArea(areaId).toResultData()
    }

    override suspend fun searchPorts(name: String, withAreas: Boolean, withWWR: Boolean): Resource<ArrayList<PortResponse>> = withContext(scope) {
        iRequests.findPorts(name, withAreas, withWWR).toResultData()
    }

    override suspend fun addPort(portRequest: AddPortRequest): Resource<PortDetailsResponse> = withContext(scope) {
        iRequests.createPort(portRequest).toResultData()
    }

    override suspend fun getMyAreas(): Resource<List<SimpleReference>> = withContext(scope) {
        iRequests.getMyAreas(true, "my").toResultData()
    }

    /**
     * Always passes false for withWWR, unlike searchPorts, and maps the response list to Port
     * models through PortListMapper.
     */
    override fun getPortSuggestions(name: String, withAreas: Boolean): Resource<List<Port>> {
        return iRequests.findPorts(name, withAreas, false).toMappedResult(PortListMapper)
    }

    /**
     * Single stateless mapper instance handed to toMappedResult; it delegates to the Port factory.
     */
    private object PortListMapper : (ArrayList<PortResponse>) -> ArrayList<Port> {
        override fun invoke(it: ArrayList<PortResponse>): ArrayList<Port> {
            return Port.factory.fromResponses(it)
        }
    }

}
