/*
 * Holds seven optional numeric port limits and lets them travel through an Android Parcel. For
 * each field in declaration order, writeToParcel writes an Int presence flag, 1 when the field is
 * set and 0 when it is absent, followed by the Double only when it is set.
 * CREATOR.createFromParcel reads that same sequence back in the same order, so the two methods
 * must be edited together. isEmpty decides emptiness from the instance's hash.
 */
package com.bribevan.data.network.models.responses.ports

import android.os.Parcel
import android.os.Parcelable

/**
 * Every limit defaults to null, so callers and the Parcel reader can leave any subset unset.
 */
data class Limitations(
    val maxDraught: Double? = null,
    val maxBeam: Double? = null,
    val maxLOA: Double? = null,
    val maxDWT: Double? = null,
    val channelDepth: Double? = null,
    val anchorageDepth: Double? = null,
    val meanTide: Double? = null
) : Parcelable {

    // A hash of 0 is taken to mean that no limitation is set
    fun isEmpty(): Boolean {
        // A data class hash combines every property and a null property hashes to 0, so an
        // all-default instance such as Limitations() gives 0 and returns true.
        return hashCode() == 0
    }

    /**
     * Example: with only maxBeam = 32.2 set, the output is flag 0, then flag 1 and 32.2, then five
     * more 0 flags, which is seven Ints and one Double in total.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (maxDraught == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(maxDraught)
        }
        if (maxBeam == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(maxBeam)
        }
        if (maxLOA == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(maxLOA)
        }
        if (maxDWT == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(maxDWT)
        }
        if (channelDepth == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(channelDepth)
        }
        if (anchorageDepth == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(anchorageDepth)
        }
        if (meanTide == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(meanTide)
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Limitations> {
        override fun createFromParcel(parcel: Parcel): Limitations {
            return Limitations(
                maxDraught = with(parcel) {
                    // Any nonzero flag reads a Double, which matches the writer's 1. Skipping or
                    // adding a read here would shift every later field.
                    when (readInt()) {
                        0 -> null
                        else -> readDouble()
                    }
                },
                maxBeam = with(parcel) {
                    when (readInt()) {
                        0 -> null
                        else -> readDouble()
                    }
                },
                maxLOA = with(parcel) {
                    when (readInt()) {
                        0 -> null
                        else -> readDouble()
                    }
                },
                maxDWT = with(parcel) {
                    when (readInt()) {
                        0 -> null
                        else -> readDouble()
                    }
                },
                channelDepth = with(parcel) {
                    when (readInt()) {
                        0 -> null
                        else -> readDouble()
                    }
                },
                anchorageDepth = with(parcel) {
                    when (readInt()) {
                        0 -> null
                        else -> readDouble()
                    }
                },
                meanTide = with(parcel) {
                    when (readInt()) {
                        0 -> null
                        else -> readDouble()
                    }
                }
            )
        }

        /**
         * Part of the Parcelable.Creator contract for typed arrays, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<Limitations?> = arrayOfNulls(size)
    }

}
