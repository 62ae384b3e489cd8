/*
 * Holds a compact vessel summary from a Gson response, with each property tied to its JSON key by
 * @SerializedName and "class" mapped to vesselClass.
 */
package com.bribevan.data.network.models.responses

import com.google.gson.annotations.SerializedName

class VesselSmallResponse(
    @SerializedName("_id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("imoNumber") val imoNumber: String,
    @SerializedName("built") val built: String,
    @SerializedName("class") val vesselClass: String,
    @SerializedName("type") val type: String
)
