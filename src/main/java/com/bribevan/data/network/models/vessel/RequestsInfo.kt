/*
 * Holds offer and freight counts, which default to 0 and are mapped by Gson from the keys "offers"
 * and "freight". It copies them through a Parcel.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestsInfo(
        @SerializedName("offers")
        val offers: Int? = 0,
        @SerializedName("freight")
        val freight: Int? = 0): Parcelable, Serializable {

        /**
         * Each count becomes a presence int followed by its value when present. For example,
         * offers = 3 and freight = null write 1, 3, 0. A zero count counts as present, so 0 is
         * written as 1, 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                if (offers == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        parcel.writeInt(offers)
                }
                if (freight == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        parcel.writeInt(freight)
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<RequestsInfo> {
                override fun createFromParcel(parcel: Parcel): RequestsInfo {
                        // Reading 1, 3, 0 restores offers = 3 and freight = null. The default of 0
                        // does not apply here, because null is passed explicitly.
                        return RequestsInfo(
                                if (parcel.readInt() == 0) null else parcel.readInt(),
                                if (parcel.readInt() == 0) null else parcel.readInt())
                }

                override fun newArray(size: Int): Array<RequestsInfo?> {
                        return arrayOfNulls(size)
                }
        }

}
