/*
 * Copies a successful recent-ports download into the view model.
 */
package com.bribevan.features.vessel_details.details

import com.bribevan.data.network.models.vessel.RecentPort
import app.data.Resource
import app.data.hasData

class DownloadRecentPortsResultAction(
    private val result: Resource<List<RecentPort>>,
    private val viewModel: VesselDetailsViewModel2
) {
    fun execute() {
        // When hasData() is false, the previous recentPorts value stays untouched.
        if (result.hasData()) {
            viewModel.recentPorts.value = (result as Resource.Success).value
        }
    }
}
