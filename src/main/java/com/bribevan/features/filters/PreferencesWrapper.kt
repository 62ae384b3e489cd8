package com.bribevan.features.filters

import java.io.Serializable

/**
 * Has an [id] and a generic [value].
 * @property idHash hash generated from the provided [id].
 */
class PreferencesWrapper<T>(val id: String, var value: T) : Serializable {

    /**
     * Two wrappers with the same id get the same idHash even when their values differ. Different
     * ids can still collide.
     */
    val idHash = id.hashCode().toLong()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PreferencesWrapper<*>) return false
        if (id != other.id) return false
        if (value != other.value) return false
        return true
    }

    /**
     * Matches equals: both id and value count, and a null value hashes as 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PreferencesWrapper(id=$id, value=$value)"
    }


}
