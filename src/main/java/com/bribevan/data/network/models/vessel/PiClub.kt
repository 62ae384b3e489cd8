/*
 * Pairs an id, read from the JSON key _id, with a name.
 */
package com.bribevan.data.network.models.vessel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PiClub(
    @field:SerializedName("_id") val id: String? = null,
    val name: String? = null
) : Serializable
