/*
 * Holds the user record attached to a vessel entry, mapping the `_id` JSON key to id, and flattens
 * it into a Parcel field by field. The four strings are written first and the Company follows
 * inline, and createFromParcel must read them back in that same order.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AddedBy (@SerializedName("_id") val id:String,
                    val name:String, val surname:String,
                    val email:String,
                    val company: Company): Parcelable,
        Serializable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(surname)
        out.writeString(email)
        // The company is written inline rather than as a nested Parcelable, so the reader must
        // call Company's creator at exactly this position, after the four strings.
        company.writeToParcel(out, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddedBy> {
        override fun createFromParcel(parcel: Parcel): AddedBy {
            return AddedBy(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    Company.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<AddedBy?> {
            return arrayOfNulls(size)
        }
    }

}
