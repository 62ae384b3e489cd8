/*
 * Strength carries three optional values, maxTt, maxTween and maxWeather, as JSON under the same
 * names and can be passed as a Parcelable or by Java serialization.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

class Strength(
    @SerializedName("maxTt")
    val maxTt: Double? = null,
    @SerializedName("maxTween")
    val maxTween: Double? = null,
    @SerializedName("maxWeather")
    val maxWeather: Double? = null
) : StringJsonRequest(), Parcelable, Serializable {

    /**
     * Each value becomes an int flag, 0 for null or 1 followed by the double; for maxTt=3.0 with
     * the rest null, the parcel holds 1, 3.0, 0, 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (maxTt == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(maxTt)
        }
        if (maxTween == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(maxTween)
        }
        if (maxWeather == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(maxWeather)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Strength> = object : Parcelable.Creator<Strength> {
            override fun createFromParcel(parcel: Parcel): Strength {
                // Reads in write order; reading a double where a 0 flag was written, or skipping
                // one that was written, would shift every later field.
                return Strength(
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                )
            }

            override fun newArray(size: Int): Array<Strength?> {
                return arrayOfNulls(size)
            }
        }
    }
}
