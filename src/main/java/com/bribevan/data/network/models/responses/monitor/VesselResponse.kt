/*
 * Holds one vessel entry as Gson decodes it from a JSON response. It can be passed between Android
 * components as a Parcel and can feed a RecyclerView list through DiffUtil. writeToParcel and
 * CREATOR.createFromParcel must visit the fields in the same order, and each nullable number,
 * Boolean or nested object is preceded by a 0/1 int that tells the reader whether a value follows.
 * equals and hashCode look at a chosen subset of fields, and DIFF_CALLBACK builds on the ids and
 * on equals. The private, mutable addedByUser flag is filled in after decoding by setAddedByUser
 * and read back through isAddedByUser.
 */
package com.bribevan.data.network.models.responses.monitor

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import androidx.recyclerview.widget.DiffUtil

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.vessel.Changes
import com.bribevan.data.network.models.vessel.DisponentOwner
import com.bribevan.data.network.models.vessel.Rating
import com.bribevan.data.network.models.vessel.UserGroups

import app.contracts.Identifiable

import java.util.Date

/**
 * Gson fills id from the JSON key "_id" and vesselId from "vessel"; the other properties use their
 * Kotlin names as keys.
 */
class VesselResponse(
    @SerializedName("_id")
    override val id: String,
    @SerializedName("vessel")
    val vesselId: String,
    override val name: String?,
    val vesselRequestId: String? = null,
    val imoNumber: String? = null,
    val addedAt: Date? = null,
    val updateAt: Date? = null,
    val typeByPurpose: String? = null,
    val typeByConstruction: String? = null,
    val dwt: Double? = null,
    val capacity: Double? = null,
    val gear: List<String>? = null,
    private var addedByUser: Boolean? = null,
    var addedByUserId: String? = null,
    val refNo: String? = null,
    val clientRefNo: String? = null,
    val open: OpenPosition? = null,
    val status: VesselStatusResponse? = null,
    val fullTextSearch: String? = null,
    val onRoute: OnRouteResponse? = null,
    val channelUserStatus: ChannelUserStatus? = null,
    val channelUserStatusBlurred: Boolean? = false,
    val rating: Rating? = null,
    val disponentOwner: DisponentOwner? = null,
    val maintenance: String? = null,
    val changes: Changes? = null,
    val vesselUserGroups: UserGroups? = null,
    @SerializedName("isClientRequest")
    val isClientRequest: Boolean = false,
    @SerializedName("computedChannel")
    val computedChannel: String? = null,
) : Identifiable, Parcelable {

    companion object {

        /**
         * Two rows count as the same item only when both id and vesselId match. Their contents
         * count as unchanged whenever equals holds, so a change confined to fields that equals
         * skips, such as rating or changes, is not reported as a content change.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<VesselResponse>() {
            override fun areContentsTheSame(oldItem: VesselResponse, newItem: VesselResponse) = oldItem == newItem

            override fun areItemsTheSame(oldItem: VesselResponse, newItem: VesselResponse): Boolean {
                return TextUtils.equals(oldItem.id, newItem.id) && TextUtils.equals(oldItem.vesselId, newItem.vesselId)
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<VesselResponse> {
            // Reads values back in the exact order writeToParcel wrote them, and the constructor
            // takes them by position. Swapping two adjacent String reads would still compile but
            // would put data in the wrong fields. For a nullable value, a leading 0 means null and
            // any other int means the value follows. addedByUser and channelUserStatusBlurred add
            // a second int where non-zero means true. The !! on the first two strings holds
            // because id and vesselId are non-null when written.
            override fun createFromParcel(parcel: Parcel): VesselResponse {
                return VesselResponse(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readSerializable() as Date?,
                    parcel.readSerializable() as Date?,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.createStringArrayList(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else OpenPosition.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else VesselStatusResponse.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else OnRouteResponse.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ChannelUserStatus.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else Rating.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else DisponentOwner.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Changes.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else UserGroups.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0,
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<VesselResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A null flag reads as false; the flag stays null until setAddedByUser runs with a known
     * addedByUserId.
     */
    val isAddedByUser: Boolean
        get() = addedByUser == true

    /**
     * Leaves out channelUserStatus, channelUserStatusBlurred, rating, disponentOwner, maintenance,
     * changes and vesselUserGroups, so two entries that differ only there are equal. Nested status
     * values compare through VesselStatusResponse, which does not override equals, so two of them
     * match only when they are the same instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VesselResponse

        if (id != other.id) return false
        if (vesselId != other.vesselId) return false
        if (name != other.name) return false
        if (vesselRequestId != other.vesselRequestId) return false
        if (imoNumber != other.imoNumber) return false
        if (addedAt != other.addedAt) return false
        if (updateAt != other.updateAt) return false
        if (typeByPurpose != other.typeByPurpose) return false
        if (typeByConstruction != other.typeByConstruction) return false
        if (dwt != other.dwt) return false
        if (capacity != other.capacity) return false
        if (gear != other.gear) return false
        // Because addedByUser takes part, calling setAddedByUser with another uid can change
        // whether this object equals an earlier copy.
        if (addedByUser != other.addedByUser) return false
        if (addedByUserId != other.addedByUserId) return false
        if (refNo != other.refNo) return false
        if (clientRefNo != other.clientRefNo) return false
        if (open != other.open) return false
        if (status != other.status) return false
        if (fullTextSearch != other.fullTextSearch) return false
        if (onRoute != other.onRoute) return false
        if (isClientRequest != other.isClientRequest) return false
        if (computedChannel != other.computedChannel) return false

        return true
    }

    // Only updates the flag when the id of the user who added the vessel is known.
    fun setAddedByUser(uid: String?) {
        if (this.addedByUserId != null) {
            // TextUtils.equals treats null and non-null as different, so a null uid gives false.
            // For example, with addedByUserId "a", uid "a" gives true and uid "b" gives false.
            this.addedByUser = TextUtils.equals(this.addedByUserId, uid)
        }
    }

    /**
     * Mixes only id, vesselId, vesselRequestId, imoNumber and refNo with the usual factor 31,
     * counting null as 0. Each of these also takes part in equals, so equal objects always share a
     * hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + vesselId.hashCode()
        result = 31 * result + (vesselRequestId?.hashCode() ?: 0)
        result = 31 * result + (imoNumber?.hashCode() ?: 0)
        result = 31 * result + (refNo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Returns the empty string when name is null, so string conversion never yields "null".
        return name ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings and the string list go in directly because Parcel encodes their null itself. Each
     * nullable Double, Boolean or nested Parcelable gets a 0 for null, or a 1 followed by its
     * value. For example, dwt = 52000.0 writes 1 then 52000.0, while a null dwt writes just 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(vesselId)
        parcel.writeString(name)
        parcel.writeString(vesselRequestId)
        parcel.writeString(imoNumber)
        // Dates go as Serializable objects, which keeps null and comes back as a Date through the
        // cast in CREATOR.
        parcel.writeSerializable(addedAt)
        parcel.writeSerializable(updateAt)
        parcel.writeString(typeByPurpose)
        parcel.writeString(typeByConstruction)
        if (dwt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(dwt)
        }
        if (capacity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(capacity)
        }
        parcel.writeStringList(gear)
        // A nullable Boolean takes two ints, which keeps its three states apart: null writes 0,
        // true writes 1 then 1, and false writes 1 then 0.
        if (addedByUser == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (addedByUser == true) 1 else 0)
        }
        parcel.writeString(addedByUserId)
        parcel.writeString(refNo)
        parcel.writeString(clientRefNo)
        if (open == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Nested objects write themselves into the same stream, so their layout must match
            // what their own CREATOR reads, or every later field shifts.
            open.writeToParcel(parcel, flags)
        }
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            status.writeToParcel(parcel, flags)
        }
        parcel.writeString(fullTextSearch)
        if (onRoute == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            onRoute.writeToParcel(parcel, flags)
        }
        if (channelUserStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            channelUserStatus.writeToParcel(parcel, flags)
        }
        if (channelUserStatusBlurred == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (channelUserStatusBlurred == true) 1 else 0)
        }
        if (rating == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            rating.writeToParcel(parcel, flags)
        }
        if (disponentOwner == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            disponentOwner.writeToParcel(parcel, flags)
        }
        parcel.writeString(maintenance)
        if (changes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            changes.writeToParcel(parcel, flags)
        }
        if (vesselUserGroups == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            vesselUserGroups.writeToParcel(parcel, flags)
        }
        // isClientRequest is non-null, so it takes a single int with no presence marker; the
        // reader mirrors this with readInt() != 0.
        parcel.writeInt(if (isClientRequest) 1 else 0)
        parcel.writeString(computedChannel)
    }

    /**
     * Wraps a single non-null status string. CREATOR reads it back with !!, which holds because
     * the constructor never accepts null.
     */
    class ChannelUserStatus(
        val status: String
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ChannelUserStatus> {
                override fun createFromParcel(parcel: Parcel): ChannelUserStatus {
                    return ChannelUserStatus(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<ChannelUserStatus?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(status)
        }
    }
}
