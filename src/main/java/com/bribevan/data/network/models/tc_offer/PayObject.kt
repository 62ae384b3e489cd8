/*
 * Holds an amount with an optional currency, parcelled as a double followed by a nullable string
 * and copyable through clone.
 */
package com.bribevan.data.network.models.tc_offer

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest

class PayObject(

    var value: Double = 0.0,
    var currency: String? = null

) : Parcelable, StringJsonRequest(), Cloneable {

    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeDouble(value)
            writeString(currency)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A shallow copy is enough because a Double and a String cannot be changed in place; if
     * cloning is refused, the result is a zero amount with a null currency.
     */
    public override fun clone(): PayObject {
        return try {
            super.clone() as PayObject
        } catch (e: CloneNotSupportedException) {
            PayObject()
        }
    }

    companion object CREATOR : Parcelable.Creator<PayObject> {
        override fun createFromParcel(parcel: Parcel): PayObject {
            return PayObject(parcel)
        }

        override fun newArray(size: Int): Array<PayObject?> {
            return arrayOfNulls(size)
        }
    }
}
