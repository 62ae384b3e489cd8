/*
 * Holds an optional name and address for a mail participant, usable as a StringJsonRequest and
 * movable through a Parcel or Java serialization. The parcel form is two strings, name then
 * address, and CREATOR reads them back in that order. OriginalMail writes and reads its lists of
 * these entries one by one through these same two methods.
 */
package com.bribevan.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable

import com.bribevan.data.network.models.requests.StringJsonRequest

import java.io.Serializable

class MailUser(
    val name: String? = null,
    val address: String? = null
) : StringJsonRequest(), Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(address)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MailUser> {
        override fun createFromParcel(parcel: Parcel): MailUser {
            return MailUser(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MailUser?> {
            return arrayOfNulls(size)
        }
    }
}
