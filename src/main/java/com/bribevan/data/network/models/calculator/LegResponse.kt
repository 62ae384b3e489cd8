/*
 * Describes one route leg, meaning its port or canal, its distance and LS distance, and its
 * totalDistance and totalLsDistance, read from JSON with _id mapped to id. It is Parcelable, so
 * writeToParcel and CREATOR must read and write in the same order. That order is the id, then the
 * port's own fields inline, then the four doubles.
 */
package com.bribevan.data.network.models.calculator

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LegResponse @JvmOverloads constructor(
    @SerializedName("_id") val id: String?,
    val port: PortOrCanalResponse,
    val distance: Double,
    val lsDistance: Double,
    val totalDistance: Double,
    val totalLsDistance: Double
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The port writes its fields directly into this parcel, so createFromParcel must call
        // PortOrCanalResponse.CREATOR at the same position to read them back.
        port.writeToParcel(parcel, flags)
        parcel.writeDouble(distance)
        parcel.writeDouble(lsDistance)
        parcel.writeDouble(totalDistance)
        parcel.writeDouble(totalLsDistance)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality uses only id, so two legs with the same id are equal even when their ports or
     * distances differ, and two legs with null ids are equal too.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || LegResponse::class.java != other::class.java) return false

        other as LegResponse
        return id == other.id
    }

    /**
     * Matches equals by hashing only id, and a null id hashes to 0.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LegResponse> {
            override fun createFromParcel(parcel: Parcel): LegResponse {
                return LegResponse(
                    parcel.readString(),
                    PortOrCanalResponse.CREATOR.createFromParcel(parcel),
                    parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble()
                )
            }

            override fun newArray(size: Int): Array<LegResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
