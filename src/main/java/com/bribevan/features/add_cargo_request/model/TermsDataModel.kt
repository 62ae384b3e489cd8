/*
 * Bundles the contract terms of a cargo request and moves them through a Parcel. These are the
 * voyage contract, commission, deductible flag, standard and additional term lists, and an
 * optional settings set. writeToParcel and the Parcel constructor must keep the same field order,
 * because each read consumes exactly what the matching write produced.
 */
package com.bribevan.features.add_cargo_request.model

import android.os.Parcel
import android.os.Parcelable
import app.cargo.freight.VoyageTermModel
import com.bribevan.data.db.entities.VoyageContract
import com.bribevan.data.network.models.responses.authorization.SettingsContractResponse

data class TermsDataModel(val contract: VoyageContract,
                          val commission: Double,
                          val isDeductible: Boolean,
                          val standardTerms: ArrayList<VoyageTermModel>,
                          val additionalTerms: ArrayList<String>,
                          val termsSet: SettingsContractResponse?
                          ) : Parcelable {
    /**
     * Standard terms are read as a count followed by that many VoyageTermModel records, matching
     * the loop in writeToParcel. With two terms the parcel holds 2 and then two records, and the
     * list is presized to that count.
     */
    constructor(parcel: Parcel) : this(
        VoyageContract.CREATOR.createFromParcel(parcel),
        parcel.readDouble(),
        parcel.readInt() != 0,
        parcel.readInt().let { size ->
            ArrayList<VoyageTermModel>(size).apply {
                repeat (size) {
                    add(VoyageTermModel.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.createStringArrayList()!!,
        if (parcel.readInt() == 0) null
            else SettingsContractResponse.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        contract.writeToParcel(parcel, flags)
        parcel.writeDouble(commission)
        parcel.writeInt(if (isDeductible) 1 else 0)
        parcel.writeInt(standardTerms.size)
        standardTerms.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeStringList(additionalTerms)
        // The settings set uses a 1 or 0 presence marker, so a null termsSet costs one int and is
        // restored as null.
        termsSet?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TermsDataModel> {
        override fun createFromParcel(parcel: Parcel) = TermsDataModel(parcel)
        override fun newArray(size: Int) = arrayOfNulls<TermsDataModel>(size)
    }
}
