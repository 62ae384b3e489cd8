/*
 * Carries a decision flag and one role, which is wrapped as the only entry of the roles list.
 */
package com.bribevan.data.network.models.bill_of_lading.requests

import com.bribevan.data.network.models.requests.StringJsonRequest

class AcceptOrRejectRoleRequest(private val decision: Boolean, role: String) :
    StringJsonRequest() {
    private val roles: ArrayList<String> = arrayListOf(role)
}
