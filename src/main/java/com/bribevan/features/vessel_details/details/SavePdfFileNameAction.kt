/*
 * Stores the given file name in the view model's pdfFileName.
 */
package com.bribevan.features.vessel_details.details

class SavePdfFileNameAction(
    private val viewModel: VesselDetailsViewModel2,
    private val fileName: String
) {
    fun execute() {
        viewModel.pdfFileName.value = fileName
    }
}
