/*
 * Holds one role claim: the role, its status, who added it and when, an entrusted flag and the
 * last notified date.
 */
package com.bribevan.data.network.models.bill_of_lading

import java.util.Date

class RoleClaim(
    val role: String,
    val status: String,
    val addedAt: String,
    val addedBy: String,
    val isEntrusted: Boolean = false,
    val lastNotified: Date? = null
) {

    /**
     * These are the known status values; the String field itself accepts any value.
     */
    companion object {
        const val STATUS_PENDING = "pending"
        const val STATUS_ACCEPTED = "accepted"
        const val STATUS_REJECTED = "rejected"
        const val STATUS_REMOVED = "removed"
    }
}
