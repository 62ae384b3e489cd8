package com.bribevan.data.network.models.requests

/**
 * Body of a contract's time extension: how much longer the counterpart gets to answer, in the
 * unit the contract's screen offers.
 */
class ExtendTimeForContract(val time: Int) : StringJsonRequest()
