/*
 * Represents one freight request for a vessel: its cargo request, an optional bid and freight, a
 * status and an expiry flag. It can be sent in a Parcel and compared in a RecyclerView list. The
 * Parcel constructor reads exactly what writeToParcel wrote, in the same order. Nested
 * CargoRequest, Freight and Status data is written inline in the same stream by their own parcel
 * code.
 */
package com.bribevan.data.network.models.my_vessel_freight_requests

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil

data class MyVesselFreightRequest(
    val _id: String,
    val refNo: String,
    val vessel: String,
    val name: String,
    val imoNumber: String,
    val cargoRequest: CargoRequest,
    val bidId: String?,
    val freight: Freight?,
    val status: Status,
    val isExpired: Boolean
) : Parcelable {
    /**
     * CargoRequest and Status are read with no presence flag because they are non-null. Freight is
     * read only after a nonzero flag, matching the 1 or 0 written before it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        CargoRequest(parcel),
        parcel.readString(),
        if(parcel.readInt() != 0) Freight(parcel) else null,
        Status(parcel),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(refNo)
        parcel.writeString(vessel)
        parcel.writeString(name)
        parcel.writeString(imoNumber)
        cargoRequest.writeToParcel(parcel, flags)
        parcel.writeString(bidId)
        if (freight != null){
           parcel.writeInt(1)
            freight.writeToParcel(parcel, flags)
        } else parcel.writeInt(0)

        status.writeToParcel(parcel, flags)
        parcel.writeInt(if (isExpired) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MyVesselFreightRequest> =
            object : Parcelable.Creator<MyVesselFreightRequest> {
                override fun createFromParcel(parcel: Parcel): MyVesselFreightRequest {
                    return MyVesselFreightRequest(parcel)
                }

                override fun newArray(size: Int): Array<MyVesselFreightRequest?> {
                    return arrayOfNulls(size)
                }
            }

        var DIFF_CALLBACK: DiffUtil.ItemCallback<MyVesselFreightRequest> = object : DiffUtil.ItemCallback<MyVesselFreightRequest>() {
            override fun areItemsTheSame(
                oldItem: MyVesselFreightRequest,
                newItem: MyVesselFreightRequest
            ): Boolean {
                // Two rows count as the same item when their _id strings match, even if other
                // fields changed.
                return TextUtils.equals(oldItem._id, newItem._id)
            }

            override fun areContentsTheSame(
                oldItem: MyVesselFreightRequest,
                newItem: MyVesselFreightRequest
            ): Boolean {
                // Data class equality compares all ten properties, including nested CargoRequest,
                // Freight and Status through their own equals. A change anywhere triggers a
                // rebind.
                return oldItem == newItem
            }
        }
    }

}
