/*
 * Holds a user and the role to give that user, as request data.
 */
package com.bribevan.data.network.models.bill_of_lading.requests

import com.bribevan.data.network.models.requests.StringJsonRequest

class AddNewParticipantRequest(
    private val user: String,
    private val role: String
) : StringJsonRequest()
