/*
 * Attaches already uploaded remote files to the current vessel through the repository. The
 * response goes to attachmentsResult and the exception to errorMessage.
 */
package com.bribevan.features.vessel_details.details

import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.data.network.models.vessel.AttachmentsRequest
import app.data.Resource
import kotlinx.coroutines.Dispatchers

class SaveAttachmentsJob(
    private val files: List<RemoteFile>,
    private val viewModel: VesselDetailsViewModel2
) {

    suspend fun execute() {
        // Only the file ids are sent, and the rest of each RemoteFile is dropped.
        val attachments = files.map { it.id }
        val request = AttachmentsRequest(attachments)
        
        // vesselId must be set on detailsModel before execute runs, because !! throws otherwise.
        when (val result = viewModel.repository.addAttachments(viewModel.detailsModel.vesselId!!, request)) {
            is Resource.Success -> {
                viewModel.viewModelScopeWithProgress(Dispatchers.Main) {
                    viewModel.attachmentsResult.value = result.value
                }
            }
            is Resource.Failure -> {
                viewModel.errorMessage.postValue(result.exception)
            }
            else -> Unit
        }
    }
}
