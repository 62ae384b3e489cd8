/*
 * Holds a place as an optional port reference plus a term string. It is parcelled as a presence
 * flag, then the reference if present, then the term, and clone deep-copies it.
 */
package com.bribevan.data.network.models.tc_offer

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.responses.monitor.SimplePortReference

class PlaceResponse(
    var region: SimplePortReference? = null,
    var term: String? = null
) : Parcelable, Cloneable {
    constructor(parcel: Parcel) : this(
        parcel.readInt().run {
            if (this == 0) {
                null
            } else {
                SimplePortReference.CREATOR.createFromParcel(parcel)
            }
        },
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            if (region == null) {
                writeInt(0)
            } else {
                writeInt(1)
                region!!.writeToParcel(parcel, flags)
            }
            writeString(term)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * After the shallow copy, region is replaced with its own clone so the copy's port reference
     * is separate; term is a String and stays shared.
     */
    public override fun clone(): PlaceResponse {
        return (try {
            super.clone() as PlaceResponse
        } catch (e: CloneNotSupportedException) {
            PlaceResponse()
        }).also {
            region?.let { region ->
                it.region = region.clone()
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<PlaceResponse> {
        override fun createFromParcel(parcel: Parcel): PlaceResponse {
            return PlaceResponse(parcel)
        }

        override fun newArray(size: Int): Array<PlaceResponse?> {
            return arrayOfNulls(size)
        }
    }
}
