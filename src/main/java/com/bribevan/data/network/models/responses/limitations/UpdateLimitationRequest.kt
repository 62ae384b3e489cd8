/*
 * Wraps a list of emails as a StringJsonRequest for limitation updates.
 */
package com.bribevan.data.network.models.responses.limitations

import com.bribevan.data.network.models.requests.StringJsonRequest

class UpdateLimitationRequest(private val emails: List<String>): StringJsonRequest()
