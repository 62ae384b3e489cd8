/*
 * Holds one port parsed from JSON by Gson, with its country, optional coordinates and optional
 * sub-ports, and passes it between Android components as a Parcelable. The private Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so adding or moving a
 * field means changing both together. Each nullable list is written as a presence flag, then a
 * size, then the elements. Equality compares every field while the hash uses only the id, and
 * DIFF_CALLBACK uses both to match list rows and spot changed content.
 */
package com.bribevan.data.network.models.responses.ports

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import androidx.recyclerview.widget.DiffUtil

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.SimpleReference

import app.contracts.AreaParentAware

class PortResponse(
    @SerializedName("_id")
    override val id: String?,
    override val name: String?,
    override val areaParent: Boolean,
    val unLoCode: String?,
    val country: SimpleReference,
    val coordinates: ArrayList<Double>?,
    @SerializedName("sub")
    val subPorts: List<SubPortResponse>?,
    val addedBy: String?
) : AreaParentAware, Parcelable {
    /**
     * Each read must match the write at the same position in writeToParcel; country has no
     * presence flag, so it is always read.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        country = SimpleReference.CREATOR.createFromParcel(parcel),
        coordinates =
        if (parcel.readInt() == 0) null else arrayListOf<Double>()
            .apply {
                // A 0 flag means the list was null; otherwise the next int is the count, so the
                // ints and doubles 1, 2, 12.5, 45.1 rebuild [12.5, 45.1].
                repeat(parcel.readInt()) {
                    add(parcel.readDouble())
                }
            },
        subPorts =
        if (parcel.readInt() == 0) null else parcel.run {
            arrayListOf<SubPortResponse>().apply {
                repeat(readInt()) {
                    // this@run is the Parcel itself, so each sub-port continues reading from the
                    // shared stream position.
                    add(SubPortResponse.CREATOR.createFromParcel(this@run))
                }
            }
        },
        parcel.readString()
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PortResponse

        if (id != other.id) return false
        if (name != other.name) return false
        if (areaParent != other.areaParent) return false
        if (unLoCode != other.unLoCode) return false
        if (country != other.country) return false
        if (coordinates != other.coordinates) return false
        if (subPorts != other.subPorts) return false
        if (addedBy != other.addedBy) return false

        return true
    }

    /**
     * Only the id is hashed, which stays consistent with equals because equal objects must have
     * equal ids; a null id hashes to 0.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun toString() =
        name.orEmpty()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(if (areaParent) 1 else 0)
        parcel.writeString(unLoCode)
        country.writeToParcel(parcel, flags)
        if (coordinates == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.run {
                writeInt(coordinates.size)
                coordinates.forEach { writeDouble(it) }
            }
        }
        if (subPorts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.run {
                writeInt(subPorts.size)
                subPorts.forEach { it.writeToParcel(parcel, flags) }
            }
        }
        parcel.writeString(addedBy)
    }

    companion object {
        const val WWR = "WWR"

        @JvmField
        val CREATOR = object : Parcelable.Creator<PortResponse> {
            override fun createFromParcel(parcel: Parcel) =
                PortResponse(parcel)

            override fun newArray(size: Int) =
                arrayOfNulls<PortResponse>(size)
        }

        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PortResponse>() {
            // TextUtils.equals treats two null ids as the same item.
            override fun areItemsTheSame(oldItem: PortResponse, newItem: PortResponse) =
                TextUtils.equals(oldItem.id, newItem.id)

            override fun areContentsTheSame(oldItem: PortResponse, newItem: PortResponse) =
                oldItem == newItem
        }
    }
}
