package com.bribevan.data.network.models.cargo_request

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * One page of a cargo's packing list: a named item with its dimensions, quantity and weights.
 * Every value is optional while the user fills the page in.
 */
data class PackingListItem(
    var name: String? = null,
    var length: Double? = null,
    var width: Double? = null,
    var height: Double? = null,
    var quantity: Double? = null,
    var weight: Double? = null,
    var totalWeight: Double? = null,
    var imdg: Double? = null,
    var grossWeight: Double? = null,
    var netWeight: Double? = null,
    var taraWeight: Double? = null,
    var area: Double? = null,
    var volume: Double? = null
) : Parcelable, Serializable {

    private fun numbers() = listOf(length, width, height, quantity, weight, totalWeight, imdg, grossWeight, netWeight, taraWeight, area, volume)

    /** A copy to edit without touching this item. */
    fun clone() = copy()

    /**
     * True when nothing was entered: no name and no value.
     */
    fun isEmpty() = name.isNullOrBlank() && numbers().all { it == null }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        numbers().forEach { dest.writeValue(it) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PackingListItem> = object : Parcelable.Creator<PackingListItem> {
            override fun createFromParcel(source: Parcel): PackingListItem {
                val name = source.readString()
                val v = List(12) { source.readValue(null) as Double? }
                return PackingListItem(name, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11])
            }
            override fun newArray(size: Int): Array<PackingListItem?> = arrayOfNulls(size)
        }
    }
}
