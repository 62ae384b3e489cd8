/*
 * Carries one time-charter offer as read from JSON, with the "_id" key mapped to id, and lets it
 * pass between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * list the fields in the same order: eleven strings, then the meals double, then the nested bids.
 */
package com.bribevan.data.network.models.tc_offer

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class OfferResponse(
    @SerializedName("_id") val id: String,
    val endAt: String,
    val addedAt: String,
    val offerCreator: String,
    val vessel: String,
    val name: String,
    val imoNumber: String,
    val vesselRequest: String,
    val refNo: String,
    private val requestCreator: String,
    val status: String,
    val servantsSupercargoMeals: Double,
    val bids: BidsResponse
) : Parcelable {
    /**
     * Each readString result is forced non-null with !!, so a parcel holding a null string at any
     * of these positions throws NullPointerException instead of building the object.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        BidsResponse.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(endAt)
        parcel.writeString(addedAt)
        parcel.writeString(offerCreator)
        parcel.writeString(vessel)
        parcel.writeString(name)
        parcel.writeString(imoNumber)
        parcel.writeString(vesselRequest)
        parcel.writeString(refNo)
        parcel.writeString(requestCreator)
        parcel.writeString(status)
        parcel.writeDouble(servantsSupercargoMeals)
        // Bids are written inline with no presence flag, which matches the unconditional CREATOR
        // read in the constructor.
        bids.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OfferResponse> {
        override fun createFromParcel(parcel: Parcel): OfferResponse {
            return OfferResponse(parcel)
        }

        override fun newArray(size: Int): Array<OfferResponse?> {
            return arrayOfNulls(size)
        }
    }
}
