/*
 * Describes a participant: who added them and when, their status, an optional user, role claims,
 * signatures in a two-level string-keyed map, and the last approval-request dates.
 */
package com.bribevan.data.network.models.bill_of_lading

import androidx.collection.ArrayMap
import java.util.ArrayList
import java.util.Date

class Participant(
    val addedBy: String,
    val user: UserResponse?,
    val status: String,
    val addedAt: String,
    val roleClaims: ArrayList<RoleClaim>,
    val signs: ArrayMap<String, ArrayMap<String, SignItem>>? = null,
    val lastPartyApprovalRequested: Date? = null,
    val lastIssueApprovalRequested: Date? = null
)
