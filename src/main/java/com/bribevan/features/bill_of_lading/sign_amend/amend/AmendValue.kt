package com.bribevan.features.bill_of_lading.sign_amend.amend

/**
 * A value offered for amendment, plus whether it may be amended.
 */
interface AmendValue {
    val value: Any?
    val isAmendable: Boolean

    companion object

}
