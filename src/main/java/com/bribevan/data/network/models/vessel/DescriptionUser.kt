/*
 * Carries the name and surname of a vessel description's editor in a Parcel or through Java
 * serialization. writeToParcel writes the name and then the surname with writeValue. The Parcel
 * constructor, reached through CREATOR, reads them back in that order and keeps nulls as nulls.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * The user who last changed a vessel's additional description.
 */
class DescriptionUser(
    val name: String? = null,
    val surname: String? = null
) : Parcelable, Serializable {

    constructor(source: Parcel) : this(
        source.readValue(null) as String?,
        source.readValue(null) as String?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        listOf<Any?>(name, surname).forEach { dest.writeValue(it) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DescriptionUser> = object : Parcelable.Creator<DescriptionUser> {
            override fun createFromParcel(source: Parcel): DescriptionUser = DescriptionUser(source)
            override fun newArray(size: Int): Array<DescriptionUser?> = arrayOfNulls(size)
        }
    }
}
