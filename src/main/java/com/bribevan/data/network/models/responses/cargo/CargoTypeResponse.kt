/*
 * Holds one cargo type parsed by Gson from the _id, name, details and packing keys; unlike Cargo
 * it is not Parcelable.
 */
package com.bribevan.data.network.models.responses.cargo

import com.google.gson.annotations.SerializedName

class CargoTypeResponse(@SerializedName("_id") val id: String,
                             @SerializedName("name") val name: String,
                             @SerializedName("details") val details: Int,
                             @SerializedName("packing") val packing: MutableList<Packing>?)
