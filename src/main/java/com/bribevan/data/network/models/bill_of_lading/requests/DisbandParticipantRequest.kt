/*
 * Pairs a role with a user id as request data.
 */
package com.bribevan.data.network.models.bill_of_lading.requests

import com.bribevan.data.network.models.requests.StringJsonRequest

class DisbandParticipantRequest(
    private val role: String,
    private val userId: String
) : StringJsonRequest()
