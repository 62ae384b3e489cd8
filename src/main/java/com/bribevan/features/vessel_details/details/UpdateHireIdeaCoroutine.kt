/*
 * Publishes the message from a successful hire idea update to hireIdea.
 */
package com.bribevan.features.vessel_details.details

import app.data.Resource
import com.bribevan.data.network.models.responses.MessageResponse

internal fun VesselDetailsViewModel2.updateHireIdeaCoroutine(result: Resource.Success<MessageResponse>) {
    hireIdea.value = result.value
}
