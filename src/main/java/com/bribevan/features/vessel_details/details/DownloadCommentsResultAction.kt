/*
 * Stores downloaded comments in the view model.
 */
package com.bribevan.features.vessel_details.details

import com.bribevan.data.network.models.vessel.Comments
import app.data.Resource

class DownloadCommentsResultAction(
    private val viewModel: VesselDetailsViewModel2,
    private val result: Resource<Comments>
) {
    fun execute() {
        // Any result other than Success casts to null, which clears the comments value.
        viewModel.comments.value = (result as? Resource.Success)?.value
    }
}
