/*
 * Publishes the message carried by a successful claim-rights response through the view model's
 * claimRightsResult holder.
 */
package com.bribevan.features.vessel_details.details

import com.bribevan.data.network.models.responses.MessageResponse
import app.data.Resource

class ClaimRightsResultAction(
    private val viewModel: VesselDetailsViewModel2,
    private val result: Resource.Success<MessageResponse>
) {
    fun execute() {
        viewModel.claimRightsResult.value = result.value
    }
}
