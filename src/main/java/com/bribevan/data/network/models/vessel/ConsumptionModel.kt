/*
 * Holds one fuel quantity and fuel type, which Gson maps from quantity and typeOfFuel. It parcels
 * them as a presence flag, the quantity if present, then the type string.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest

import java.io.Serializable

class ConsumptionModel(
        @SerializedName("quantity")var value: Double? = null,
        @SerializedName("typeOfFuel")var type: String? = null
) : StringJsonRequest(),Parcelable,Serializable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (value==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // The !! is needed because value is a var, so the compiler cannot smart-cast it after
            // the null check.
            parcel.writeDouble(value!!)
        }

        // writeString accepts null and readString returns it, so type needs no presence flag of
        // its own.
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConsumptionModel> {
        override fun createFromParcel(parcel: Parcel): ConsumptionModel {
            return ConsumptionModel(
                    if (parcel.readInt()==0) null else parcel.readDouble(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ConsumptionModel?> {
            return arrayOfNulls(size)
        }
    }
}
