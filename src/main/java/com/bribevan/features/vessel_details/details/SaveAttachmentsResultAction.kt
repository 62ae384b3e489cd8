/*
 * Publishes the message from a successful attachments request through the view model's
 * attachmentsResult holder.
 */
package com.bribevan.features.vessel_details.details

import com.bribevan.data.network.models.responses.MessageResponse
import app.data.Resource

class SaveAttachmentsResultAction(
    private val viewModel: VesselDetailsViewModel2,
    private val result: Resource.Success<MessageResponse>
) {
    fun execute() {
        viewModel.attachmentsResult.value = result.value
    }
}
