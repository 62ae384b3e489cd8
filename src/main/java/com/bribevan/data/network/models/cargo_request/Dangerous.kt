/*
 * Describes a dangerous-goods entry, a list of class numbers plus an integer UN number, and
 * flattens it into a Parcel and back.
 */
package com.bribevan.data.network.models.cargo_request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable
import java.util.ArrayList

class Dangerous(
        @SerializedName("class") var classNumber: ArrayList<Double>? = null,
        @SerializedName("unNumber") var unNumber: Int = 0
) : StringJsonRequest(), Parcelable, Serializable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A leading int flag (0 for null, 1 for present) lets a null list survive the round trip
        // as distinct from an empty one; for example, [3.0, 8.0] is written as 1, 2, 3.0, 8.0,
        // followed by the UN number.
        if (classNumber == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(classNumber!!.size)
            classNumber!!.forEach { out.writeDouble(it) }
        }
        out.writeInt(unNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Dangerous> {
            override fun createFromParcel(parcel: Parcel) = Dangerous(
                    if (parcel.readInt() == 0) null else ArrayList<Double>().apply {
                        repeat(parcel.readInt()) { add(parcel.readDouble()) }
                    },
                    parcel.readInt()
            )

            override fun newArray(size: Int): Array<Dangerous?> {
                return arrayOfNulls(size)
            }
        }
    }
}
