/*
 * Java-serializable pair of an access key id and its secret.
 */
package com.bribevan.data.network.models.responses.subscribe

import java.io.Serializable

class SubscribeAccessKeyResponse(
        val id: String,
        val secret: String
): Serializable
