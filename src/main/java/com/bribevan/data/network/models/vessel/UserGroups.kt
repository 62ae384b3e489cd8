/*
 * Holds an optional list of group names and parcels it with the platform string-list helpers.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class UserGroups(
    val groups: List<String>? = null
): Serializable, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeStringList writes a length and then each string, using -1 for a null list, and
        // createStringArrayList turns -1 back into null, so null and empty stay distinct.
        parcel.writeStringList(groups)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserGroups> {
            override fun createFromParcel(parcel: Parcel): UserGroups {
                return UserGroups(parcel.createStringArrayList())
            }

            override fun newArray(size: Int): Array<UserGroups?> {
                return arrayOfNulls(size)
            }
        }
    }
}
