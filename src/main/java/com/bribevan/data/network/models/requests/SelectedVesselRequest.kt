/*
 * Request body with a delete flag and a list of selected vessel ids.
 */
package com.bribevan.data.network.models.requests

class SelectedVesselRequest(
    val delete: Boolean,
    val selectedVessels: List<String>
) : StringJsonRequest()
