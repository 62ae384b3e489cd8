/*
 * Fetches time terms from the manager's repository and returns the nullable list exactly as
 * received.
 */
package com.bribevan.data.network

import com.bribevan.data.network.models.responses.time_terms.TimeTermResponse

class TimeTermsLoader(private val manager: SynchronizationManager) {
    suspend fun load(): List<TimeTermResponse>? = manager.getRepository().getTimeTerms()
}
