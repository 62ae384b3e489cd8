/*
 * Extends the time charter request with owner fields and war-affected countries and trading
 * exclusion texts for counteroffers.
 */
package com.bribevan.data.network.models.tc_offer

import com.bribevan.data.network.models.responses.bids.SubjectResponse

class TimeCharterCounteroffer: TimeCharterRequest() {

    var owner: String? = null
    var ownerSubject: SubjectResponse? = null

    lateinit var countriesAffectedByWar: String
    lateinit var tradingExclusions: String

}
