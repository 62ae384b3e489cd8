/*
 * Describes the body sent to create a vessel. Gson maps each constructor property to the JSON key
 * in its annotation, and several keys differ from the property names: blt for yearOfBuild, flag
 * for flagId, class for vesselClass and homePort for homePortId. Nested sections such as gears,
 * dw, speeds or holds are separate model types, while images and attachments are plain string
 * lists. Everything beyond the constructor comes from StringJsonRequest.
 */
package com.bribevan.data.network.models.vessel

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest

/**
 * Every field is optional, but the two Int fields default to 0 rather than null, so yearOfBuild
 * and reeferPlugs always carry a number even when the caller leaves them out.
 */
class NewVesselRequest(
    @SerializedName("name") val name: String? = null,
    @SerializedName("imoNumber") val imoNumber: String? = null,
    @SerializedName("blt") val yearOfBuild: Int = 0,
    @SerializedName("flag") val flagId: String? = null,
    @SerializedName("owner") val owner: String? = null,
    @SerializedName("manager") val manager: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("class") val vesselClass: String? = null,
    @SerializedName("homePort") val homePortId: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("gears") val gears: Gears? = null,
    @SerializedName("reeferPlugs") val reeferPlugs: Int = 0,
    @SerializedName("fitted") val fitted: Fitted? = null,
    @SerializedName("cargoExclusions") val cargoExclusions: String? = null,
    @SerializedName("dw") val dw: Dw? = null,
    @SerializedName("rt") val rt: Rt? = null,
    @SerializedName("speeds") val speeds: Speeds? = null,
    @SerializedName("consumptions") val consumptions: Consumption? = null,
    @SerializedName("dimensions") val dimensions: Dimensions? = null,
    @SerializedName("capacity") val capacity: Capacity? = null,
    @SerializedName("holds") val holds: Holds? = null,
    @SerializedName("hatches") val hatches: Hatches? = null,
    @SerializedName("areas") val areas: Areas? = null,
    @SerializedName("images") val images: List<String>? = null,
    @SerializedName("attachments") val attachments: List<String>? = null,
    @SerializedName("bunkers") val bunkers: List<ConsumptionModel>? = null,
    @SerializedName("strength") val strength: Strength? = null,
    @SerializedName("stackWeight") val stackWeight: StackWeight? = null,
    @SerializedName("engineLocation") val engineLocation: String? = null,
    @SerializedName("draft") val draft: Double? = null
): StringJsonRequest()
