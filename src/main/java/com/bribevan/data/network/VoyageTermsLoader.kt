/*
 * Fetches voyage terms, looking up the repository through the manager on every suspending load
 * call.
 */
package com.bribevan.data.network

import com.bribevan.data.network.models.responses.voyage_terms.VoyageTermResponse

class VoyageTermsLoader(private val manager: SynchronizationManager) {
    suspend fun load(): List<VoyageTermResponse>? = manager.getRepository().getVoyageTerms()
}
