/*
 * Holds an optional id and a list of alternatives; @Parcelize generates the parcel code and the
 * data class gives field-wise equality.
 */
package com.bribevan.data.network.models.responses.monitor

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class MultiPortResponse(
    @SerializedName("_id")
    val id: String?,
    val oneOf: ArrayList<OneMultiPortResponse>
) : Parcelable
