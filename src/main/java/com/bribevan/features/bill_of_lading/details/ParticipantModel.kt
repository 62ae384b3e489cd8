/*
 * Pairs a role id with an optional participant and role claim and two display flags; the short
 * constructor leaves participant, claim and approve unset.
 */
package com.bribevan.features.bill_of_lading.details

import com.bribevan.data.network.models.bill_of_lading.Participant
import com.bribevan.data.network.models.bill_of_lading.RoleClaim

class ParticipantModel(
        val roleId: String,
        val participant: Participant? = null,
        val roleClaim: RoleClaim? = null,
        val showApprove: Boolean = false,
        val showInvite: Boolean = false
) {
    constructor(roleId: String, showInvite: Boolean) : this(roleId, null, showInvite = showInvite)
}
