/*
 * Pairs a bill-of-lading field with the participant's sign record, null when none was found, and
 * its matching contract entry; fieldName reads the field's name.
 */
package com.bribevan.features.bill_of_lading.sign_amend.my_signs_list

import com.bribevan.data.network.models.bill_of_lading.BillOfLadingDetails
import com.bribevan.data.network.models.bill_of_lading.MutableField
import com.bribevan.data.network.models.bill_of_lading.SignItem

class SignAmendModel(
    val field: BillOfLadingDetails.Field,
    val signItem: SignItem?,
    val mutableField: MutableField<*, *>
) {

    val fieldName: String
        get() = this.field.name
}
