/*
 * Builds a JSON request body from a CargoRequest2 for Gson. Every value is read once, when the
 * object is constructed, and kept in a private field. Parties and the contract are sent by id
 * only. Fields without @SerializedName go out under their Kotlin property names.
 */
package com.bribevan.data.network.models.offer

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.cargo_request.Rates
import com.bribevan.data.network.models.cargo_request.Terms
import app.cargo.freight.CargoRequest2

class ChangedRequest(fieldsModel: CargoRequest2) {

    /**
     * Charterer, owner and contract must be set: each is dereferenced with !!, so a null one
     * throws NullPointerException during construction.
     */
    @SerializedName("charterer")
    private val chartererId = fieldsModel.charterer!!.id

    // A subject whose value is 0 is left out of the request
    private val chartererSubject =
        if (fieldsModel.chartererSubject?.value != 0) fieldsModel.chartererSubject else null

    @SerializedName("owner")
    private val ownerId = fieldsModel.cargoOwner!!.id

    /**
     * Follows the same rule as the charterer subject. A null subject stays null, because null != 0
     * is true.
     */
    private val ownerSubject =
        if (fieldsModel.cargoOwnerSubject?.value != 0) fieldsModel.cargoOwnerSubject else null

    private val totalWeightDeviation = fieldsModel.totalWeightDeviation
    private val totalVolumeDeviation = fieldsModel.totalVolumeDeviation
    /**
     * Standard and additional terms are combined into a single object sent as "terms".
     */
    private val terms = Terms(fieldsModel.standardTerms, fieldsModel.additionalTerms)
    private val freight = fieldsModel.freight

    /**
     * Sent as "ldRates", built from loading and discharging.
     */
    @SerializedName("ldRates")
    private val rates = Rates(fieldsModel.loading, fieldsModel.discharging)

    private val demurrage = fieldsModel.demurrage
    private val demurrageOpts = fieldsModel.demurrageOpts
    private val detention = fieldsModel.detention
    private val detentionOpts = fieldsModel.detentionOpts

    @SerializedName("contract")
    private val contractId = fieldsModel.contract!!.id

    private val comm = fieldsModel.comm

    @SerializedName("deductible")
    private val deductible = fieldsModel.isDeductible

    private val billOfLading = fieldsModel.billOfLading

    /**
     * "loading" holds the port list; the loading rate goes inside "ldRates" instead.
     */
    @SerializedName("loading")
    private val loadingPorts = fieldsModel.loadingPorts

    @SerializedName("unloading")
    private val unloadingPorts = fieldsModel.unloadingPorts
}
