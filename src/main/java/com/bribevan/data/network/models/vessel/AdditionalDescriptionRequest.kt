/*
 * Request body carrying a status string and a description value.
 */
package com.bribevan.data.network.models.vessel

import com.bribevan.data.network.models.requests.StringJsonRequest

class AdditionalDescriptionRequest(val status: String, val value: String) : StringJsonRequest()
