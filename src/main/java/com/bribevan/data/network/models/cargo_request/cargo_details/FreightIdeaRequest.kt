/*
 * Wraps a single freight value as a request body built on StringJsonRequest.
 */
package com.bribevan.data.network.models.cargo_request.cargo_details

import com.bribevan.data.network.models.requests.StringJsonRequest

class FreightIdeaRequest(
    val value: Double
) : StringJsonRequest()
