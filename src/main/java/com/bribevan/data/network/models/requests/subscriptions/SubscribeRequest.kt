/*
 * Request model that holds the chosen plan value, built on StringJsonRequest.
 */
package com.bribevan.data.network.models.requests.subscriptions

import com.bribevan.data.network.models.requests.StringJsonRequest

class SubscribeRequest(val plan: String) : StringJsonRequest()
