/*
 * Returns the repository's terms object, obtained through the manager, unchanged, including when
 * it is null.
 */
package com.bribevan.data.network

import com.bribevan.data.network.models.responses.TermsEntities

class LDRateEntitiesLoader(private val manager: SynchronizationManager) {
    suspend fun load(): TermsEntities? = manager.getRepository().getTerms()
}
