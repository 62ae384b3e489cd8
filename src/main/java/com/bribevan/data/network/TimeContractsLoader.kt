/*
 * Fetches time contracts from the manager's repository; the alias names the same ContractResponse
 * type that voyage contracts use.
 */
package com.bribevan.data.network

import com.bribevan.data.network.models.cargo_request.cargo_details.ContractResponse as TimeContractResponse

class TimeContractsLoader(private val manager: SynchronizationManager) {
    suspend fun load(): List<TimeContractResponse>? = manager.getRepository().getTimeContracts()
}
