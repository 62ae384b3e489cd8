/*
 * Holds an event's id and initiator, with an optional type and message.
 */
package com.bribevan.data.network.models.bill_of_lading

class SocketEventUpdateBL(
    val id: String,
    val type: String?,
    val message: String?,
    val initiator: String
)
