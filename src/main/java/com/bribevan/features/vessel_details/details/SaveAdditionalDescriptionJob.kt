/*
 * Sends an additional-description update for one vessel through the view model's repository and
 * reports the outcome back to it. On success it sets saveAction on the main dispatcher, to DELETE
 * when the delete flag is set and UPDATE otherwise. On failure it posts the exception to
 * errorMessage, and any other result is ignored.
 */
package com.bribevan.features.vessel_details.details

import com.bribevan.data.network.models.vessel.AdditionalDescriptionRequest
import app.data.Resource
import kotlinx.coroutines.Dispatchers

class SaveAdditionalDescriptionJob(
    private val viewModel: VesselDetailsViewModel2,
    private val status: String,
    private val text: String,
    private val vesselId: String,
    private val delete: Boolean
) {

    suspend fun execute() {
        val request = AdditionalDescriptionRequest(status, text)
        
        when (val result = viewModel.repository.updateDescription(request, vesselId)) {
            is Resource.Success -> {
                viewModel.viewModelScopeWithProgress(Dispatchers.Main) {
                    viewModel.saveAction.value = if (delete) VesselDetailsViewModel2.SaveAction.DELETE else VesselDetailsViewModel2.SaveAction.UPDATE
                }
            }
            is Resource.Failure -> {
                viewModel.errorMessage.postValue(result.exception)
            }
            else -> Unit
        }
    }
}
