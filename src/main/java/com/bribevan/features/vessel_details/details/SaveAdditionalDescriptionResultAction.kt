/*
 * Sets the view model's saveAction to DELETE when delete is true, otherwise to UPDATE.
 */
package com.bribevan.features.vessel_details.details

class SaveAdditionalDescriptionResultAction(
    private val viewModel: VesselDetailsViewModel2,
    private val delete: Boolean
) {
    fun execute() {
        viewModel.saveAction.value = if (delete) VesselDetailsViewModel2.SaveAction.DELETE else VesselDetailsViewModel2.SaveAction.UPDATE
    }
}
