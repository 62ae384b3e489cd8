/*
 * StackWeight carries four optional Double values, keyed 20hold, 20deck, 40hold and 40deck in
 * JSON, and can be passed as a Parcelable or by Java serialization. Each value is parcelled as an
 * int flag, followed by the double only when the flag is 1.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

class StackWeight(
    @SerializedName("20hold")
    val hold20: Double? = null,
    @SerializedName("20deck")
    val deck20: Double? = null,
    @SerializedName("40hold")
    val hold40: Double? = null,
    @SerializedName("40deck")
    val deck40: Double? = null,
) : StringJsonRequest(), Parcelable, Serializable {

    /**
     * The write order hold20, deck20, hold40, deck40 must match the argument order in
     * createFromParcel; with all four present, the parcel holds four ints and four doubles.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (hold20 == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(hold20)
        }
        if (deck20 == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(deck20)
        }
        if (hold40 == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(hold40)
        }
        if (deck40 == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(deck40)
        }
    }

    override fun describeContents(): Int = 0
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StackWeight> = object : Parcelable.Creator<StackWeight> {
            override fun createFromParcel(parcel: Parcel): StackWeight {
                return StackWeight(
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble()
                )
            }

            override fun newArray(size: Int): Array<StackWeight?> {
                return arrayOfNulls(size)
            }
        }
    }
}
