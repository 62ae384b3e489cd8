/*
 * Fuel entry with an id, checked state, fuel type, quantity and price, sent as JSON and copied
 * through a Parcel or clone. JSON uses "_id" and "checked" for id and isChecked, and the defaults
 * are null, false and 0.0.
 */
package com.bribevan.data.network.models.tc_offer

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest

class Bunker(
    @SerializedName("_id")
    var id: String? = null,
    @SerializedName("checked")
    var isChecked: Boolean = false,
    var typeOfFuel: String? = null,
    var quantity: Double = 0.0,
    var price: Double = 0.0
) : StringJsonRequest(), Parcelable, Cloneable {
    companion object CREATOR : Parcelable.Creator<Bunker> {
        override fun createFromParcel(parcel: Parcel) = Bunker(
            id = parcel.readString(),
            isChecked = parcel.readInt() != 0,
            typeOfFuel = parcel.readString(),
            quantity = parcel.readDouble(),
            price = parcel.readDouble()
        )

        override fun newArray(size: Int): Array<out Bunker?> = arrayOfNulls(size)
    }

    /**
     * Shallow copy; on CloneNotSupportedException it falls back to a default Bunker.
     */
    public override fun clone(): Bunker {
        return try {
            super.clone() as Bunker
        } catch (e: CloneNotSupportedException) {
            Bunker()
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(destination: Parcel, flags: Int) {
        destination.apply {
            writeString(id)
            // The flag goes out as 1 or 0, and the reader treats any non-zero int as true, so the
            // field order must match createFromParcel.
            writeInt(if (isChecked) 1 else 0)
            writeString(typeOfFuel)
            writeDouble(quantity)
            writeDouble(price)
        }
    }
}
