/*
 * Maps a sort menu item id to a field path and a value: -1 for added date, laycan and status, and
 * 1 for weight and volume. Any other id leaves both null.
 */
package com.bribevan.data.network.models.requests

import com.bribevan.R

class MyCargoSortRequest(id: Int) : SortRequest() {

    init {
        when (id) {
            R.id.sort_added_date -> {
                field = "addedAt"
                value = -1
            }
            R.id.sort_laycan -> {
                field = "readinessDate"
                value = -1
            }
            R.id.sort_weight -> {
                field = "totalValues.weight"
                value = 1
            }
            R.id.sort_volume -> {
                field = "totalValues.volume"
                value = 1
            }
            R.id.sort_status_cargo -> {
                field = "status.weight"
                value = -1
            }
        }
    }
}
