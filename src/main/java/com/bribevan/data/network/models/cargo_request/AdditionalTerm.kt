package com.bribevan.data.network.models.cargo_request

import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest
import kotlinx.parcelize.Parcelize

// AdditionalTerm is a model for additional terms of cargo request details
// value - value for additional term
// isLocked - whether the additional term is locked
@Parcelize
data class AdditionalTerm(
    var value: String? = null,
    val isLocked: Boolean = false
) : Parcelable, StringJsonRequest(), Cloneable {
    /**
     * copy() returns a new instance, so setting value on the clone leaves this term unchanged.
     */
    override public fun clone(): AdditionalTerm {
        return copy()
    }

    /**
     * Compares value and isLocked, while hashCode uses only value, so terms differing just in
     * isLocked hash alike but stay unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AdditionalTerm
        if (value != other.value) return false
        return isLocked == other.isLocked
    }

    // only value takes part in the hash code
    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }
}
