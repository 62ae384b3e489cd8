/*
 * Fetches voyage contracts from the manager's repository; VoyageContractResponse is an alias for
 * the ContractResponse type that time contracts also use.
 */
package com.bribevan.data.network

import com.bribevan.data.network.models.cargo_request.cargo_details.ContractResponse as VoyageContractResponse

class VoyageContractsLoader(private val manager: SynchronizationManager) {
    suspend fun load(): List<VoyageContractResponse>? = manager.getRepository().getVoyageContracts()
}
