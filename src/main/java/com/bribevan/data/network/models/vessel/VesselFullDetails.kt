/*
 * Extends VesselDetails with the technical, ownership and exclusion attributes of a vessel and
 * makes them parcelable. writeToParcel and CREATOR.createFromParcel must stay in step field by
 * field. Nested Parcelable objects and nullable Booleans get a 0/1 presence flag, and lists get a
 * flag plus a size. piClub, design and builderV2 go through Java serialization instead. Both the
 * primary and the secondary constructor build the superclass with an empty string.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable

open class VesselFullDetails(val registerClass: RegisterClass? = null,
                             val techEquipCertificate: TechEquipCertificate? = null,
                             val piClub: PiClub? = null,
                             val design: Design? = null,
                             val openHatch: Boolean? = false,
                             val boxShaped: Boolean? = false,
                             val isUserOwner: Boolean? = false,
                             val isVesselOwnerInSameCompany: Boolean? = false,
                             val hasMyExclusions: Boolean? = false,
                             val cargoExclusionsV2: ArrayList<Exclusion>? = null,
                             val tradingRestrictions: ArrayList<Exclusion>? = null,
                             val builderV2: Builder? = null,
                             val iacsRegister: Boolean? = false) : VesselDetails("") {
    /**
     * Ignores the given details and creates an instance with all default values.
     * @param vesselDetails single view vesselDetails
     */
    constructor(vesselDetails: VesselDetails) : this()

    /**
     * Only the properties declared in this class are written, and the order below is the contract
     * that createFromParcel reads back.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (registerClass == null) out.writeInt(0)
        else {
            out.writeInt(1)
            registerClass.writeToParcel(out, flags)
        }

        if (techEquipCertificate == null) out.writeInt(0)
        else {
            out.writeInt(1)
            techEquipCertificate.writeToParcel(out, flags)
        }

        // writeSerializable handles null on its own, so these fields need no presence flag;
        // readSerializable later restores them by Java deserialization.
        out.writeSerializable(piClub)
        out.writeSerializable(design)

        // For openHatch, null writes 0, false writes 1 then 0, and true writes 1 then 1; the other
        // nullable Booleans below use the same encoding.
        if (openHatch == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(if (openHatch) 1 else 0)
        }

        if (boxShaped == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(if (boxShaped) 1 else 0)
        }

        if (isUserOwner == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(if (isUserOwner) 1 else 0)
        }

        if (isVesselOwnerInSameCompany == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(if (isVesselOwnerInSameCompany) 1 else 0)
        }

        if (hasMyExclusions == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(if (hasMyExclusions) 1 else 0)
        }

        // A list of two exclusions writes 1, then 2, then the two Exclusion records. An empty list
        // writes 1 then 0 and is read back as an empty list, not as null.
        if (cargoExclusionsV2 == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(cargoExclusionsV2.size)
            for (e in cargoExclusionsV2) e.writeToParcel(out, flags)
        }

        if (tradingRestrictions == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(tradingRestrictions.size)
            for (e in tradingRestrictions) e.writeToParcel(out, flags)
        }

        // builderV2 is written after both lists, so its read in createFromParcel must also come
        // after them.
        out.writeSerializable(builderV2)

        if (iacsRegister == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(if (iacsRegister) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VesselFullDetails> {
            override fun createFromParcel(parcel: Parcel): VesselFullDetails {
                // The flag int is consumed first, and the nested CREATOR is called only when it
                // was 1, matching the branch taken when writing.
                val registerClass = if (parcel.readInt() == 0) null else RegisterClass.CREATOR.createFromParcel(parcel)
                val techEquipCertificate = if (parcel.readInt() == 0) null else TechEquipCertificate.CREATOR.createFromParcel(parcel)
                // Casting to a nullable type lets a null written by writeSerializable come back as
                // null, while a stored object of another class would throw ClassCastException
                // here.
                val piClub = parcel.readSerializable() as PiClub?
                val design = parcel.readSerializable() as Design?
                val openHatch = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                val boxShaped = if(parcel.readInt() == 0) null else parcel
                        .readInt() != 0
                val isUserOwner = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                val isVesselOwnerInSameCompany = if (parcel.readInt() == 0) null else parcel
                    .readInt() != 0
                val hasMyExclusions = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                // Reads the presence flag, then the size, then that many Exclusion records into a
                // list pre-sized to the count.
                val cargoExclusions = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val arr = ArrayList<Exclusion>(size)
                    for (i in 0 until size) arr.add(Exclusion.CREATOR.createFromParcel(parcel))
                    arr
                }
                val tradingRestrictions = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val arr = ArrayList<Exclusion>(size)
                    for (i in 0 until size) arr.add(Exclusion.CREATOR.createFromParcel(parcel))
                    arr
                }
                val builder = parcel.readSerializable() as Builder?
                val iacsRegister = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                // Values are passed by position in the primary constructor's order, so
                // cargoExclusions fills cargoExclusionsV2 and builder fills builderV2. The
                // defaults are not used, so a null flag yields null rather than false.
                return VesselFullDetails(registerClass, techEquipCertificate, piClub, design,openHatch,
                    boxShaped,isUserOwner, isVesselOwnerInSameCompany, hasMyExclusions, cargoExclusions, tradingRestrictions,
                    builder,iacsRegister)
            }

            // Returns an array of nulls for the framework to fill when unparcelling arrays of this
            // type.
            override fun newArray(size: Int) = arrayOfNulls<VesselFullDetails>(size)
        }
    }
}
