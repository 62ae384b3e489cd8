/*
 * Fetches term details from BribeVanApi on the IO dispatcher and converts the response with
 * toResultData.
 */
package app.repository

import app.common.toResultData
import app.data.Resource
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.responses.term_details.TermDetailsNewResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TermsRepository(iRequests: BribeVanApi) : TermDetailsRepository {

    private val api: BribeVanApi = iRequests
    /**
     * The dispatcher withContext uses to move the call off the caller's thread.
     */
    private val scope = Dispatchers.IO

    override suspend fun getTermDetails(termId: String): Resource<TermDetailsNewResponse> =
        withContext(scope) { api.getTermDetails(termId).toResultData() }

}
