/*
 * Records the given channel id as the view model's deletedChannelId.
 */
package com.bribevan.features.vessel_details.details

class DeleteVesselPositionAction(
    private val viewModel: VesselDetailsViewModel2,
    private val channelId: String
) {
    fun execute() {
        viewModel.deletedChannelId.value = channelId
    }
}
