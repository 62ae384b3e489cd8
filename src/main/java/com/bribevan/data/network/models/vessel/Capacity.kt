/*
 * Holds optional capacity figures plus a list of Summary entries and copies them through a Parcel.
 * Each of the five doubles is written as a presence flag followed by its value. The summary list
 * gets a flag, then its size, then each Summary written inline. createFromParcel reads everything
 * back in exactly that order, so the two methods must change together.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

class Capacity(
          @SerializedName("teu") val teu: Double? = null,

          @SerializedName("bale") val bale: Double? = null,

          @SerializedName("grain") val grain: Double? = null,

          @SerializedName("feu") val feu: Double? = null,

          @SerializedName("constant") val constant: Double? = null,

          val summary: List<Summary>? = null) : StringJsonRequest(),
          Serializable, Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (teu == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(teu)
        }
        if (bale == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(bale)
        }
        if (grain == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(grain)
        }
        if (feu == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(feu)
        }
        if (constant == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(constant)
        }
        if (summary == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The size comes before the elements so the reader knows how many Summary records to
            // pull. An empty list writes 1 then 0 and reads back as an empty list, not as null.
            out.writeInt(summary.size)
            for (i in 0 until summary.size) {
                summary.get(i).writeToParcel(out, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Capacity> {
        override fun createFromParcel(parcel: Parcel): Capacity {
            return Capacity(
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else ArrayList<Summary>().apply {
                        // The range bound readInt() is evaluated once, before the loop starts, so
                        // the count is consumed before any element. With a count of 2, the loop
                        // reads two Summary records and stops.
                        for (i in 0 until parcel.readInt()) {
                            add(Summary.CREATOR.createFromParcel(parcel))
                        }
                    })
        }

        override fun newArray(size: Int): Array<Capacity?> {
            return arrayOfNulls(size)
        }
    }

}
