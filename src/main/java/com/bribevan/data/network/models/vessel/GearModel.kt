/*
 * Carries one gear entry's category, quantity, tonnage, outreach and combinable flag, and moves it
 * through an Android Parcel and back. Each nullable number is written as an int presence flag (0
 * or 1), followed by the value only when the flag is 1. Because of that, writeToParcel and
 * createFromParcel must keep the same field order.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

/**
 * Gson maps the type property to the JSON key "category"; the other properties keep their own
 * names.
 */
class GearModel(

    @SerializedName("category")
    var type : String? = null,

    var quantity: Int? = null,
    var tonnage: Double? = null,
    var outreach: Double? = null,
    var isCombinable : Boolean = false

): StringJsonRequest(), Parcelable, Serializable {


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)

        // A null quantity becomes the single int 0, and a quantity of 3 becomes the ints 1 then 3.
        if (quantity == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(quantity!!)
        }

        if (tonnage == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(tonnage!!)
        }

        if (outreach == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(outreach!!)
        }

        parcel.writeInt(if (isCombinable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GearModel> {

        /**
         * Values are read back in write order, and the boolean is restored as true for any nonzero
         * int.
         */
        override fun createFromParcel(parcel: Parcel): GearModel {
            return GearModel(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<GearModel?> {
            return arrayOfNulls(size)
        }

    }
}
