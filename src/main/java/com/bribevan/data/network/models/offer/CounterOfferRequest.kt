/*
 * Carries a draft's changed cargo terms, an optional message and the reply window, converted to
 * hours, as a StringJsonRequest.
 */
package com.bribevan.data.network.models.offer

import com.bribevan.data.network.models.requests.StringJsonRequest
import app.cargo.freight.CargoFreightDraft
import app.common.TextFormatter

open class CounterOfferRequest(offerModel: CargoFreightDraft, timeForReply: CharSequence) : StringJsonRequest() {
    private var message: String? = null
    private val changedRequest = ChangedRequest(offerModel.changed)
    private val timeForReply = TextFormatter.replyTimeHours(timeForReply)
}
