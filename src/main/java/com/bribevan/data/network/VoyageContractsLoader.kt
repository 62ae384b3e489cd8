package com.bribevan.data.network

import com.bribevan.data.network.models.responses.voyage_charters_contracts_names.VoyageContractResponse

class VoyageContractsLoader(private val manager: SynchronizationManager) {
    /**
     * The repository is never held here, so each call uses whatever the manager returns then.
     */
    suspend fun load(): List<VoyageContractResponse> = manager.getRepository().getVoyageContracts()
}
