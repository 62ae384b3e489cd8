/*
 * Publishes the message from a successful disponent-owner update through the view model's
 * disponentOwnerResult holder.
 */
package com.bribevan.features.vessel_details.details

import com.bribevan.data.network.models.responses.MessageResponse
import app.data.Resource

class SaveDisponentOwnerResultAction(
    private val viewModel: VesselDetailsViewModel2,
    private val result: Resource.Success<MessageResponse>
) {
    fun execute() {
        viewModel.disponentOwnerResult.value = result.value
    }
}
