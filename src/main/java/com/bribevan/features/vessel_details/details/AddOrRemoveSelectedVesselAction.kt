package com.bribevan.features.vessel_details.details

class AddOrRemoveSelectedVesselAction(
    private val viewModel: VesselDetailsViewModel2,
    private val delete: Boolean
) {

    fun execute() {
        // When no vessel details are loaded, only the removedFromSelected flag changes.
        viewModel.vesselDetailsWithChannels.value?.vesselDetails?.let { vessel ->
            vessel.inSelectedVessels = !delete
        }
        viewModel.removedFromSelected.value = delete
    }
}
