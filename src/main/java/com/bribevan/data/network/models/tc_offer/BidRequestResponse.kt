/*
 * Holds one bid request record for a charter offer, read from JSON by Gson, with the two boolean
 * fields mapped to their JSON keys through @SerializedName. It can be deep-copied and passed
 * between Android components as a Parcelable. clone starts from the data-class copy and swaps each
 * nested reference object for its own clone(). writeToParcel and CREATOR must stay in lockstep:
 * the creator reads values back in exactly the written order. Adding a field means adding it at
 * the same position in the constructor, the writer and the reader.
 */
package com.bribevan.data.network.models.tc_offer

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.SimpleReference
import com.bribevan.data.network.models.cargo_request.Terms
import com.bribevan.data.network.models.responses.bids.SubjectResponse
import java.util.Date

/**
 * CREATOR calls this constructor positionally, so the parameter order is part of the parcel
 * format. Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class BidRequestResponse(
    var message: String? = null,
    var charterer: SimpleReference? = null,
    var owner: SimpleReference? = null,
    var readinessDate : Date? = null,
    var cancellingDate : Date? = null,
    var duration : String? = null,
    var cargo : String? = null,
    @SerializedName(value = "imdgClass")
    var isImdgClass : Boolean = false,
    var quantityOfIMO : Int? = null,
    var comm : Double = 0.0,
    var contract : SimpleReference? = null,
    var redeliveryNotices : String? = null,
    var tradingExclusions : String? = null,
    var countriesAffectedByWar : String? = null,
    var tradingLimits : String? = null,
    var requisitionPeriod : Int? = null,
    var gracePeriod : Int? = null,
    var cleaningOfHolds : Double? = null,
    var servantsSupercargoMeals : Double? = null,
    var bankingDetails: BankingDetails? = null,
    var bunkers: BunkersObject?=null,
    @SerializedName(value = "dryDocking")
    var isDryDocking: Boolean = false,
    var terms: Terms? = null,
    var ownerSubject: SubjectResponse? = null,
    var chartererSubject: SubjectResponse?=null,
    var hirePerDay: PayObject?=null,
    var ilhoc: PayObject?=null,
    var cve: PayObject?=null,
    var redeliveryPlace: PlaceResponse?=null,
    var deliveryPlace: PlaceResponse?=null,

    ):Cloneable,Parcelable{
    /**
     * Produces a copy whose nested reference objects are separate instances from the original's.
     * Changing them on the copy therefore leaves the source untouched, to the extent each nested
     * clone() copies its own contents.
     */
    public override fun clone(): BidRequestResponse {
        // copy() copies each property value, so nested objects start out shared with the original
        // until they are replaced below. String and Date fields stay shared references.
        val cloned = copy()
        cloned.charterer = charterer?.clone()
        cloned.owner = owner?.clone()
        cloned.contract=contract?.clone()
        cloned.bankingDetails= bankingDetails?.clone()
        cloned.bunkers= bunkers?.clone()
        cloned.terms= terms?.clone()
        cloned.ownerSubject=ownerSubject?.clone()
        cloned.chartererSubject=chartererSubject?.clone()
        cloned.hirePerDay=hirePerDay?.clone()
        cloned.ilhoc=ilhoc?.clone()
        cloned.cve=cve?.clone()
        cloned.redeliveryPlace=redeliveryPlace?.clone()
        cloned.deliveryPlace=deliveryPlace?.clone()

        return cloned
    }

    /**
     * 0 means none of the written values carry file descriptors.
     */
    override fun describeContents() = 0

    // Nullable values are written as a presence flag (0 or 1) followed by the value itself
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // writeString and writeSerializable record null themselves, so strings and the two
            // dates need no presence flag.
            writeString(message)
            // A nested object is written inline through its own writeToParcel, right after its
            // flag. The reader must therefore use that type's CREATOR at the same position.
            charterer.let { if (it == null) writeInt(0) else { writeInt(1); it.writeToParcel(this, flags) } }
            owner.let { if (it == null) writeInt(0) else { writeInt(1); it.writeToParcel(this, flags) } }
            writeSerializable(readinessDate)
            writeSerializable(cancellingDate)
            writeString(duration)
            writeString(cargo)
            // Booleans go out as 1 or 0, and the reader turns them back with != 0.
            writeInt((if (isImdgClass) 1 else 0))
            // For example, quantityOfIMO = 5 writes the ints 1 and 5, while null writes a single
            // 0. The reader checks the flag before reading a value, so the stream stays aligned
            // either way.
            quantityOfIMO.let { if (it == null) writeInt(0) else { writeInt(1); writeInt(it) } }
            writeDouble(comm)
            contract.let { if (it == null) writeInt(0) else { writeInt(1); it.writeToParcel(this, flags) } }
            writeString(redeliveryNotices)
            writeString(tradingExclusions)
            writeString(countriesAffectedByWar)
            writeString(tradingLimits)
            requisitionPeriod.let { if (it == null) writeInt(0) else { writeInt(1); writeInt(it) } }
            gracePeriod.let { if (it == null) writeInt(0) else { writeInt(1); writeInt(it) } }
            // Same flag scheme for a nullable Double: a flag int, then writeDouble only when a
            // value is present.
            cleaningOfHolds.let { if (it == null) writeInt(0) else { writeInt(1); writeDouble(it) } }
            servantsSupercargoMeals.let { if (it == null) writeInt(0) else { writeInt(1); writeDouble(it) } }
            bankingDetails.let { if (it == null) writeInt(0) else { writeInt(1); it.writeToParcel(this, flags) } }
            bunkers.let { if (it == null) writeInt(0) else { writeInt(1); it.writeToParcel(this, flags) } }
            writeInt((if (isDryDocking) 1 else 0))
            terms.let { if (it == null) writeInt(0) else { writeInt(1); it.writeToParcel(this, flags) } }
            ownerSubject.let { if (it == null) writeInt(0) else { writeInt(1); it.writeToParcel(this, flags) } }
            chartererSubject.let { if (it == null) writeInt(0) else { writeInt(1); it.writeToParcel(this, flags) } }
            hirePerDay.let { if (it == null) writeInt(0) else { writeInt(1); it.writeToParcel(this, flags) } }
            ilhoc.let { if (it == null) writeInt(0) else { writeInt(1); it.writeToParcel(this, flags) } }
            cve.let { if (it == null) writeInt(0) else { writeInt(1); it.writeToParcel(this, flags) } }
            redeliveryPlace.let { if (it == null) writeInt(0) else { writeInt(1); it.writeToParcel(this, flags) } }
            // This is the final entry and must match the last constructor argument read in
            // createFromParcel.
            deliveryPlace.let { if (it == null) writeInt(0) else { writeInt(1); it.writeToParcel(this, flags) } }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BidRequestResponse> = object : Parcelable.Creator<BidRequestResponse> {
            // Kotlin evaluates the arguments left to right, so each flag readInt() is consumed
            // before its value, mirroring writeToParcel. The last argument tests != 0 rather than
            // == 0, which is the same check written the other way round.
            override fun createFromParcel(source: Parcel): BidRequestResponse = BidRequestResponse(
                    source.readString(),
                    if (source.readInt() == 0) null else SimpleReference.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else SimpleReference.CREATOR.createFromParcel(source),
                    source.readSerializable() as Date?,
                    source.readSerializable() as Date?,
                    source.readString(),
                    source.readString(),
                    source.readInt() != 0,
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readDouble(),
                    if (source.readInt() == 0) null else SimpleReference.CREATOR.createFromParcel(source),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else source.readDouble(),
                    if (source.readInt() == 0) null else source.readDouble(),
                    if (source.readInt() == 0) null else BankingDetails.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else BunkersObject.CREATOR.createFromParcel(source),
                    source.readInt() != 0,
                    if (source.readInt() == 0) null else Terms.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else SubjectResponse.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else SubjectResponse.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else PayObject.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else PayObject.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else PayObject.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else PlaceResponse.CREATOR.createFromParcel(source),
                    if (source.readInt() != 0) PlaceResponse.CREATOR.createFromParcel(source) else null
            )
            // Returns an array of the requested size filled with nulls, for Parcel to populate
            // when reading typed arrays.
            override fun newArray(size: Int): Array<BidRequestResponse?> = arrayOfNulls(size)
        }
    }


}
