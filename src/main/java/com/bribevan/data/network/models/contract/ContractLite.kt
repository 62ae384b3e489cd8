/*
 * Lighter contract view that Gson fills from JSON, with the changed, vessel and cargo requests
 * nested in their lite forms, plus a status; "_id" fills id.
 */
package com.bribevan.data.network.models.contract

import com.google.gson.annotations.SerializedName

class ContractLite(
    @SerializedName("_id")
    val id: String,
    @SerializedName("addedAt")
    val addedAt: String,
    @SerializedName("changedRequest")
    val changedRequestLite: ChangedRequestLite,
    @SerializedName("vesselRequest")
    val vesselRequestLite: VesselRequestLite,
    @SerializedName("cargoRequest")
    val cargoRequestLite: CargoRequestLite,
    @SerializedName("status")
    val status: Status
)
