/*
 * A sort request that turns a selected sort option id into a server field name and a direction
 * value: 1 for ascending, -1 otherwise. Only `sortId` and `ascending` are written to a Parcel.
 * `createFromParcel` rebuilds the object through the constructor, which recomputes `field` and
 * `value`. So any new sort option needs a branch in the `when` for its field name to be set again
 * after parceling.
 */
package com.bribevan.data.network.models.requests

import android.os.Parcel
import android.os.Parcelable

import com.bribevan.R

class MainDeckSortRequest : SortRequest, Parcelable {

    val sortId: Int
    private val ascending: Boolean?

    constructor(sortId: Int, ascending: Boolean? = false) : super() {
        // Maps the selected sort option to the server-side field name
        when (sortId) {
            // An id not listed leaves `field` as `SortRequest`'s constructor set it.
            R.id.sort_added_date -> field = "updateAt"
            R.id.sort_capacity -> field = "capacity"
            R.id.sort_dwr -> field = "dwt"
            R.id.sort_laycan -> field = "readinessDate"
            R.id.sort_status_cargo -> field = "addedAt"
            R.id.sort_status_vessel -> field = "status"
            R.id.sort_volume -> field = "totalValues.volume"
            R.id.sort_weight -> field = "totalValues.weight"
        }
        // Both null and false give -1. Only `ascending == true` gives 1.
        value = if (ascending == true) 1 else -1
        this.sortId = sortId
        this.ascending = ascending
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sortId)
        // A presence flag keeps null apart from false. Both sort the same way, but `ascending`
        // comes back exactly as it was.
        if (ascending == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (ascending!!) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MainDeckSortRequest> {
        override fun createFromParcel(parcel: Parcel): MainDeckSortRequest {
            // Calls the constructor again, so `field` and `value` are derived anew rather than
            // read from the Parcel.
            return MainDeckSortRequest(
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MainDeckSortRequest?> {
            return arrayOfNulls(size)
        }
    }
}
