/*
 * Maps a sort menu item id to a field and a value. Only the added-date and status ids set them,
 * both with -1; any other id leaves them null.
 */
package com.bribevan.data.network.models.requests

import com.bribevan.R

class MyVesselRequestsSortRequest(id: Int) : SortRequest() {

    init {
        when (id) {
            R.id.sort_added_date -> {
                field = "addedAt"
                value = -1
            }
            R.id.sort_status_cargo -> {
                field = "status.weight"
                value = -1
            }
        }
    }
}
