/*
 * Request body that carries a list of group names for a vessel.
 */
package com.bribevan.data.network.models.requests

class SetVesselGroupsRequest(
    val groups: List<String>
) : StringJsonRequest()
