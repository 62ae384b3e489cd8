/*
 * Holds a vessel channel record that Gson parses from JSON, with @SerializedName mapping server
 * keys such as "_id", "vessel" and "open" to Kotlin names, and lets it pass between Android
 * components as a Parcelable. writeToParcel writes the fields in declaration order, and the Parcel
 * constructor reads them back in exactly that order, so the two must change together. Each
 * nullable object or Boolean is preceded by an int flag, 0 for null and 1 for present. The nested
 * ChannelStatus and UserStatus types have their own creators, which the outer read calls.
 */
package com.bribevan.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.cargo_request.cargo_details.CompanyResponse
import com.bribevan.data.network.models.responses.monitor.OpenPosition
import java.util.Date

/**
 * Only userStatus and userStatusBlurred are var, so they can be changed after parsing; every other
 * field is fixed once the object is built.
 */
data class VesselChannel(
    @SerializedName("_id") val id: String,
    val refNo: String,
    @SerializedName("vessel") val vesselId: String,
    val role: String? = null,
    @SerializedName("open") val openPosition: OpenPosition? = null,
    val company: CompanyResponse? = null,
    val addedBy: String,
    val status: ChannelStatus? = null,
    var userStatus: UserStatus? = null,
    var userStatusBlurred: Boolean? = false,
    val preferredCargo: String? = null,
    val maintenance: String? = null,
    val computedChannel: String? = null,
    val isClientRequest: Boolean? = false,
    val isAddedByUser: Boolean? = false,
    val hasOfferOrFreight: Boolean? = false,
    val realUser: RealUser? = null
) : Parcelable {
    /**
     * Rebuilds the object by reading values in the same order writeToParcel wrote them; one read
     * out of step shifts every later field. The !! on id, refNo, vesselId and addedBy throws
     * NullPointerException if a null string was written for them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        kotlin.run {
            // This is the presence flag: 0 means the writer saw null, and any other value means an
            // OpenPosition follows in the parcel.
            return@run if (parcel.readInt() == 0) {
                null
            } else {
                OpenPosition.CREATOR.createFromParcel(parcel)
            }
        },
        kotlin.run {
            return@run if (parcel.readInt() == 0) {
                null
            } else {
                CompanyResponse.CREATOR.createFromParcel(parcel)
            }
        },
        parcel.readString()!!,
        kotlin.run {
            return@run if (parcel.readInt() == 0) {
                null
            } else {
                ChannelStatus.CREATOR.createFromParcel(parcel)
            }
        },
        kotlin.run {
            return@run if (parcel.readInt() == 0) {
                null
            } else {
                UserStatus.CREATOR.createFromParcel(parcel)
            }
        },
        kotlin.run {
            // A nullable Boolean takes two ints, the presence flag and then the value. For
            // example, flag 1 with value 0 gives false, while flag 0 gives null and has no second
            // int.
            return@run if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt() != 0
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        kotlin.run {
            return@run if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt() != 0
            }
        },
        kotlin.run {
            return@run if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt() != 0
            }
        },
        kotlin.run {
            return@run if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt() != 0
            }
        },
        if (parcel.readInt() != 0) {
            RealUser.CREATOR.createFromParcel(parcel)
        } else {
            null
        }
    )

    /**
     * Writes the fields in declaration order; each field's layout must match the reader in the
     * Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(refNo)
        parcel.writeString(vesselId)
        parcel.writeString(role)
        if (openPosition == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            openPosition.writeToParcel(parcel, flags)
        }
        if (company == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            company.writeToParcel(parcel, flags)
        }
        parcel.writeString(addedBy)
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            status.writeToParcel(parcel, flags)
        }
        if (userStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // userStatus and userStatusBlurred are var properties, so the compiler does not
            // smart-cast them after the null check, which is why the explicit !! is needed.
            userStatus!!.writeToParcel(parcel, flags)
        }
        if (userStatusBlurred == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (userStatusBlurred!!) 1 else 0)
        }
        parcel.writeString(preferredCargo)
        parcel.writeString(maintenance)
        parcel.writeString(computedChannel)
        if (isClientRequest == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isClientRequest) 1 else 0)
        }
        if (isAddedByUser == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isAddedByUser) 1 else 0)
        }
        if (hasOfferOrFreight == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasOfferOrFreight) 1 else 0)
        }
        if (realUser == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            realUser.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Holds the channel end time, which is parcelled through Java serialization. The reader casts
     * readSerializable back to Date, so a stored null fails that non-null cast.
     */
    data class ChannelStatus(
        val end: Date
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readSerializable() as Date
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeSerializable(end)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ChannelStatus> {
            override fun createFromParcel(parcel: Parcel): ChannelStatus {
                return ChannelStatus(parcel)
            }

            override fun newArray(size: Int): Array<ChannelStatus?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Wraps a single status string that defaults to empty; readString may return null, and the
     * nullable field accepts it.
     */
    data class UserStatus(
        var status: String? = ""
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(status)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<UserStatus> {
            override fun createFromParcel(parcel: Parcel): UserStatus {
                return UserStatus(parcel)
            }

            override fun newArray(size: Int): Array<UserStatus?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Android uses this creator to rebuild a VesselChannel from a parcel and to allocate typed
     * arrays; newArray returns an array filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<VesselChannel> {
        override fun createFromParcel(parcel: Parcel): VesselChannel {
            return VesselChannel(parcel)
        }

        override fun newArray(size: Int): Array<VesselChannel?> {
            return arrayOfNulls(size)
        }
    }
}
