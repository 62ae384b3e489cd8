/*
 * Submits a new cargo request through the network API on the IO dispatcher, converting the reply
 * into a Resource with toResultData.
 */
package app.repository

import app.common.toResultData
import app.data.Resource
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.cargo_request.NewCargoRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RequestsRepository(
    private val iRequests: BribeVanApi
) : CargoRequestApi {
    private val scope = Dispatchers.IO

    /**
     * The Void type argument means the returned Resource carries no usable payload.
     */
    override suspend fun submitCargoRequest(request: NewCargoRequest): Resource<Void> = withContext(scope) {
        iRequests.createCargoRequest(request).toResultData()
    }
}
