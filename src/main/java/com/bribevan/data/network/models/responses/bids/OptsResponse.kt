/*
 * Holds the currency, time unit and terms options attached to a rate, with a default set and
 * Parcel support. writeToParcel and the private constructor must keep the same field order.
 */
package com.bribevan.data.network.models.responses.bids

import android.os.Parcel
import android.os.Parcelable

data class OptsResponse (var currency : String,
                         var timeUnit : String,
                         var terms : String) : Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OptsResponse> =
            object : Parcelable.Creator<OptsResponse> {
                override fun createFromParcel(parcel: Parcel): OptsResponse {
                    return OptsResponse(parcel)
                }

                override fun newArray(size: Int): Array<OptsResponse?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Builds a fresh instance on each call, so a caller can change its var fields without
         * affecting the defaults handed to anyone else.
         */
        fun getDefault () : OptsResponse {
            return OptsResponse(
                currency = "USD",
                timeUnit = "perDay",
                terms= "halfDispatch"
            )
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(currency)
        out.writeString(timeUnit)
        out.writeString(terms)
    }

    /**
     * A null string in the parcel makes !! throw.
     */
    private constructor(parcel: Parcel) : this(
        currency = parcel.readString()!!,
        timeUnit = parcel.readString()!!,
        terms = parcel.readString()!!
    )
}
