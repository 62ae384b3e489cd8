/*
 * Carries four optional Double values (grain, bale, teu and feu) and serializes them to a Parcel.
 * Each value is written as a presence int followed by the double only when present. The creator
 * reads the four back in the same order, so both values and nulls round-trip unchanged.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class TweenDeck(
    val grain: Double? = null,
    val bale: Double? = null,
    val teu: Double? = null,
    val feu: Double? = null
) : Parcelable, Serializable {

    /**
     * For example, grain 1200.0 with the rest null writes 1, 1200.0, 0, 0, 0, and reading that
     * back gives TweenDeck(1200.0, null, null, null).
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (grain == null)  parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(grain)
        }

        if (bale == null)  parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(bale)
        }

        if (teu == null)  parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(teu)
        }

        if (feu == null)  parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(feu)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TweenDeck> {
            // The four reads must stay in grain, bale, teu, feu order to match writeToParcel.
            override fun createFromParcel(parcel: Parcel): TweenDeck {
                return TweenDeck(
                    parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                    parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                    parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                    parcel.readInt().let { if (it == 0) null else parcel.readDouble() }
                )
            }

            override fun newArray(size: Int): Array<TweenDeck?> {
                return arrayOfNulls(size)
            }
        }
    }
}
