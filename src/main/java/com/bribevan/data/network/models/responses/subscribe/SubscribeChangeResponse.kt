/*
 * Java-serializable result of a subscription change holding a session id, pk, client secret and a
 * redirect-to-payment flag.
 */
package com.bribevan.data.network.models.responses.subscribe

import java.io.Serializable

data class SubscribeChangeResponse(
        val sessionId: String,
        val pk: String,
        val clientSecret: String,
        val redirectToPayment: Boolean
): Serializable
