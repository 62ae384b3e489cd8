/*
 * Exposes a field's current value and whether it may be amended.
 */
package com.bribevan.features.bill_of_lading.sign_amend.amend

interface AmendValue {
    fun getValue(): Any?
    fun isAmendable(): Boolean

    companion object

}
