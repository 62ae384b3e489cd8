/*
 * Represents a freight quote of value, term, method and currency, all optional and mutable, with
 * data-class equality and copy, a shallow clone and Parcel writing in the order value, term,
 * method, currency.
 */
package com.bribevan.data.network.models.cargo_request.cargo_details

import android.os.Parcel
import android.os.Parcelable

data class FreightResponse(
        var value: Double? = null,
        var term: String? = null,
        var method: String? = null,
        var currency: String? = null
) : Parcelable, Cloneable {
    /**
     * A response counts as empty when every field is null.
     */
    fun isEmpty() = value == null && term == null && method == null && currency == null
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (value == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // Because value is a mutable property, Kotlin cannot smart-cast it after the null
            // check, hence the !! here.
            parcel.writeDouble(value!!)
        }
        parcel.writeString(term)
        parcel.writeString(method)
        parcel.writeString(currency)
    }

    override fun describeContents(): Int {
        return 0
    }

    public override fun clone(): FreightResponse {
        try {
            // Shallow copy; reassigning a field on the copy leaves the original unchanged, because
            // each object holds its own references.
            return super.clone() as FreightResponse
        } catch (e: CloneNotSupportedException) {
            // Not reached while the class implements Cloneable; the checked exception is turned
            // into an error rather than declared.
            throw InternalError()
        }
    }

    companion object CREATOR : Parcelable.Creator<FreightResponse> {
        override fun createFromParcel(parcel: Parcel): FreightResponse {
            // Mirrors the write order: a presence int and a double for value, then the three
            // strings, which may be null.
            return FreightResponse(
                    if (parcel.readInt() == 0) null else
                        parcel.readDouble(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<FreightResponse?> {
            return arrayOfNulls(size)
        }
    }
}
