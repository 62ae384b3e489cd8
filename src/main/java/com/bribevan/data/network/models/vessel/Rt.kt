/*
 * Rt holds six optional Double values that go out as JSON under their @SerializedName keys and can
 * also be passed as a Parcelable or through Java serialization. writeToParcel and
 * CREATOR.createFromParcel form a pair: each value is stored as an int flag, followed by the
 * double only when the flag is 1, and the reader consumes that sequence in the same field order.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

class Rt(
    @SerializedName("nt") val nt: Double? = null,
    @SerializedName("gt") val gt: Double? = null,
    @SerializedName("suezGt") val suezGt: Double? = null,
    @SerializedName("suezNt") val suezNt: Double? = null,
    @SerializedName("panamaNt") val panamaNt: Double? = null,
    @SerializedName("panamaGt") val panamaGt: Double? = null,
) : StringJsonRequest(), Parcelable, Serializable {

    /**
     * Fields are written in constructor order nt, gt, suezGt, suezNt, panamaNt, panamaGt; for
     * example nt=null, gt=12.5 starts the parcel with 0, 1, 12.5, with no double after the 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (nt == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(nt)
        }
        if (gt == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(gt)
        }
        if (suezGt == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(suezGt)
        }
        if (suezNt == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(suezNt)
        }
        if (panamaNt == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(panamaNt)
        }

        if (panamaGt == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(panamaGt)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Rt> = object : Parcelable.Creator<Rt> {
            override fun createFromParcel(parcel: Parcel): Rt {
                // The parcel carries no names, so these positional arguments must stay in the
                // write order, or a field silently receives another field's value.
                return Rt(
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble()
                )
            }

            override fun newArray(size: Int): Array<Rt?> {
                return arrayOfNulls(size)
            }
        }
    }
}
