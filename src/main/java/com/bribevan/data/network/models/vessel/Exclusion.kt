/*
 * Describes an exclusion entry with an id, which Gson maps from the JSON key _id, a name and a
 * mutable role. It is parcelled as three nullable strings in the order id, name, role, and it also
 * extends StringJsonRequest.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

data class Exclusion(
        @SerializedName("_id")
        val id: String? = null,
        val name: String? = null,
        var role: String? = null
) : Parcelable, Serializable, StringJsonRequest() {
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        // role is the only var, so it can change after construction. As a data class property it
        // still takes part in equals and hashCode, so changing it changes both.
        dest.writeString(role)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Exclusion> = object : Parcelable.Creator<Exclusion> {
            override fun createFromParcel(source: Parcel): Exclusion = Exclusion(source)
            override fun newArray(size: Int): Array<Exclusion?> = arrayOfNulls(size)
        }
    }
}
