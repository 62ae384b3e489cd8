/*
 * Crane availability flag plus optional detail entries, parceled by @Parcelize; details stays null
 * when absent.
 */
package com.bribevan.data.network.models.responses.ports

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class LiftsCrane(
    @SerializedName("checked") val isChecked: Boolean = false,
    val details: ArrayList<LiftsCraneDetails>? = null
) : Parcelable
