/*
 * Fetches sectors from the manager's repository; load suspends, so it must be called from a
 * coroutine.
 */
package com.bribevan.data.network

import com.bribevan.data.network.models.responses.SectorResponse

class SectorsLoader(private val manager: SynchronizationManager) {
    suspend fun load(): List<SectorResponse>? = manager.getRepository().getSectors()
}
