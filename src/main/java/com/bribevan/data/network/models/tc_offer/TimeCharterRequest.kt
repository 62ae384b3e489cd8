/*
 * Mutable request body for a time charter offer, built on StringJsonRequest and left open so the
 * counteroffer can add owner-side fields.
 */
package com.bribevan.data.network.models.tc_offer

import com.bribevan.data.network.models.cargo_request.Terms
import com.bribevan.data.network.models.requests.StringJsonRequest
import com.bribevan.data.network.models.responses.bids.SubjectResponse

open class TimeCharterRequest: StringJsonRequest() {

    /**
     * Each lateinit property here throws UninitializedPropertyAccessException if read before it is
     * assigned, so callers must set all twelve.
     */
    lateinit var terms: Terms
    lateinit var cve: PayObject
    lateinit var hirePerDay: PayObject
    lateinit var ilhoc: PayObject
    lateinit var readinessDate: String
    lateinit var cancellingDate: String
    lateinit var duration: String
    lateinit var cargo: String
    lateinit var deliveryPlace: PlaceObject
    lateinit var redeliveryPlace: PlaceObject
    lateinit var tradingLimits: String
    lateinit var redeliveryNotices: String

    /**
     * Nullable fields stay null until set, while dryDocking, imdgClass, timeForReply and comm
     * start at false or 0.0.
     */
    var contract: String? = null
    var charterer: String? = null
    var chartererSubject: SubjectResponse? = null

    var dryDocking: Boolean = false
    var gracePeriod: Int? = null
    // Serialized as "imdgClass", but the JVM setter is named setImdgCargo
    @set:JvmName("setImdgCargo")
    var imdgClass: Boolean = false
    var quantityOfIMO: Int? = null
    var servantsSupercargoMeals: Double? = null
    var cleaningOfHolds: Double? = null

    var requisitionPeriod: Int? = null

    var timeForReply: Double = 0.0

    /**
     * Each request gets its own BankingDetails and BunkersObject instances, so these two start out
     * non-null.
     */
    var bankingDetails: BankingDetails = BankingDetails()

    var bunkers: BunkersObject = BunkersObject()

    var vesselRequests: List<String>? = null

    var message: String? = null

    var comm: Double = 0.0
}
