/*
 * Bundles a vessel's full details with its list of channel entries, read from JSON through the
 * SerializedName keys, and parcels them as one unit. writeToParcel and createFromParcel share one
 * sequence: id, the details, a channel count, then each channel's own fields.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VesselDetailsWithChannels(@SerializedName("_id") val id: String,
                                     @SerializedName("vessel") val vesselDetails: VesselFullDetails,
                                     @SerializedName("channels") val channels: ArrayList<VesselChannelDetails>) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        // writeParcelable records the object's class name before its data, and readParcelable uses
        // that name with the given class loader to find the matching CREATOR.
        out.writeParcelable(vesselDetails, flags)
        out.writeInt(channels.size)
        // Channels are written with no per-element null flag, so every element must be non-null;
        // an empty list writes only the count 0 and reads back as an empty list.
        for (c in channels) c.writeToParcel(out, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VesselDetailsWithChannels> {
            override fun createFromParcel(parcel: Parcel): VesselDetailsWithChannels {
                val id = parcel.readString()
                val vesselDetails = parcel.readParcelable<VesselFullDetails>(VesselDetailsWithChannels::class.java.classLoader)
                val size = parcel.readInt()
                val channels = ArrayList<VesselChannelDetails>(size)
                for (i in 0 until size) channels.add(VesselChannelDetails.CREATOR.createFromParcel(parcel))
                // !! makes a missing id or details fail with a NullPointerException instead of
                // building an object whose non-null fields hold null.
                return VesselDetailsWithChannels(id!!, vesselDetails!!, channels)
            }

            override fun newArray(size: Int) = arrayOfNulls<VesselDetailsWithChannels>(size)
        }
    }
}
