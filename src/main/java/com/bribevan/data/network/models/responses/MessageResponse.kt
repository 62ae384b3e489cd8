/*
 * Wraps an optional message whose text form is the message, or an empty string.
 */
package com.bribevan.data.network.models.responses

open class MessageResponse(val message: String? = null) {

    override fun toString(): String {
        return message ?: ""
    }

}
