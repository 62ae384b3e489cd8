/*
 * Adds the draft's vessel request id and vessel id, sent as "vesselRequest" and "vessel", to the
 * inherited counter-offer fields.
 */
package com.bribevan.data.network.models.offer

import com.google.gson.annotations.SerializedName
import app.cargo.freight.CargoFreightDraft

class OfferRequest(offerModel: CargoFreightDraft, timeForReply: CharSequence) : CounterOfferRequest(offerModel, timeForReply) {
    @SerializedName("vesselRequest")
    private val vesselRequestId = offerModel.vesselRequestId
    @SerializedName("vessel")
    private val vesselId = offerModel.vesselId
}
