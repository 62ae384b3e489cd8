/*
 * Identifies a notification by object id and message type, writing both to the parcel as strings
 * and the type by its enum constant name.
 */
package app.cargo.freight

import android.os.Parcel
import android.os.Parcelable
import app.model.common.MessageType

data class NotificationModel(val objectId: String, val type: MessageType) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(objectId)
        dest.writeString(type.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationModel?> = object : Parcelable.Creator<NotificationModel?> {
            override fun createFromParcel(`in`: Parcel): NotificationModel {
                // valueOf throws IllegalArgumentException if the parcelled name matches no
                // MessageType constant.
                return NotificationModel(`in`.readString()!!, MessageType.valueOf(`in`.readString()!!))
            }

            override fun newArray(size: Int): Array<NotificationModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
