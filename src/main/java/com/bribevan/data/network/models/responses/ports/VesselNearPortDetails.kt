/*
 * Carries a vessel's particulars between components in a Parcel. writeToParcel writes the five
 * values with writeValue in constructor order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that order, so a null stays null.
 */
package com.bribevan.data.network.models.responses.ports

import android.os.Parcel
import android.os.Parcelable

/**
 * Particulars of a vessel found near a port: dead weight, capacity, type, gears and year of build.
 */
class VesselNearPortDetails(
    val dwt: Double? = null,
    val capacity: Double? = null,
    val type: String? = null,
    val gears: String? = null,
    val blt: Int? = null
) : Parcelable {

    constructor(source: Parcel) : this(
        source.readValue(null) as Double?,
        source.readValue(null) as Double?,
        source.readValue(null) as String?,
        source.readValue(null) as String?,
        source.readValue(null) as Int?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A field added or moved here must change the Parcel constructor the same way, or values
        // land in the wrong fields or fail their casts.
        listOf<Any?>(dwt, capacity, type, gears, blt).forEach { dest.writeValue(it) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VesselNearPortDetails> = object : Parcelable.Creator<VesselNearPortDetails> {
            override fun createFromParcel(source: Parcel): VesselNearPortDetails = VesselNearPortDetails(source)
            override fun newArray(size: Int): Array<VesselNearPortDetails?> = arrayOfNulls(size)
        }
    }
}
