/*
 * Holds stackability settings for a cargo request (an optional tier count and three flags) and
 * extends StringJsonRequest. It can be passed as a Parcelable: writeToParcel and
 * CREATOR.createFromParcel must use the same field order, which is a tiers presence flag, the
 * optional tiers value, then dunnaging, nested and value as 0/1 ints.
 */
package com.bribevan.data.network.models.cargo_request

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

data class Stackable (
    var tiers: Int? = null,
    val dunnaging: Boolean = false,
    val nested: Boolean = false,
    var value: Boolean = false
) : StringJsonRequest(), Parcelable, Serializable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A leading 0 or 1 records whether a tiers value follows, so null is kept through the
        // round trip: tiers = 3 writes 1 then 3, while tiers = null writes only 0.
        if(tiers == null)
            out.writeInt(0)
        else{
            out.writeInt(1)
            out.writeInt(tiers!!)
        }
        out.writeInt(if(dunnaging) 1 else 0)
        out.writeInt(if(nested) 1 else 0)
        out.writeInt(if(value) 1 else 0)
    }

    companion object CREATOR: Parcelable.Creator<Stackable> {
        /**
         * Named arguments are evaluated in the order written, which matches the write order, and
         * the second readInt for tiers runs only when the presence flag is nonzero.
         */
        override fun createFromParcel(parcel: Parcel) = Stackable(
            tiers =  if(parcel.readInt() == 0) null else parcel.readInt(),
            dunnaging = parcel.readInt() != 0,
            nested = parcel.readInt() != 0,
            value = parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<Stackable?> = arrayOfNulls(size)
    }
}
