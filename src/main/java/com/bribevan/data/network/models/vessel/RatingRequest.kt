/*
 * Bundles a target id, a type and two float scores as a StringJsonRequest subclass.
 */
package com.bribevan.data.network.models.vessel

import com.bribevan.data.network.models.requests.StringJsonRequest

class RatingRequest(val id: String,
    val operationResponse: Float,
    val technicalCondition: Float,
    val type: String
): StringJsonRequest()
