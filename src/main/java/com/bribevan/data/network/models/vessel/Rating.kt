/*
 * Holds a vessel's averaged rating scores and counts, and copies them into an Android Parcel and
 * back; it also extends StringJsonRequest and is Serializable. Each nullable field is written as
 * an int presence marker, followed by its value only when the field is non-null. CREATOR reads the
 * same markers in the same order, so writeToParcel and createFromParcel must always be changed
 * together.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

data class Rating(
        val average: Double? = null,
        val averageOperationResponse: Double? = null,
        val averageTechnicalCondition: Double? = null,
        val countOperationResponse: Int? = null,
        val countTechnicalCondition: Int? = null,
        val reviews: Int? = null): StringJsonRequest(), Parcelable, Serializable {

        /**
         * Field order here is the wire format: average, the two averages, the two counts, then
         * reviews. For example, average = 4.5 with every other field null writes int 1, double
         * 4.5, then five int 0 markers.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                if (average == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        parcel.writeDouble(average)
                }
                if (averageOperationResponse == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        parcel.writeDouble(averageOperationResponse)
                }
                if (averageTechnicalCondition == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        parcel.writeDouble(averageTechnicalCondition)
                }
                if (countOperationResponse == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        parcel.writeInt(countOperationResponse)
                }
                if (countTechnicalCondition == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        parcel.writeInt(countTechnicalCondition)
                }
                if (reviews == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        parcel.writeInt(reviews)
                }
        }

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<Rating> {
                override fun createFromParcel(parcel: Parcel): Rating {
                        // Each readInt() takes one marker. A 0 yields null and reads nothing more;
                        // any other value reads the next double or int. Arguments are evaluated
                        // left to right, which matches the constructor's field order and the write
                        // order above.
                        return Rating(
                                if (parcel.readInt() == 0) null else parcel.readDouble(),
                                if (parcel.readInt() == 0) null else parcel.readDouble(),
                                if (parcel.readInt() == 0) null else parcel.readDouble(),
                                if (parcel.readInt() == 0) null else parcel.readInt(),
                                if (parcel.readInt() == 0) null else parcel.readInt(),
                                if (parcel.readInt() == 0) null else parcel.readInt())
                }

                override fun newArray(size: Int): Array<Rating?> {
                        return arrayOfNulls(size)
                }
        }

}
