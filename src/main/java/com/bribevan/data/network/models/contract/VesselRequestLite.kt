/*
 * Holds a lightweight vessel reference that Gson fills from the JSON keys vessel, name and
 * addedBy.
 */
package com.bribevan.data.network.models.contract

import com.google.gson.annotations.SerializedName

class VesselRequestLite(
    @SerializedName("vessel")
    val vesselId:String,
    @SerializedName("name")
    val vesselName:String,
    @SerializedName("addedBy")
    val addedBy:String)
