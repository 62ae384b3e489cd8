/*
 * Fetches subscription prices as a single nullable response from the repository the manager
 * returns on each call.
 */
package com.bribevan.data.network

import com.bribevan.data.network.models.responses.subscribe.SubscribePricesResponse

class SubscribePricesLoader(private val manager: SynchronizationManager) {
    suspend fun load(): SubscribePricesResponse? = manager.getRepository().getSubscribePrices()
}
