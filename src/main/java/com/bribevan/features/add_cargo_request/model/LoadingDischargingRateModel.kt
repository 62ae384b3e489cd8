/*
 * Holds the loading and discharging rate settings of a cargo request as one mutable record and
 * moves it through an Android Parcel. Each half has a flag, an optional rate and four optional
 * strings. A Parcel stores no field names, so writeToParcel and the Parcel constructor must visit
 * all twelve fields in the same order. CREATOR is what the framework calls to rebuild an instance.
 */
package com.bribevan.features.add_cargo_request.model

import android.os.Parcel
import android.os.Parcelable

data class LoadingDischargingRateModel(
    var isLoadingSqd: Boolean = false,
    var loadingRate: Double? = null,
    var loadingDimension: String? = null,
    var loadingSpeed: String? = null,
    var loadingTerm: String? = null,
    var loadingAbbreviation: String? = null,
    var isDischargingSqd: Boolean = false,
    var dischargingRate: Double? = null,
    var dischargingDimension: String? = null,
    var dischargingSpeed: String? = null,
    var dischargingTerm: String? = null,
    var dischargingAbbreviation: String? = null,
) : Parcelable {
    /**
     * Reads the fields back in the order writeToParcel wrote them: for each half a boolean int,
     * then a presence int that decides whether a double follows, then four strings.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isLoadingSqd) 1 else 0)
        // A nullable Double has no direct Parcel form, so the value is preceded by 1 and null is
        // written as a lone 0. For example, a rate of 2.5 becomes 1 and then 2.5, while null
        // becomes just 0.
        loadingRate?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(loadingDimension)
        parcel.writeString(loadingSpeed)
        parcel.writeString(loadingTerm)
        parcel.writeString(loadingAbbreviation)
        parcel.writeInt(if (isDischargingSqd) 1 else 0)
        dischargingRate?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(dischargingDimension)
        parcel.writeString(dischargingSpeed)
        parcel.writeString(dischargingTerm)
        parcel.writeString(dischargingAbbreviation)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LoadingDischargingRateModel> {
        override fun createFromParcel(parcel: Parcel) = LoadingDischargingRateModel(parcel)
        override fun newArray(size: Int) = arrayOfNulls<LoadingDischargingRateModel?>(size)
    }
}
