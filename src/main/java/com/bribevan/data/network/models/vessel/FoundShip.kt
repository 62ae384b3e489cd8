/*
 * Describes a ship search result with a required id mapped from _id, plus an optional name,
 * imoNumber, exName, dwt and isMine flag. The parcel layout is four strings followed by
 * flag-prefixed dwt and isMine entries.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FoundShip(
        @SerializedName("_id")
        val id: String,
        val name: String? = null,
        val imoNumber: String? = null,
        val exName: String? = null,
        val dwt: Double? = null,
        val isMine: Boolean? = false
) : Parcelable, Serializable {
    /**
     * When isMine is present it takes two ints: 1 and then its value. So isMine=true is read from
     * 1, 1, and null from a single 0.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString(),
            source.readString(),
            source.readString(),
            if (source.readInt() == 0) null else source.readDouble(),
            if (source.readInt() == 0) null else (source.readInt() != 0)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeString(imoNumber)
        writeString(exName)
        when (dwt) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeDouble(dwt)
            }
        }
        // isMine defaults to false rather than null, but an explicitly passed null still parcels
        // as a lone 0.
        when (isMine) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt((if (isMine) 1 else 0))
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FoundShip> = object : Parcelable.Creator<FoundShip> {
            override fun createFromParcel(source: Parcel): FoundShip = FoundShip(source)
            override fun newArray(size: Int): Array<FoundShip?> = arrayOfNulls(size)
        }
    }
}
