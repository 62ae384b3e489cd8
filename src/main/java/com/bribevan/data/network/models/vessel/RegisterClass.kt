/*
 * Describes a register class with an optional id, IACS flag and name, filled from JSON by Gson and
 * copied through a Parcel.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RegisterClass(
        @SerializedName("_id")
        val id: String? = null,
        val iacsRegister: Boolean? = false,
        val name: String? = null): Serializable, Parcelable {
        override fun describeContents(): Int {
                return 0
        }

        /**
         * Both strings go through writeString, which accepts null. The nullable Boolean becomes a
         * presence int plus a 0/1 int, so true is written as 1, 1 and null as a single 0.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(id)
                if (iacsRegister == null) {
                        out.writeInt(0)
                } else {
                        out.writeInt(1)
                        out.writeInt(if (iacsRegister) 1 else 0)
                }
                out.writeString(name)
        }

        companion object CREATOR : Parcelable.Creator<RegisterClass> {
                override fun createFromParcel(parcel: Parcel): RegisterClass {
                        // Reads id, then the flag's marker and value, then name, matching the
                        // write order.
                        return RegisterClass(parcel.readString(),
                            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                            parcel.readString())
                }

                override fun newArray(size: Int): Array<RegisterClass?> {
                        return arrayOfNulls(size)
                }
        }

}
