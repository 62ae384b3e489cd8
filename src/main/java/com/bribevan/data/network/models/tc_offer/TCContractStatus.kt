/*
 * Names a contract status, with an end time that defaults to null.
 */
package com.bribevan.data.network.models.tc_offer

class TCContractStatus(
    val name: String,
    val endAt: String? = null
)
