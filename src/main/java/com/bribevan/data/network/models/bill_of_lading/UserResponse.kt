/*
 * Represents a user that can be built from an email or a Session and passed through a Parcel, with
 * the write and read orders kept identical. Equality compares the identity fields and company,
 * hashing uses only id, and getFullNameOrEmail builds a display name.
 */
package com.bribevan.data.network.models.bill_of_lading

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.common.Session
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.responses.PhoneResponse
import com.bribevan.data.network.models.responses.authorization.CompanyInfoResponse

class UserResponse(
    @SerializedName("_id") val id: String? = null,
    val name: String? = null,
    val surname: String? = null,
    val email: String?,
    val company: CompanyInfoResponse? = null,
    val phones: ArrayList<PhoneResponse>? = null,
    @SerializedName("userNotFound") var isUserNotFound: Boolean = false,
    @SerializedName("invited") var isInvited: Boolean = false,
    @SerializedName("trusted") var isTrusted: Boolean = false
) : Parcelable {

    /**
     * Builds an email-only user: isUserNotFound is set to true, and every other field is null or
     * false.
     */
    constructor(email: String) : this(null, null, null, email, null, null, true, false, false)

    /**
     * Copies the identity fields from the session. Phones come from session.profile and are null
     * when profile is null, and all three flags start as false.
     */
    constructor(session: Session) : this(session.id, session.name, session.surname, session.email,
        session.company, session.profile?.phones, false, false, false)

    // Nullable company and phones are preceded by a presence flag in the parcel
    companion object CREATOR : Parcelable.Creator<UserResponse> {
        override fun createFromParcel(parcel: Parcel): UserResponse {
            return UserResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else CompanyInfoResponse.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else ArrayList<PhoneResponse>().also { phones ->
                    repeat(parcel.readInt()) {
                        // The count written before the phones drives repeat; a count of 0 gives an
                        // empty list, which stays distinct from the null case.
                        phones.add(PhoneResponse.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<UserResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Phones and the three flags are ignored, so two users that differ only in isInvited are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UserResponse

        if (id != other.id) return false
        if (name != other.name) return false
        if (surname != other.surname) return false
        if (email != other.email) return false
        if (company != null) {
            if (company != other.company) return false
        } else if (other.company != null) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses only id, which equals also compares, so equal users share a hash; a null id hashes
        // to 0.
        return id?.hashCode() ?: 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(surname)
        parcel.writeString(email)
        // Inside run the receiver is company, so this calls the company's writeToParcel. The elvis
        // branch runs only when company is null, because run returns Unit.
        company?.run {
            parcel.writeInt(1)
            writeToParcel(parcel, i)
        } ?: parcel.writeInt(0)
        phones?.run {
            parcel.writeInt(1)
            parcel.writeInt(size)
            forEach {
                it.writeToParcel(parcel, i)
            }
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (isUserNotFound) 1 else 0)
        parcel.writeInt(if (isInvited) 1 else 0)
        parcel.writeInt(if (isTrusted) 1 else 0)
    }

    fun getFullNameOrEmail(): String {
        val builder = StringBuilder()
        // Falls back to email when both name parts are empty. Otherwise surname always gets a
        // leading space: "Ann" and "Lee" give "Ann Lee", and surname "Lee" alone gives " Lee".
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(surname)) {
            builder.append(email)
        } else {
            if (!TextUtils.isEmpty(name)) {
                builder.append(name)
            }
            if (!TextUtils.isEmpty(surname)) {
                builder.append(" ").append(surname)
            }
        }

        return builder.toString()
    }
}
