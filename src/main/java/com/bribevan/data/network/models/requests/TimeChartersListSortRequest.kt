/*
 * Sort body for the time-charter list with its own private field and value, serialized under those
 * names.
 */
package com.bribevan.data.network.models.requests

import com.google.gson.annotations.SerializedName
import com.bribevan.R

class TimeChartersListSortRequest(id: Int) : StringJsonRequest() {

    @SerializedName("field")
    private var field: String? = null

    @SerializedName("value")
    private var value: Int? = null

    init {
        when (id) {
            R.id.sort_added_date -> {
                field = "addedAt"
                value = -1
            }
            // The status id here sorts by "lastUpdate". Any id not listed leaves both properties
            // null.
            R.id.sort_status_cargo -> {
                field = "lastUpdate"
                value = -1
            }
        }
    }
}
