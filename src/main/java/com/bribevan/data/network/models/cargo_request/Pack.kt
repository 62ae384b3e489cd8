/*
 * Holds a packing description for a cargo request as nullable dimensions, weights, counts, a
 * stackability value and a double, and makes it a Parcelable so it can be passed between Android
 * processes or components. writeToParcel flattens the object into a fixed sequence of values. The
 * CREATOR companion rebuilds it by reading that sequence back in constructor parameter order. The
 * stream holds no field names, only positions, so the write order and the read order must both
 * follow the constructor's parameter list exactly. Each nullable field after name is preceded by
 * an int flag, 0 for null and 1 for present.
 */
package com.bribevan.data.network.models.cargo_request

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable
import kotlinx.parcelize.parcelableCreator

/**
 * Mixes val and var properties. Only the var ones can change after construction, and that split
 * also decides which write branches need the !! operator.
 */
data class Pack(
        var name: String? = null,
        val bundleLength: Bundle? = null,
        val bundleBeam: Bundle? = null,
        val bundleHeight: Bundle? = null,
        val bundleWeight: Bundle? = null,
        var bundlesQuantity: Int? = null,
        var unitLength: Bundle? = null,
        var unitBeam: Bundle? = null,
        val unitDiam: Bundle? = null,
        var unitHeight: Bundle? = null,
        var unitWeight: Bundle? = null,
        val unitWeightPerMeter: Bundle? = null,
        var unitsWeight: Bundle? = null,
        var unitsVolume: Bundle? = null,
        val maxUnitLength: Bundle? = null,
        val maxUnitWeight: Bundle? = null,
        val maxUnitWidth: Bundle? = null,
        var unitsPerBundleQuantity: Int? = null,
        var unitsQuantity: Int? = null,
        var stackable: Stackable? = null,
        val sf: Double? = null
) : StringJsonRequest(), Parcelable, Serializable {
    /**
     * Returns 0 because none of the written values are file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes name first, then one flag-and-value block for each remaining constructor parameter,
     * in parameter order. For example, a Pack with only name "A" and bundlesQuantity 3 set writes
     * "A", four 0 flags, then 1 and 3, then fifteen more 0 flags.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // name needs no flag because writeString accepts null and readString gives it back as
        // null.
        out.writeString(name)
        // Nested Bundle values write their own fields straight into this parcel, so the reader
        // must hand the same parcel to the Bundle creator at exactly this point in the sequence.
        if (bundleLength == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            bundleLength.writeToParcel(out, flags)
        }
        if (bundleBeam == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            bundleBeam.writeToParcel(out, flags)
        }
        if (bundleHeight == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            bundleHeight.writeToParcel(out, flags)
        }
        if (bundleWeight == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            bundleWeight.writeToParcel(out, flags)
        }
        if (bundlesQuantity == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The !! is needed because bundlesQuantity is a var, and Kotlin does not smart-cast a
            // mutable member property after a null check. The val properties, such as
            // bundleLength, are smart-cast instead.
            out.writeInt(bundlesQuantity!!)
        }
        if (unitLength == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            unitLength!!.writeToParcel(out, flags)
        }
        if (unitBeam == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            unitBeam!!.writeToParcel(out, flags)
        }
        if (unitDiam == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            unitDiam.writeToParcel(out, flags)
        }
        if (unitHeight == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            unitHeight!!.writeToParcel(out, flags)
        }
        if (unitWeight == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            unitWeight!!.writeToParcel(out, flags)
        }
        if (unitWeightPerMeter == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            unitWeightPerMeter.writeToParcel(out, flags)
        }
        if (unitsWeight == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            unitsWeight!!.writeToParcel(out, flags)
        }
        if (unitsVolume == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            unitsVolume!!.writeToParcel(out, flags)
        }
        if (maxUnitLength == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            maxUnitLength.writeToParcel(out, flags)
        }
        if (maxUnitWeight == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            maxUnitWeight.writeToParcel(out, flags)
        }
        if (maxUnitWidth == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            maxUnitWidth.writeToParcel(out, flags)
        }
        if (unitsPerBundleQuantity == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(unitsPerBundleQuantity!!)
        }
        if (unitsQuantity == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(unitsQuantity!!)
        }
        if (stackable == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            stackable!!.writeToParcel(out, flags)
        }
        if (sf == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // sf is a val, so it is smart-cast and written as a raw double after its flag.
            out.writeDouble(sf)
        }
    }

    /**
     * Naming the companion CREATOR puts a static CREATOR field on Pack, which is where the Android
     * Parcelable machinery looks for the factory.
     */
    companion object CREATOR : Parcelable.Creator<Pack> {
        override fun createFromParcel(parcel: Parcel): Pack {
            // Kotlin evaluates arguments left to right, so each parcel.readInt() flag read happens
            // just before that argument's payload read. Reordering the arguments or the
            // constructor parameters would shift every later value.
            return Pack(
                    parcel.readString() ,
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        // parcelableCreator looks up Bundle's Parcelable creator, which consumes
                        // the values that Bundle.writeToParcel wrote at this position.
                        parcelableCreator<Bundle>().createFromParcel(parcel)
                    } ,
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        parcelableCreator<Bundle>().createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        parcelableCreator<Bundle>().createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        parcelableCreator<Bundle>().createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        // Reads the bundlesQuantity payload; in the example above, the flag 1
                        // followed by 3 yields 3 here.
                        parcel.readInt()
                    },
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        parcelableCreator<Bundle>().createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        parcelableCreator<Bundle>().createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        parcelableCreator<Bundle>().createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        parcelableCreator<Bundle>().createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        parcelableCreator<Bundle>().createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        parcelableCreator<Bundle>().createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        parcelableCreator<Bundle>().createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        parcelableCreator<Bundle>().createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        parcelableCreator<Bundle>().createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        parcelableCreator<Bundle>().createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        parcelableCreator<Bundle>().createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        parcel.readInt()
                    },
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        parcel.readInt()
                    },
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        // Stackable is rebuilt through its own CREATOR, matching
                        // stackable!!.writeToParcel on the write side.
                        Stackable.CREATOR.createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0){
                        null
                    } else {
                        parcel.readDouble()
                    }
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, which the platform uses when
         * unparcelling arrays of Pack.
         */
        override fun newArray(size: Int): Array<Pack?> {
            return arrayOfNulls(size)
        }
    }
}
