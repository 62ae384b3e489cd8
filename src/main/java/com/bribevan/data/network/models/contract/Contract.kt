/*
 * Models a contract between a charterer subject and an owner subject. It carries reopen flags, an
 * optional vessel request, a cargo request, a role and a status, plus an optional contract file
 * and bill-of-lading id. Gson fills it from JSON, and it can pass through an Android Parcel.
 * writeToParcel flattens the fields in a fixed order and hands each nested object to its own
 * writeToParcel. CREATOR reads that same order back, so both lists must change together.
 */
package com.bribevan.data.network.models.contract

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.responses.RemoteFile

class Contract(
    @SerializedName("_id")
    val id: String,
    val addedAt: String?,
    val chartererSubject: Subject,
    val ownerSubject: Subject,
    val isVesselReopen: Boolean,
    val isCargoReopen: Boolean,
    val vesselRequest: VesselRequest?,
    val cargoRequest: CargoRequest,
    val role: String,
    val status: Status,
    val fullContractFile: RemoteFile?,
    @SerializedName("bl")
    val billOfLadingId: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(addedAt)
        chartererSubject.writeToParcel(parcel, flags)
        ownerSubject.writeToParcel(parcel, flags)
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats any non-zero
        // value as true.
        parcel.writeInt(if (isVesselReopen) 1 else 0)
        parcel.writeInt(if (isCargoReopen) 1 else 0)
        // A nullable nested object is written as a presence flag first: null writes only 0,
        // otherwise 1 then the object. For example, a null vesselRequest writes 0, and the reader
        // sees 0, returns null and goes straight on to cargoRequest.
        if (vesselRequest == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            vesselRequest.writeToParcel(parcel, flags)
        }
        cargoRequest.writeToParcel(parcel, flags)
        parcel.writeString(role)
        status.writeToParcel(parcel, flags)
        if (fullContractFile == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fullContractFile.writeToParcel(parcel, flags)
        }
        parcel.writeString(billOfLadingId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Contract> = object : Parcelable.Creator<Contract> {
            // Reads in exactly the write order; id and role use !!, so a parcel holding null there
            // throws on read.
            override fun createFromParcel(source: Parcel) = Contract(
                source.readString()!!,
                source.readString(),
                Subject.CREATOR.createFromParcel(source),
                Subject.CREATOR.createFromParcel(source),
                source.readInt() != 0,
                source.readInt() != 0,
                if (source.readInt() == 0) null else VesselRequest.CREATOR.createFromParcel(
                    source
                ),
                CargoRequest.CREATOR.createFromParcel(source),
                source.readString()!!,
                Status.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else RemoteFile.CREATOR.createFromParcel(
                    source
                ),
                source.readString()
            )

            override fun newArray(size: Int): Array<Contract?> = arrayOfNulls(size)
        }
    }
}
