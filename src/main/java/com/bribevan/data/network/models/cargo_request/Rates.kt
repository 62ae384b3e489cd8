/*
 * Bundles a loading Rate and a discharging Rate, builds them from the form's rate model, and
 * parcels them as two flagged, nested Rate records. createInstance always fills both sides, so
 * Rates built there can be cloned. clone dereferences both sides with !! and throws if either one
 * is null.
 */
package com.bribevan.data.network.models.cargo_request

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest
import com.bribevan.features.add_cargo_request.model.LoadingDischargingRateModel

data class Rates(
        val loading: Rate? = null,
        val discharging: Rate? = null
) : StringJsonRequest(), Parcelable, Cloneable {

    public override fun clone() =
            Rates(loading!!.clone(), discharging!!.clone())

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each side is written as a presence flag followed by Rate's own fields, loading first and
        // discharging second, in the order the CREATOR reads them back.
        if (loading == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            loading.writeToParcel(out, flags)
        }

        if (discharging == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            discharging.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Rates> {
            override fun createFromParcel(parcel: Parcel) = Rates(
                    if (parcel.readInt() == 0) null else Rate.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Rate.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int): Array<Rates?> {
                return arrayOfNulls(size)
            }
        }

        fun createInstance(rateModel: LoadingDischargingRateModel) =
                Rates(Rate().apply {
                    isCqd = rateModel.isLoadingSqd
                    // When a side is CQD, only the flag is set, and quantity, dimension and the
                    // text fields stay null. For example, isLoadingSqd true yields a loading
                    // Rate(isCqd=true) with every other field null.
                    if (!rateModel.isLoadingSqd) {
                        quantity = rateModel.loadingRate
                        dimension = rateModel.loadingDimension
                        setSpeed(rateModel.loadingSpeed)
                        setAbbreviation(rateModel.loadingAbbreviation)
                        setTerm(rateModel.loadingTerm)
                    }
                }, Rate().apply {
                    // The discharging side follows the same rule using its own fields.
                    isCqd = rateModel.isDischargingSqd
                    if (!rateModel.isDischargingSqd) {
                        quantity = rateModel.dischargingRate
                        dimension = rateModel.dischargingDimension
                        setSpeed(rateModel.dischargingSpeed)
                        setAbbreviation(rateModel.dischargingAbbreviation)
                        setTerm(rateModel.dischargingTerm)
                    }
                })
    }
}
