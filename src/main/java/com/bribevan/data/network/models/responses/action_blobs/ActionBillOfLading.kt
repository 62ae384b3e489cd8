/*
 * Carries a bill of lading id, user email and registration flag.
 */
package com.bribevan.data.network.models.responses.action_blobs

class ActionBillOfLading(
    val billOfLadingId: String,
    val userId: String?, val email: String, val isRegistered: Boolean = false
)
