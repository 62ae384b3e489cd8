/*
 * Updates a vessel's disponent owner with the given name and id through the view model's
 * repository. A success stores the response in disponentOwnerResult inside
 * viewModelScopeWithProgress on the main dispatcher. A failure posts the exception to
 * errorMessage, and any other result is dropped.
 */
package com.bribevan.features.vessel_details.details

import com.bribevan.data.network.models.vessel.DisponentOwnerRequest
import app.data.Resource
import kotlinx.coroutines.Dispatchers

class SaveDisponentOwnerJob(
    private val name: String,
    private val id: String,
    private val viewModel: VesselDetailsViewModel2,
    private val vesselId: String
) {

    suspend fun execute() {
        val request = DisponentOwnerRequest(name, id)
        
        when (val result = viewModel.repository.updateDisponentOwner(request, vesselId)) {
            is Resource.Success -> {
                viewModel.viewModelScopeWithProgress(Dispatchers.Main) {
                    viewModel.disponentOwnerResult.value = result.value
                }
            }
            is Resource.Failure -> {
                viewModel.errorMessage.postValue(result.exception)
            }
            else -> Unit
        }
    }
}
