/*
 * Describes a company participant: an id, an optional nested User, an email, a role string, and
 * the optional strings changed and addedAt, with Gson mapping "_id" to id. Both classes move
 * through a Parcel by writing their fields in order and reading them back in that same order in a
 * private constructor. The nested User is prefixed by an int presence flag. Equality compares
 * every field, while hashing uses only id.
 */
package com.bribevan.data.network.models.responses.authorization

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ParticipantResponse(
    @SerializedName("_id") val id: String,
    val user: User?,
    val email: String?,
    var role: String,
    val changed: String?,
    val addedAt: String?
) : Parcelable {

    /**
     * Main user information
     */
    class User(
        @SerializedName("_id") val id: String,
        val name: String?,
        val surname: String?,
        val email: String?
    ) : Parcelable {

        /**
         * Reads the four strings in the order writeToParcel writes them; only id is asserted
         * non-null with !!.
         */
        private constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(name)
            dest.writeString(surname)
            dest.writeString(email)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as User
            if (id != other.id) return false
            if (name != other.name) return false
            if (surname != other.surname) return false
            if (email != other.email) return false
            return true
        }

        /**
         * Hashing only id stays consistent with equals, since two equal Users always share an id.
         * Users that differ only in name hash alike but still compare unequal.
         */
        override fun hashCode(): Int {
            return id.hashCode()
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<User> = object : Parcelable.Creator<User> {
                override fun createFromParcel(source: Parcel) = User(source)
                override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * The int read before the User mirrors the flag in writeToParcel: 0 means there is no user and
     * nothing more is read for it. role is read with !! because the property is non-null.
     */
    private constructor(source: Parcel) : this(
        source.readString()!!,
        if (source.readInt() == 0) null else
            User.CREATOR.createFromParcel(source),
        source.readString(),
        source.readString()!!,
        source.readString(),
        source.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        if (user == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            user.writeToParcel(dest, flags)
        }
        dest.writeString(email)
        dest.writeString(role)
        dest.writeString(changed)
        dest.writeString(addedAt)
    }

    /**
     * user is compared with User.equals, so two participants match only if their users match field
     * by field or are both null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ParticipantResponse
        if (id != other.id) return false
        if (user != other.user) return false
        if (email != other.email) return false
        if (role != other.role) return false
        if (changed != other.changed) return false
        if (addedAt != other.addedAt) return false
        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParticipantResponse> = object : Parcelable.Creator<ParticipantResponse> {
            override fun createFromParcel(source: Parcel) = ParticipantResponse(source)
            override fun newArray(size: Int): Array<ParticipantResponse?> = arrayOfNulls(size)
        }

        /**
         * Named values for the role field.
         */
        const val ROLE_OWNER = "owner"

        const val ROLE_MANAGER = "manager"

        const val ROLE_PENDING = "pending"
    }
}
