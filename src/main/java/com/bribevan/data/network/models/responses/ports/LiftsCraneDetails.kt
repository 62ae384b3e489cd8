/*
 * One named crane detail value keyed by the JSON _id field, parceled by @Parcelize.
 */
package com.bribevan.data.network.models.responses.ports

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class LiftsCraneDetails(
    @SerializedName("_id") val id: String,
    val name: String?,
    val value: String?
) : Parcelable
