/*
 * Fetches organizations by asking the manager for its repository on each call and returning that
 * nullable list.
 */
package com.bribevan.data.network

import com.bribevan.data.network.models.responses.OrganizationResponse

class OrganizationsLoader(private val manager: SynchronizationManager) {
    suspend fun load(): List<OrganizationResponse>? = manager.getRepository().getOrganizations()
}
