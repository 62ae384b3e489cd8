/*
 * Request model that bundles a user id, the chosen answer text and a free-form comment, built on
 * StringJsonRequest.
 */
package com.bribevan.data.network.models.requests.subscriptions

import com.bribevan.data.network.models.requests.StringJsonRequest

class UnsubscribeSurveyRequest(val userId: String,
                               val answerText: String,
                               val comment: String) :
    StringJsonRequest()
