/*
 * Holds one channel entry of a vessel as parsed by Gson and moves it between Android components as
 * a Parcelable. SerializedName maps JSON keys such as _id, vessel, open and addedByUser onto these
 * properties. writeToParcel and CREATOR.createFromParcel are a pair that write and read every
 * field in the same fixed order, and each nullable object or Boolean is preceded by an int flag, 0
 * for null and 1 for present. Equality compares a subset of the fields, while hashing uses only
 * the id.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.cargo_request.cargo_details.CompanyResponse
import com.bribevan.data.network.models.responses.RealUser
import com.bribevan.data.network.models.responses.VesselChannel
import com.bribevan.data.network.models.responses.monitor.OpenPosition
import java.io.Serializable

/**
 * id, refNo, vesselId and addedBy are non-null, and createFromParcel reads them with !!, so a
 * parcel that holds null for any of them throws a NullPointerException on reading.
 */
class VesselChannelDetails(@SerializedName("_id") val id: String,
                           val refNo: String,
                           @SerializedName("vessel") val vesselId: String,
                           val role: String? = null,
                           @SerializedName("open") val openPosition: OpenPosition? = null,
                           val company: CompanyResponse? = null,
                           val addedBy: String,
                           val isClientRequest: Boolean,
                           @SerializedName("addedByUser") val isAddedByUser: Boolean,
                           val realUser: RealUser? = null,
                           val maintenance: String? = null,
                           val computedChannel: String? = null,
                           val preferredCargo: String? = null,
                           val hasOfferOrFreight: Boolean? = false,
                           val status: VesselChannel.ChannelStatus? = null,
                           val userStatus: VesselChannel.UserStatus? = null,
                           var userStatusBlurred: Boolean? = false) : Parcelable, Serializable {
    /**
     * Two instances are equal when id, refNo, role, openPosition, company, addedBy,
     * isClientRequest, isAddedByUser and realUser all match. vesselId, maintenance,
     * computedChannel, preferredCargo, hasOfferOrFreight, status, userStatus and userStatusBlurred
     * are not compared, so entries that differ only in those count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as VesselChannelDetails
        if (id != other.id) return false
        if (refNo != other.refNo) return false
        if (role != other.role) return false
        if (openPosition != other.openPosition) return false
        if (company != other.company) return false
        if (addedBy != other.addedBy) return false
        if (isClientRequest != other.isClientRequest) return false
        if (isAddedByUser != other.isAddedByUser) return false
        if (realUser != other.realUser) return false
        return true
    }

    /**
     * Hashing on id alone stays consistent with equals, because equal instances always share the
     * same id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The parcel carries no field names and is read back purely by position in createFromParcel,
     * so any change in order or encoding here must be mirrored there, or every later read shifts.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(refNo)
        out.writeString(vesselId)
        // writeString encodes null by itself, so nullable strings such as role need no flag int.
        out.writeString(role)
        // Flag 0 means null and nothing follows it; flag 1 is followed by the nested object's own
        // parcel data.
        if (openPosition == null) out.writeInt(0)
        else {
            out.writeInt(1)
            openPosition.writeToParcel(out, flags)
        }
        if (company == null) out.writeInt(0)
        else {
            out.writeInt(1)
            company.writeToParcel(out, flags)
        }
        out.writeString(addedBy)
        out.writeInt(if (isClientRequest) 1 else 0)
        out.writeInt(if (isAddedByUser) 1 else 0)
        if (realUser == null) out.writeInt(0)
        else {
            out.writeInt(1)
            realUser.writeToParcel(out, flags)
        }
        out.writeString(maintenance)
        out.writeString(computedChannel)
        out.writeString(preferredCargo)
        // A nullable Boolean takes one or two ints: null writes 0, false writes 1 then 0, and true
        // writes 1 then 1, so all three states survive the round trip.
        if (hasOfferOrFreight == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(if (hasOfferOrFreight) 1 else 0)
        }
        if (status == null) out.writeInt(0)
        else {
            out.writeInt(1)
            status.writeToParcel(out, flags)
        }
        if (userStatus == null) out.writeInt(0)
        else {
            out.writeInt(1)
            userStatus.writeToParcel(out, flags)
        }
        // The var property is copied into a local so Kotlin can smart-cast it to Boolean below; a
        // mutable property cannot be smart-cast.
        val userStatusBlurred = this.userStatusBlurred
        if (userStatusBlurred == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(if (userStatusBlurred) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VesselChannelDetails> {
            // Arguments are evaluated left to right, so the reads consume the parcel in the order
            // writeToParcel wrote it, and each flag is read before the value it guards.
            override fun createFromParcel(parcel: Parcel) = VesselChannelDetails(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else OpenPosition.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else CompanyResponse.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else RealUser.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else VesselChannel.ChannelStatus.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else VesselChannel.UserStatus.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<VesselChannelDetails>(size)
        }
    }
}
