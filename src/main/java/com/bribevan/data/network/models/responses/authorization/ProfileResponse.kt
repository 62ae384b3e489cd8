/*
 * Holds a user profile read from JSON through Gson's field-name mapping, with the keys "_id",
 * "approved", "emailVerified" and "gdprComplained" renamed to Kotlin properties. Equality compares
 * every constructor field, while the hash uses only the id. Because id is a val, changing the var
 * fields (name, surname, settings, endAt, isGdprComplained) leaves the hash unchanged.
 */
package com.bribevan.data.network.models.responses.authorization

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.responses.PhoneResponse
import com.bribevan.data.network.models.responses.subscribe.SubscriptionItem

open class ProfileResponse(
    @SerializedName("_id") val id: String? = null,

    var name: String? = null,

    var surname: String? = null,

    val email: String? = null,

    val role: String? = null,

    val phones: ArrayList<PhoneResponse>? = null,

    val subscriptions: ArrayList<SubscriptionItem>? = null,

    val company: CompanyInfoResponse? = null,

    var settings: SettingsResponse? = null,

    var endAt: String? = null,

    @SerializedName("approved")
    val isApproved: Boolean = false,

    @SerializedName("emailVerified")
    val isEmailVerified: Boolean = false,

    @SerializedName("gdprComplained")
    var isGdprComplained : Boolean = false,

    val activeProducts: List<String>? = null
) {

    /**
     * The javaClass check means an instance of a subclass of this open class is never equal to a
     * plain ProfileResponse, even with identical fields. The lists are compared element by
     * element, so order matters.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ProfileResponse

        if (id != other.id) return false
        if (name != other.name) return false
        if (surname != other.surname) return false
        if (email != other.email) return false
        if (role != other.role) return false
        if (phones != other.phones) return false
        if (subscriptions != other.subscriptions) return false
        if (company != other.company) return false
        if (settings != other.settings) return false
        if (endAt != other.endAt) return false
        if (isApproved != other.isApproved) return false
        if (isEmailVerified != other.isEmailVerified) return false
        if (isGdprComplained != other.isGdprComplained) return false
        if (activeProducts != other.activeProducts) return false

        return true
    }

    /**
     * Equal profiles always share an id, so hashing only the id stays consistent with equals. A
     * null id hashes to 0.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ProfileResponse(id=$id, name=$name, surname=$surname, email=$email, role=$role, " +
                "phones=$phones, subscriptions=$subscriptions, company=$company, settings=$settings, " +
                "endAt=$endAt, isApproved=$isApproved, isEmailVerified=$isEmailVerified, " +
                "isGdprComplained=$isGdprComplained, activeProducts=$activeProducts)"
    }

}
