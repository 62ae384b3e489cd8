/*
 * Lets the user edit one or more companies in a RecyclerView, starting from the serialized
 * MutableField in the arguments or from the list saved in instance state. onCreate builds a
 * CompanyAdapter around that list once, and onCreateView attaches the adapter to the inflated
 * RecyclerView. Text listeners write trimmed input straight back into the list's EditableCompany
 * objects. getValue hands back that same list, and isAmendable runs the adapter's name check.
 * onSaveInstanceState serializes the list so that loadCompanies can restore it after recreation.
 */
package com.bribevan.features.bill_of_lading.sign_amend.amend

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.common.AppLogger
import app.util.FormValidator
import app.util.ViewUtils
import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.data.network.models.bill_of_lading.EditableCompany
import com.bribevan.data.network.models.bill_of_lading.MutableField
import com.bribevan.listeners.TextChangeAdapter

class AmendCompaniesFragment : BaseFragment(), AmendValue {

    companion object Factory {

        /**
         * Packs the field type and the MutableField into the arguments under the same keys that
         * loadCompanies reads back.
         */
        fun create(
            fieldType: String,
            mutableField: MutableField<*, *>
        ) = AmendCompaniesFragment().apply {
            arguments = bundleOf(
                "KEY_FIELD_TYPE" to fieldType,
                "KEY_MUTABLE_FIELD" to mutableField
            )
        }
    }

    private lateinit var adapter: CompanyAdapter

    @Suppress("UNCHECKED_CAST")
    private fun loadCompanies(savedState: Bundle?): ArrayList<EditableCompany> {
        return if (savedState == null) {
            val companies = ArrayList<EditableCompany>()

            if ("notifyCompanies" == requireArguments().getString("KEY_FIELD_TYPE")) {

                (requireArguments().getSerializable("KEY_MUTABLE_FIELD") as MutableField<*, *>?)?.value?.run {
                    // A value that is not an ArrayList throws ClassCastException here, and the
                    // element type is not checked at this point.
                    companies.addAll(this as ArrayList<EditableCompany>)
                }

            } else {

                (requireArguments().getSerializable("KEY_MUTABLE_FIELD") as MutableField<*, *>?)?.value?.run {
                    companies.add(this as EditableCompany)
                }

            }

            // Always show at least one empty company to fill in
            if (companies.isEmpty()) companies.add(EditableCompany())

            companies

        } else {
            savedState.getSerializable("companies") as ArrayList<EditableCompany>
        }
    }

    /**
     * Returns the adapter's live list, so edits typed after this call still show up in the
     * returned object.
     */
    override fun getValue(): Any? = adapter.data

    override fun isAmendable() = adapter.validateNames()

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)

        // The adapter is created here rather than in onCreateView, so the same adapter and list
        // are reattached each time the view is recreated while the fragment lives.
        adapter = CompanyAdapter(loadCompanies(savedInstanceState))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_bl_amend_companies,
            container,
            false
        ) as RecyclerView

        view.layoutManager = LinearLayoutManager(context)
        view.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            )
        )
        view.adapter = adapter

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the current list under the key that loadCompanies reads on restore.
        outState.putSerializable("companies", adapter.data)
    }

    /**
     * Shares its list with the fragment, and showErrors stays false until validateNames finds a
     * blank name.
     */
    private class CompanyAdapter(val data: ArrayList<EditableCompany>) :
        RecyclerView.Adapter<CompanyAdapter.CompanyViewHolder>() {
        private var showErrors = false

        override fun getItemCount(): Int = data.size
        override fun onBindViewHolder(holder: CompanyViewHolder, position: Int) {
            val company = data[position]
            holder.nameInput.setText(company.name)
            holder.contactsInput.setText(company.details)
            validateHolder(holder)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.fragment_bl_amend_companies_item,
                    parent,
                    false
                )
            val holder = CompanyViewHolder(itemView)

            holder.nameInput.addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(editable: Editable) {
                    // adapterPosition finds the company bound at the moment of the edit, because
                    // one holder is rebound to different rows as the list scrolls.
                    val company = data[holder.adapterPosition]
                    val trimmed = ViewUtils.trimmedText(editable)
                    // Skips the write and the revalidation when the trimmed text already matches
                    // the model, as happens when onBindViewHolder sets a stored name that is
                    // already trimmed.
                    if (!TextUtils.equals(trimmed, company.name)) {
                        company.name = trimmed
                        validateHolder(holder)
                    }
                }
            })

            // Details are copied back the same way but never validated, because validateNames only
            // checks names.
            holder.contactsInput.addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(editable: Editable) {
                    val company = data[holder.adapterPosition]
                    val trimmed = ViewUtils.trimmedText(editable)
                    if (!TextUtils.equals(trimmed, company.details)) {
                        company.details = trimmed
                    }
                }
            })

            return holder
        }

        // Errors are only refreshed once a failed validation has turned them on
        private fun validateHolder(holder: CompanyViewHolder) {
            if (showErrors) {
                if (FormValidator.validateRequiredLayout(holder.nameLayout, holder.nameInput)) {
                    FormValidator.clearError(holder.nameLayout)
                }
            }
        }

        /**
         * Returns true only when every company has a non-empty name. For example, companies named
         * "A" and "" give false, turn showErrors on and rebind every row so that validateHolder
         * runs on each one. A passing check turns showErrors off again.
         */
        fun validateNames(): Boolean {
            var isValidated = false

            showErrors = false

            if (data.any { TextUtils.isEmpty(it.name) }) {
                showErrors = true
            } else {
                isValidated = true
            }

            if (showErrors) {
                notifyDataSetChanged()
            }

            return isValidated
        }

        class CompanyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameLayout: TextInputLayout = itemView.findViewById(R.id.companyNameLayout)
            val nameInput: TextInputEditText = itemView.findViewById(R.id.tvCompanyName)
            private val contactsLayout: TextInputLayout = itemView.findViewById(R.id.contactsLayout)
            val contactsInput: TextInputEditText = itemView.findViewById(R.id.contacts)
        }
    }
}
