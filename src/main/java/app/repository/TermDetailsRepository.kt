/*
 * Declares a single suspending lookup of term details by a string term id.
 */
package app.repository

import app.data.Resource
import com.bribevan.data.network.models.responses.term_details.TermDetailsNewResponse

interface TermDetailsRepository {
    suspend fun getTermDetails(termId: String): Resource<TermDetailsNewResponse>
}
