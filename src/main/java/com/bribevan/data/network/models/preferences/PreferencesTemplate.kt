/*
 * A named preference record stored on the server, with a type tag and a generic, mutable `value`,
 * mapped by Gson.
 */
package com.bribevan.data.network.models.preferences

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PreferencesTemplate<T>(
    val shared: Boolean,
    @SerializedName("_id") val id: String,
    val type: String,
    val userId: String?,
    val name: String?,
    var value: T
) : Serializable
