/*
 * Carries the full set of time-charter contract terms received from the network and lets Android
 * pass them between components as a Parcelable. writeToParcel flattens every property into the
 * parcel in declaration order. CREATOR.createFromParcel reads them back in exactly that order and
 * feeds the constructor by position. The two halves share nothing but this field order, so adding,
 * removing or reordering a property needs the same change in both places, or every later read
 * picks up the wrong bytes.
 */
package com.bribevan.data.network.models.contract

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.SimpleReference
import com.bribevan.data.network.models.cargo_request.Terms
import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.data.network.models.tc_offer.BankingDetails
import com.bribevan.data.network.models.tc_offer.BunkersObject
import com.bribevan.data.network.models.tc_offer.PayObject
import com.bribevan.data.network.models.tc_offer.PlaceResponse
import java.util.Date

/**
 * Every property is immutable. Only isImdgClass, comm, isDryDocking and isVesselReopen are
 * non-null, so these four are written without a presence flag.
 */
class TimeCharterContract(
    val message: String?,
    val charterer: SimpleReference?,
    val owner: SimpleReference?,
    val readinessDate: Date?,
    val cancellingDate: Date?,
    val duration: String?,
    val cargo: String?,
    val isImdgClass: Boolean,
    val quantityOfIMO: Int?,
    val comm: Double,
    val contract: SimpleReference?,
    val redeliveryNotices: String?,
    val tradingExclusions: String?,
    val countriesAffectedByWar: String?,
    val tradingLimits: String?,
    val requisitionPeriod : Int?,
    val gracePeriod : Int?,
    val cleaningOfHolds : Double?,
    val servantsSupercargoMeals : Double?,
    val bankingDetails: BankingDetails?,
    val bunkers: BunkersObject?,
    val isDryDocking: Boolean,
    val terms: Terms?,
    val ownerSubject: Subject?,
    val chartererSubject: Subject?,
    val hirePerDay: PayObject?,
    val ilhoc: PayObject?,
    val cve: PayObject?,
    val redeliveryPlace: PlaceResponse?,
    val deliveryPlace: PlaceResponse?,
    val offerCreator: String?,
    val vessel: String?,
    val name: String?,
    val imoNumber: String?,
    val vesselRequest: String?,
    val refNo: String?,
    val requestCreator: String?,
    val addedAt: String?,
    val role: String?,
    val fullContractFile: RemoteFile?,
    val status: Status?,
    val isVesselReopen: Boolean
) : Parcelable {
    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are written as a 0/1 presence flag followed by the value itself
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Parcel.writeString accepts null on its own, so the String fields here and below are
        // written without a separate presence flag.
        out.writeString(message)
        if (charterer == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // A nested Parcelable writes its own fields inline right after the flag, and
            // createFromParcel calls the matching CREATOR at the same point to consume them.
            charterer.writeToParcel(out, flags)
        }
        if (owner == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            owner.writeToParcel(out, flags)
        }
        // writeSerializable also handles a null Date itself, and the reader casts the result back
        // to Date?.
        out.writeSerializable(readinessDate)
        out.writeSerializable(cancellingDate)
        out.writeString(duration)
        out.writeString(cargo)
        // A Boolean travels as an Int, with 1 for true and 0 for false; the reader treats any
        // non-zero value as true.
        out.writeInt(if (isImdgClass) 1 else 0)
        if (quantityOfIMO == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // For example, quantityOfIMO = 5 writes the Ints 1 then 5, while null writes only 0,
            // so the two cases take different numbers of Ints.
            out.writeInt(quantityOfIMO)
        }
        // comm is non-null, so its Double is written bare, with no flag in front.
        out.writeDouble(comm)
        if (contract == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            contract.writeToParcel(out, flags)
        }
        out.writeString(redeliveryNotices)
        out.writeString(tradingExclusions)
        out.writeString(countriesAffectedByWar)
        out.writeString(tradingLimits)
        if (requisitionPeriod == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(requisitionPeriod)
        }
        if (gracePeriod == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(gracePeriod)
        }
        // Nullable Doubles use the same scheme as the nullable Ints above: the flag is written as
        // an Int and the value as a Double.
        if (cleaningOfHolds == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(cleaningOfHolds)
        }
        if (servantsSupercargoMeals == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(servantsSupercargoMeals)
        }
        if (bankingDetails == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            bankingDetails.writeToParcel(out, flags)
        }
        if (bunkers == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            bunkers.writeToParcel(out, flags)
        }
        out.writeInt(if (isDryDocking) 1 else 0)
        if (terms == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            terms.writeToParcel(out, flags)
        }
        if (ownerSubject == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            ownerSubject.writeToParcel(out, flags)
        }
        if (chartererSubject == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            chartererSubject.writeToParcel(out, flags)
        }
        if (hirePerDay == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            hirePerDay.writeToParcel(out, flags)
        }
        if (ilhoc == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            ilhoc.writeToParcel(out, flags)
        }
        if (cve == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            cve.writeToParcel(out, flags)
        }
        if (redeliveryPlace == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            redeliveryPlace.writeToParcel(out, flags)
        }
        if (deliveryPlace == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            deliveryPlace.writeToParcel(out, flags)
        }
        out.writeString(offerCreator)
        out.writeString(vessel)
        out.writeString(name)
        out.writeString(imoNumber)
        out.writeString(vesselRequest)
        out.writeString(refNo)
        out.writeString(requestCreator)
        out.writeString(addedAt)
        out.writeString(role)
        if (fullContractFile == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            fullContractFile.writeToParcel(out, flags)
        }
        if (status == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            status.writeToParcel(out, flags)
        }
        // This is the last value written, so it must also stay the last value read in
        // createFromParcel.
        out.writeInt(if (isVesselReopen) 1 else 0)


    }


    companion object CREATOR : Parcelable.Creator<TimeCharterContract> {
        override fun createFromParcel(parcel: Parcel): TimeCharterContract {
            // Arguments are read in constructor parameter order, which mirrors writeToParcel, and
            // each conditional readInt() consumes a presence flag before the value it guards. The
            // Status argument tests the flag as != 0 instead of == 0, which gives the same result
            // as the other flagged fields.
            return TimeCharterContract(
                parcel.readString(),
                if (parcel.readInt() == 0) null else SimpleReference.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else SimpleReference.CREATOR.createFromParcel(parcel),
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readDouble(),
                if (parcel.readInt() == 0) null else SimpleReference.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else BankingDetails.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else BunkersObject.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else Terms.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Subject.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Subject.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else PayObject.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else PayObject.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else PayObject.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else PlaceResponse.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else PlaceResponse.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else RemoteFile.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) Status.CREATOR.createFromParcel(parcel) else null,
                parcel.readInt() != 0)
        }

        /**
         * Creates an array of the requested size with every slot null, as Parcelable.Creator
         * expects.
         */
        override fun newArray(size: Int): Array<TimeCharterContract?> {
            return arrayOfNulls(size)
        }
    }

}
