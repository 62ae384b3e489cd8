/*
 * Fetches cargo types from the manager's repository, which is looked up again on each suspending
 * call.
 */
package com.bribevan.data.network

import com.bribevan.data.network.models.responses.cargo.CargoTypeResponse

class CargoTypesLoader(private val manager: SynchronizationManager) {
    suspend fun load(): List<CargoTypeResponse>? = manager.getRepository().getCargoTypes()
}
