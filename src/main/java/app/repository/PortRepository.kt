/*
 * Declares port and area lookups, port search and suggestions, and port creation, each result
 * wrapped in a Resource. Two calls do not suspend and run on the caller's thread.
 */
package app.repository

import app.cargo.freight.Port
import app.data.Resource
import com.bribevan.data.network.models.SimpleReference
import com.bribevan.data.network.models.areas.AreaDetails
import com.bribevan.data.network.models.requests.AddPortRequest
import com.bribevan.data.network.models.responses.BasePaginationResponse
import com.bribevan.data.network.models.responses.ports.PortDetailsResponse
import com.bribevan.data.network.models.responses.ports.PortResponse

import java.util.ArrayList

interface PortRepository {

    /**
     * Returns the caller's own areas as bare references, and getAreaDetails loads one in full.
     */
    suspend fun getMyAreas(): Resource<List<SimpleReference>>

    suspend fun getPublicAreas(): Resource<List<SimpleReference>>

    suspend fun addPort(request: AddPortRequest): Resource<PortDetailsResponse>

    suspend fun getPortDetails(id: String): Resource<PortDetailsResponse>

    /**
     * The withAreas and withWWR flags travel with the name, and the result is a mutable ArrayList.
     */
    suspend fun searchPorts(name: String, withAreas: Boolean, withWWR: Boolean): Resource<ArrayList<PortResponse>>

    /**
     * Paged and non-suspending; query may be null.
     */
    fun getPortsPage(page: Int, pageSize: Int, query: String?): Resource<BasePaginationResponse<List<PortResponse>>>

    suspend fun getAreaDetails(id: String): Resource<AreaDetails>

    /**
     * Returns Port models rather than PortResponse, and does not suspend.
     */
    fun getPortSuggestions(name: String, withAreas: Boolean): Resource<List<Port>>
}
