/*
 * Stamps the reference number onto the fetched original mail, changing the response in place, then
 * publishes it to originalMail.
 */
package com.bribevan.features.vessel_details.details

import app.data.Resource
import com.bribevan.data.network.models.responses.OriginalMailResponse

internal fun VesselDetailsViewModel2.showOriginalMailCoroutine(result: Resource.Success<OriginalMailResponse>,
                                                      refNo: String) {
    val data = result.value
    data.data.refNo = refNo
    originalMail.value = data
}
