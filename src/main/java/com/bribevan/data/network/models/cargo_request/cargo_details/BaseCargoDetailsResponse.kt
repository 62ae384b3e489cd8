/*
 * Declares the fields that a cargo details response exposes: cargo items, rates, terms, loading
 * and unloading ports, who added it and for which account, attachments, reference, dates,
 * commission, contract, average rate, freight idea, totals and flags. Account is the only var, so
 * implementers must allow it to be replaced after creation.
 */
package com.bribevan.data.network.models.cargo_request.cargo_details

import com.bribevan.data.network.models.cargo_request.CargoItem
import com.bribevan.data.network.models.cargo_request.Rates
import com.bribevan.data.network.models.cargo_request.Terms
import com.bribevan.data.network.models.responses.RealUser
import com.bribevan.data.network.models.responses.monitor.MultiPortResponse
import com.bribevan.data.network.models.responses.monitor.TotalValuesResponse
import java.util.ArrayList
import java.util.Date

interface BaseCargoDetailsResponse {
    /**
     * Non-null, so an implementer must supply a list even when there is no cargo.
     */
    val cargo : ArrayList<CargoItem>
    val ldRates : Rates
    val terms : Terms?
    val loadingPorts : ArrayList<MultiPortResponse>?
    val unloadingPorts : ArrayList<MultiPortResponse>?
    val addedBy : AddedByResponse?
    var account : CompanyResponse?
    val computedChannel : String?
    val attachments : AttachmentsModel?
    val refNo : String?
    val addedAt : Date?
    val cancellingDate : Date?
    val comm : Double
    val contract: ContractResponse
    val avgRate: AvgRate?
    val freightIdea: FreightIdea?
    val totalValues: TotalValuesResponse?
    val realUser: RealUser?
    val id: String
    /**
     * Nullable, unlike the flags below, so callers must handle a third state beside true and
     * false.
     */
    val canViewOriginalMail: Boolean?
    val isDeductible: Boolean
    val isClientRequest: Boolean
}
