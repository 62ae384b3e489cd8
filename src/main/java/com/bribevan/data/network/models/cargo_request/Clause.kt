/*
 * Holds a name and value string pair that can be passed between Android components in a Parcel and
 * also be Java-serialized.
 */
package com.bribevan.data.network.models.cargo_request

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

data class Clause(
        var name: String? = null,
        var value: String? = null
) : StringJsonRequest(), Parcelable, Serializable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Clause> {
            // Reads the two strings in the same order writeToParcel wrote them, name first;
            // swapping either side would exchange the name and the value.
            override fun createFromParcel(parcel: Parcel) = Clause(
                    parcel.readString(),
                    parcel.readString()
            )

            override fun newArray(size: Int): Array<Clause?> {
                return arrayOfNulls(size)
            }
        }
    }
}
