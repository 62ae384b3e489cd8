/*
 * Speeds holds three optional values, eco, ballast and laden, which are sent as JSON and can be
 * passed as a Parcelable or by Java serialization. Each value is parcelled as an int presence
 * flag, followed by the double only when the value is present.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

class Speeds(
    @SerializedName("eco")
    val eco: Double? = null,
    @SerializedName("ballast")
    val ballast: Double? = null,
    @SerializedName("laden")
    val laden: Double? = null,

    ) : StringJsonRequest(), Parcelable, Serializable {

    /**
     * Because the fields are val, Kotlin smart-casts them to Double after the null check, so
     * writeDouble needs no !!.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (eco == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(eco)
        }
        if (ballast == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(ballast)
        }
        if (laden == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(laden)
        }
    }

    override fun describeContents(): Int = 0
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Speeds> = object : Parcelable.Creator<Speeds> {
            override fun createFromParcel(parcel: Parcel): Speeds {
                // Arguments follow eco, ballast, laden, the order writeToParcel used; for
                // ballast=null the reader sees 0 and moves straight to the next flag.
                return Speeds(
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble()
                )
            }

            override fun newArray(size: Int): Array<Speeds?> {
                return arrayOfNulls(size)
            }
        }
    }
}
