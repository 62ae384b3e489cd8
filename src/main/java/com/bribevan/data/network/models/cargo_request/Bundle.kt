package com.bribevan.data.network.models.cargo_request

import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest
import kotlinx.parcelize.Parcelize
import java.io.Serializable

// Bundle is a model for bundle of cargo request details
@Parcelize
data class Bundle(
    // Value of bundle
    var value: Double? = null,
    // Deviation of bundle
    val deviation: Double? = null,
    // Bundle term
    val term: String? = null,
    // Bundle unit
    var unit: String? = null
) : Parcelable, StringJsonRequest(), Serializable
