/*
 * Builds the body for creating a bill of lading from a contract id, sent under the contract key;
 * the shipper, shipper agent, receiver and fields stay null unless set after construction.
 */
package com.bribevan.data.network.models.bill_of_lading.requests

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest

class CreateBillOfLadingRequest(@SerializedName("contract") private val contractId: String) :
    StringJsonRequest() {
    @SerializedName("shipper")
    var shipperIdOrEmail: String? = null

    @SerializedName("shipperAgent")
    var shipperAgentIdOrEmail: String? = null

    @SerializedName("receiver")
    var receiverIdOrEmail: String? = null

    var fields: Fields? = null

    /**
     * Fields nests only a freight string under the fields key.
     */
    class Fields(private val freight: String)
}
