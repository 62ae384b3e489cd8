/*
 * Models a stored mail with an id, a date, from and to lists of MailUser, an optional list of
 * Sender, a reference number, a subject and a text. It is usable as a StringJsonRequest and
 * movable through a Parcel or Java serialization. The Parcel layout is built by hand: the id, the
 * date as a serialized object, each MailUser list as a count followed by that many entries, the
 * optional sender list, then refNo, subject and text. createFromParcel must read in exactly this
 * order, because a Parcel holds no field names and any shift would misread every later value.
 */
package com.bribevan.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

class OriginalMail(@SerializedName("_id") val id: String,
                   val date: Date,
                   val from: List<MailUser>,
                   val to: List<MailUser>,
                   val sender: List<Sender>? = null,
                   var refNo: String,
                   val subject: String? = "",
                   val text: String? = ""
) : StringJsonRequest(), Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The date is written as a Serializable, which is why createFromParcel casts what it reads
        // back to Date.
        parcel.writeSerializable(date)
        // Writing the count first tells the reader how many entries to read: two recipients write
        // 2, then two name and address pairs.
        parcel.writeInt(from.size)
        from.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(to.size)
        to.forEach { it.writeToParcel(parcel, flags) }
        // 0 marks a missing sender list, 1 is followed by its size and items
        if (sender == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sender.size)
            sender.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(refNo)
        parcel.writeString(subject)
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OriginalMail> {
        override fun createFromParcel(parcel: Parcel): OriginalMail {
            val id = parcel.readString()
            val date = parcel.readSerializable() as Date
            val fromCount = parcel.readInt()
            // The count sets the list's initial capacity, and repeat then reads exactly that many
            // MailUser entries.
            val from = ArrayList<MailUser>(fromCount)
            repeat(fromCount) {
                from.add(MailUser.CREATOR.createFromParcel(parcel))
            }
            val toCount = parcel.readInt()
            val to = ArrayList<MailUser>(toCount)
            repeat(toCount) {
                to.add(MailUser.CREATOR.createFromParcel(parcel))
            }
            // Reads the flag written for the sender list: with 1 it reads a count and that many
            // Sender entries, and with 0 the list stays null.
            val sender = if (parcel.readInt() == 0) null else {
                val senderCount = parcel.readInt()
                ArrayList<Sender>(senderCount).apply {
                    repeat(senderCount) {
                        add(Sender.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            // The three strings come last, matching the write order after the lists.
            val refNo = parcel.readString()
            val subject = parcel.readString()
            val text = parcel.readString()
            return OriginalMail(id, date, from, to, sender, refNo, subject, text)
        }

        override fun newArray(size: Int): Array<OriginalMail?> {
            return arrayOfNulls(size)
        }
    }
}
