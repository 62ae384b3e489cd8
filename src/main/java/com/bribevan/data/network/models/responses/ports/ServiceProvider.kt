/*
 * Holds one service provider parsed from JSON by Gson and makes it a Parcelable so it can be
 * passed between Android components. The private Parcel constructor reads fields in the same order
 * writeToParcel writes them, so both must change together. The string lists use the Parcel
 * string-list calls, which record null on their own. The phone and limitation lists are written as
 * a presence flag, a size and then each element.
 */
package com.bribevan.data.network.models.responses.ports

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.PhoneAndCodeModel
import kotlinx.parcelize.parcelableCreator

class ServiceProvider(
    @SerializedName("_id")
    val id: String,
    val name: String? = null,
    val address: String? = null,
    @SerializedName("PIC")
    val pic: String? = null,
    val activities: ArrayList<String>? = null,
    val phones: ArrayList<PhoneAndCodeModel>? = null,
    val emails: ArrayList<String>? = null,
    val limitations: List<Limitation>? = null
) : Parcelable {
    /**
     * id is a non-null String, so writeToParcel always writes a real string in first place, which
     * the !! on the first read relies on.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        if (parcel.readInt() == 0) null else parcel.run {
            arrayListOf<PhoneAndCodeModel>().apply {
                repeat(readInt()) {
                    add(PhoneAndCodeModel.CREATOR.createFromParcel(this@run))
                }
            }
        },
        parcel.createStringArrayList(),
        if (parcel.readInt() == 0) null else parcel.run {
            arrayListOf<Limitation>().apply {
                repeat(readInt()) {
                    // Limitation items are rebuilt through the creator that kotlinx.parcelize
                    // generates, reading on from the same Parcel.
                    add(parcelableCreator<Limitation>().createFromParcel(this@run))
                }
            }
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(address)
        parcel.writeString(pic)
        parcel.writeStringList(activities)
        // A nullable list of Parcelables gets a 0 flag when null, or 1 followed by its count, so
        // the constructor can tell null apart from an empty list.
        if (phones == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.run {
                writeInt(phones.size)
                phones.forEach { it.writeToParcel(parcel, flags) }
            }
        }
        parcel.writeStringList(emails)
        if (limitations == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.run {
                writeInt(limitations.size)
                limitations.forEach { it.writeToParcel(parcel, flags) }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ServiceProvider> {
            override fun createFromParcel(parcel: Parcel): ServiceProvider {
                return ServiceProvider(parcel)
            }

            override fun newArray(size: Int): Array<ServiceProvider?> {
                return arrayOfNulls(size)
            }
        }
    }
}
