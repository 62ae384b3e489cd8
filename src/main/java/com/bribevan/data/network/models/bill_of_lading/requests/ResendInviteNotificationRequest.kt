/*
 * Carries a user id and a role as request data.
 */
package com.bribevan.data.network.models.bill_of_lading.requests

import com.bribevan.data.network.models.requests.StringJsonRequest

class ResendInviteNotificationRequest(private val userId: String, private val role: String) :
    StringJsonRequest()
