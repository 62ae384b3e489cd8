/*
 * Holds a phone entry parsed by Gson, with the JSON key _id filling id, and moves it across a
 * Parcel as three strings.
 */
package com.bribevan.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PhoneResponse(
        @SerializedName("_id") val id: String,
        val code: String?,
        val phone: String?
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The order id, code, phone must match the three readString calls in createFromParcel;
        // reordering either side silently swaps values.
        out.writeString(id)
        out.writeString(code)
        out.writeString(phone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhoneResponse>
                = object : Parcelable.Creator<PhoneResponse> {
            override fun createFromParcel(inp: Parcel): PhoneResponse {
                return PhoneResponse(inp.readString(), inp.readString(), inp.readString())
            }

            override fun newArray(size: Int): Array<PhoneResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
