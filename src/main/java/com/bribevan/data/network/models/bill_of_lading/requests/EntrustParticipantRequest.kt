/*
 * Pairs a role and a user id with an entrust flag.
 */
package com.bribevan.data.network.models.bill_of_lading.requests

import com.bribevan.data.network.models.requests.StringJsonRequest

class EntrustParticipantRequest(private val role: String, private val userId: String, private val entrust: Boolean) :
    StringJsonRequest()
