/*
 * Holds the two hatch values valueL and valueB, exchanged in JSON as "l" and "b", and parcels them
 * as two optional doubles. Each value is a presence int followed by the double only when present,
 * and createFromParcel reads them in the order they were written: L before B.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

class HatchModel(
        @SerializedName("l")
        var valueL: Double? = null,

        @SerializedName("b")
        var valueB: Double? = null

): StringJsonRequest(), Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // A null valueL writes just 0, so the reader skips its double; 12.5 writes 1 then 12.5.
        if (valueL == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(valueL!!)
        }

        if (valueB == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(valueB!!)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HatchModel> {
        override fun createFromParcel(parcel: Parcel): HatchModel {
            return HatchModel(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble())
        }

        override fun newArray(size: Int): Array<HatchModel?> {
            return arrayOfNulls(size)
        }
    }

}
