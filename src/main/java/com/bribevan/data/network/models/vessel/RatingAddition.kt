/*
 * Carries two float scores and copies them through a Parcel as two raw floats with no presence
 * markers, since neither field can be null; createFromParcel reads them back in the same order
 * writeToParcel writes them.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class RatingAddition(
    val operationResponse: Float,
    val technicalCondition: Float) : Parcelable, Serializable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeFloat(operationResponse)
        out.writeFloat(technicalCondition)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RatingAddition> {
        override fun createFromParcel(parcel: Parcel): RatingAddition {
            return RatingAddition(parcel.readFloat(), parcel.readFloat())
        }

        override fun newArray(size: Int): Array<RatingAddition?> {
            return arrayOfNulls(size)
        }
    }
}
