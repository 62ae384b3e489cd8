/*
 * Carries update information for a platform and os: whether the update is required, the current
 * version string, a message and an optional nested Notification. Both classes are parcelled field
 * by field, and each createFromParcel must read in exactly the order its writeToParcel writes.
 */
package com.bribevan.data.network.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NotificationData(
    val platform: String,
    val os: String,
    @SerializedName("requiredUpdate")
    val isRequiredUpdate: Boolean,
    val actualVersion: String?,
    val message: String?,
    val notification: Notification?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NotificationData> {
            override fun createFromParcel(parcel: Parcel) = NotificationData(
                platform = parcel.readString()!!,
                os = parcel.readString()!!,
                isRequiredUpdate = parcel.readInt() != 0,
                actualVersion = parcel.readString(),
                message = parcel.readString(),
                notification = parcel.readInt()
                    .takeIf { it != 0 }
                    ?.let { Notification.CREATOR.createFromParcel(parcel) }
            )
            override fun newArray(size: Int) = arrayOfNulls<NotificationData>(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(platform)
        parcel.writeString(os)
        parcel.writeInt(if (isRequiredUpdate) 1 else 0)
        parcel.writeString(actualVersion)
        parcel.writeString(message)
        // Writes 0 for no notification, or 1 followed by the notification's message and addedAt,
        // matching the reader above.
        if (notification == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            notification.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nested record with an optional message and a required addedAt string; its parcel form is
     * just the two strings in that order.
     */
    class Notification(val message: String?, val addedAt: String) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Notification> {
                override fun createFromParcel(parcel: Parcel) = Notification(
                    message = parcel.readString(),
                    addedAt = parcel.readString()!!
                )
                override fun newArray(size: Int) = arrayOfNulls<Notification>(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(message)
            parcel.writeString(addedAt)
        }

        override fun describeContents(): Int {
            return 0
        }
    }
}
