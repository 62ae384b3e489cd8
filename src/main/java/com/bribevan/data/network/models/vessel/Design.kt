/*
 * Design id and name, with id read from _id; both may be null.
 */
package com.bribevan.data.network.models.vessel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Design(
        @SerializedName("_id") val id:String?=null,
        val name:String?=null
) : Serializable
