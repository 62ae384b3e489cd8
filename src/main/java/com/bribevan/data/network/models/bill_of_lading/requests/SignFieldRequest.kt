/*
 * Carries a single field string as request data.
 */
package com.bribevan.data.network.models.bill_of_lading.requests

import com.bribevan.data.network.models.requests.StringJsonRequest

class SignFieldRequest(private val field: String) :
    StringJsonRequest()
