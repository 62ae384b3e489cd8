/*
 * Shows three radio buttons for freight terms and maps between their ids and the strings
 * "prepaid", "payable" and "collect". On first creation the MutableField's value picks the checked
 * button. getValue reads the group's checked id back into a string, and isAmendable always returns
 * true because one of the three strings is always produced.
 */
package com.bribevan.features.bill_of_lading.sign_amend.amend

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import com.bribevan.R
import com.bribevan.data.network.models.bill_of_lading.MutableField

class FreightFragment : BaseFragment(R.layout.fragment_bl_amend_freight), AmendValue {

    companion object Factory {

        fun create(
            fieldType: String,
            mutableField: MutableField<*, *>
        ) = FreightFragment().apply {
            arguments = bundleOf(
                "KEY_FIELD_TYPE" to fieldType,
                "KEY_MUTABLE_FIELD" to mutableField
            )
        }
    }

    /**
     * Sets each button from an exact string match, so null or an unknown string leaves all three
     * buttons unchecked.
     */
    private fun selectFreightOption(option: String?) {
        requireView().findViewById<RadioButton>(ViewIds.vRadioFreightPrepaid).isChecked =
            "prepaid" == option
        requireView().findViewById<RadioButton>(ViewIds.vRadioFreightPayable).isChecked =
            "payable" == option
        requireView().findViewById<RadioButton>(ViewIds.vRadioFreightCollect).isChecked =
            "collect" == option
    }

    /**
     * With nothing checked the group reports -1, which freightFromId turns into "prepaid".
     */
    override fun getValue() =
        freightFromId(requireView().findViewById<RadioGroup>(ViewIds.vRadioGroupFreight).checkedRadioButtonId)

    override fun isAmendable() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())

        super.onCreate(savedInstanceState)

    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Skipped on restore so that the restored selection is not overwritten by the argument.
        if (savedInstanceState == null)
            selectFreightOption(
                (requireArguments().getSerializable("KEY_MUTABLE_FIELD") as MutableField<String, String>)
                    .value
            )
    }

    // Anything other than collect or payable counts as prepaid
    private fun freightFromId(id: Int) =
        when (id) {
            R.id.vRadioFreightCollect -> "collect"
            R.id.vRadioFreightPayable -> "payable"
            else -> "prepaid"
        }

}
