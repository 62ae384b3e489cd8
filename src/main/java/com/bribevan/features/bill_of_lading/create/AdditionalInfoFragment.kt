/*
 * Lets the user pick one of three freight terms with radio buttons and writes the choice back into
 * the FreightTerms object passed in as the argument. When the view is first created, the checked
 * button is set from that object's freight string. On continue, the checked button is mapped back
 * to a string and stored, and the host is told to move on through OrderActions.onPrimaryAction.
 * The host must implement OrderActions, or attaching fails.
 */
package com.bribevan.features.bill_of_lading.create

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.base.BaseFragment
import app.contracts.OrderActions
import com.bribevan.R
import com.bribevan.features.bill_of_lading.create.model.FreightTerms
import kotlinx.android.synthetic.main.fragment_aditional_info.*

class AdditionalInfoFragment : BaseFragment(R.layout.fragment_aditional_info) {
    private var listener: OrderActions? = null

    companion object{
        fun newInstance(additionalData:FreightTerms) : AdditionalInfoFragment{

            val fragment = AdditionalInfoFragment()

            fragment.arguments = bundleOf("KEY_DATA" to additionalData)
            return fragment
        }
    }

    private fun onContinueClicked(@Suppress("UNUSED_PARAMETER")view :View){
        saveFreightSelection()
        listener?.onPrimaryAction()
    }

    // A null or unrecognised value leaves all three buttons unchecked, because each check is a
    // plain string comparison.
    private fun setFreightOption(freigtTypeToSelect:String?){
        vRadioFreightPrepaid.isChecked = "prepaid" == freigtTypeToSelect
        vRadioFreightPayable.isChecked = "payable" == freigtTypeToSelect
        vRadioFreightCollect.isChecked = "collect" == freigtTypeToSelect
    }

    private fun saveFreightSelection(){
        val additionalInfo = requireArguments().getParcelable<FreightTerms>("KEY_DATA")!!
        additionalInfo.freight = freightTypeForId(vRgFreight.checkedRadioButtonId)
    }

    // Anything other than the payable or collect button maps to "prepaid". That includes -1, which
    // a RadioGroup reports when no button is checked.
    private fun freightTypeForId(checkedRadioButtonId:Int):String{
        return when (checkedRadioButtonId){
            R.id.vRadioFreightPayable -> "payable"
            R.id.vRadioFreightCollect -> "collect"
            else -> "prepaid"
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OrderActions) {
            listener = context
        } else {
            throw RuntimeException("$context must implement ICreateBillOfLading")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that a continue click while detached saves the choice but notifies no host.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only on first creation; on recreation the buttons keep their restored checked state.
        if(savedInstanceState == null){
            val args = requireArguments().getParcelable<FreightTerms>("KEY_DATA")!!
            setFreightOption(args.freight)
        }
        btn_continue.setOnClickListener { onContinueClicked(it) }
    }


}
