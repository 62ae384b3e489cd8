/*
 * Port size limits, each nullable and defaulting to null so an absent value differs from zero;
 * parceled by @Parcelize.
 */
package com.bribevan.data.network.models.responses.ports

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class Limitation(
    val berth: String? = null,
    val channelDepth: Double? = null,
    val maxBeam: Double? = null,
    val maxDWT: Double? = null,
    val maxDraught: Double? = null,
    val maxLOA: Double? = null
) : Parcelable
