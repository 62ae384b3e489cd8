/*
 * Holds four optional area figures under their JSON keys (a total plus weather-deck, tween-deck
 * and main-deck values) and round-trips them through a Parcel. Each value is written as a presence
 * flag and then, if present, a double. createFromParcel consumes each flag and value in the same
 * fixed order, so adding or reordering a field means changing both methods together.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

class Areas(
        @SerializedName("total") val total: Double? = null,

        @SerializedName("weatherDeck") val weatherDeck: Double? = null,

        @SerializedName("tweenDeck") val tweenDeck: Double? = null,

        @SerializedName("mainDeck") val mainDeck: Double? = null) : StringJsonRequest(),
        Serializable, Parcelable {

    // Each nullable value is preceded by a presence flag (0 = null, 1 = value follows)
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (total == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(total)
        }
        if (weatherDeck == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(weatherDeck)
        }
        if (tweenDeck == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(tweenDeck)
        }
        if (mainDeck == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(mainDeck)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Areas> {
        /**
         * Kotlin evaluates arguments left to right, so each flag read is immediately followed by
         * its double. For example, total = null and weatherDeck = 12.5 write 0, 1, 12.5, and the
         * reader returns null and then 12.5.
         */
        override fun createFromParcel(parcel: Parcel): Areas {
            return Areas(
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble())
        }

        override fun newArray(size: Int): Array<Areas?> {
            return arrayOfNulls(size)
        }
    }

}
