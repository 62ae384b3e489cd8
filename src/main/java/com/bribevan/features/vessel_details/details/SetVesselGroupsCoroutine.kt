/*
 * Publishes the message from a successful vessel groups update to groupsResult.
 */
package com.bribevan.features.vessel_details.details

import app.data.Resource
import com.bribevan.data.network.models.responses.MessageResponse

internal fun VesselDetailsViewModel2.setVesselGroupsCoroutine(result: Resource.Success<MessageResponse>) {
    groupsResult.value = result.value
}
