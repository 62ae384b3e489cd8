/*
 * Request body with one required status string, built on StringJsonRequest.
 */
package com.bribevan.data.network.models.vessel

import com.bribevan.data.network.models.requests.StringJsonRequest

class SetChannelStatusRequest(
    val status: String
) : StringJsonRequest()
