/*
 * Carries a user's id, company id and email from JSON, with _id mapped to id, and parcels them as
 * three consecutive strings.
 */
package com.bribevan.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RealUser(
        @SerializedName("_id") val id: String,
        @SerializedName("companyId") val companyId: String?,
        @SerializedName("email") val email: String?
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        // createFromParcel reads the strings back in this same order, so adding or moving a field
        // means changing both methods together.
        out.writeString(id)
        out.writeString(companyId)
        out.writeString(email)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RealUser>
                = object : Parcelable.Creator<RealUser> {
            override fun createFromParcel(inp: Parcel): RealUser {
                return RealUser(inp.readString(), inp.readString(), inp.readString())
            }

            override fun newArray(size: Int): Array<RealUser?> {
                return arrayOfNulls(size)
            }
        }
    }
}
