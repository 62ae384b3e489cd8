/*
 * Country reference whose id Gson reads from _id; both fields default to null, so it can be built
 * with no arguments.
 */
package com.bribevan.data.network.models.vessel

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest

import java.io.Serializable

data class Country(
        @SerializedName("_id") val id:String?=null,
        val name:String?=null
) : StringJsonRequest(), Serializable
