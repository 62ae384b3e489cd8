/*
 * Shows the company's bank accounts and sends adding and editing to BankAccountActivity, then
 * applies the returned account locally. onAttach injects the session and adapter. onCreate reads
 * the session profile and loads accounts into the adapter only when the profile is approved, and
 * onViewCreated wires up the list and calls updateViewState once the profile is known. A launch
 * from the add button or from the adapter callback returns through onActivityResult to
 * applyAccountChange. That method changes the adapter's list in place, stores it on the session
 * company, saves the profile, and then refreshes the rows and the visibility of the views.
 */
package com.bribevan.features.settings.accounts

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.base.MainPagesFragment
import app.common.AppLogger
import app.common.Session
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.bribevan.R
import com.bribevan.custom_views.decoration.DividerItemDecoration as ListDividerDecoration
import com.bribevan.data.network.models.responses.authorization.BankAccountResponse
import com.bribevan.data.network.models.responses.authorization.CompanyInfoResponse
import com.bribevan.data.network.models.responses.authorization.ProfileResponse
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class BankAccountFragment : MainPagesFragment(R.layout.fragment_bank_accounts_base),
    BankAccountAdapter.OnAccountActionListener {
    @Inject
    lateinit var session: Session

    @Inject
    lateinit var adapter: BankAccountAdapter

    /**
     * Assigned only in onCreate, when the profile and its company exist. A broken profile leaves
     * both fields unset, which onViewCreated checks for.
     */
    private lateinit var profileResponse: ProfileResponse
    private lateinit var company: CompanyInfoResponse

    /**
     * When the incoming account is the default, clears the flag on every entry whose id differs,
     * so the new default replaces the old one. Example: A is the default and B arrives as the
     * default, so A ends up false and B stays true. A response that is not the default changes
     * nothing.
     */
    private fun clearOtherDefaults(list: ArrayList<BankAccountResponse>, response: BankAccountResponse) {
        if (response.isDefaultAccount) {
            for (item in list) {
                if (item.isDefaultAccount && !TextUtils.equals(item.id, response.id)) {
                    item.isDefaultAccount = false
                }
            }
        }
    }

    /**
     * The result comes back through onActivityResult under CODE_ADD.
     */
    private fun openAddAccount(view: View) {
        startActivityForResult(
            BankAccountActivity.newIntent(requireContext()),
            CODE_ADD
        )
    }

    /**
     * Applies the editor's result to the adapter's own list without reloading it. Afterwards
     * session.company.accounts refers to that same list instance.
     */
    private fun applyAccountChange(action: Int, response: BankAccountResponse) {
        val list = adapter.accounts

        when (action) {
            ACTION_ADD -> {
                list.add(response)
                clearOtherDefaults(list, response)
            }
            ACTION_EDIT -> {
                // An edit overwrites the matching item field by field and stops at the first
                // matching id. If no id matches, only the default clearing below takes effect.
                for (item in list) {
                    if (TextUtils.equals(response.id, item.id)) {
                        item.isDefaultAccount = response.isDefaultAccount
                        item.name = response.name
                        item.swiftCode = response.swiftCode
                        item.bankName = response.bankName
                        item.bankAddress = response.bankAddress
                        item.ibanNumber = response.ibanNumber
                        item.beneficiaryName = response.beneficiaryName
                        item.beneficiaryAddress = response.beneficiaryAddress
                        item.accountNo = response.accountNo
                        break
                    }
                }
                clearOtherDefaults(list, response)
            }
            ACTION_REMOVE -> {
                // The response was unmarshalled from an Intent and is not the instance held in the
                // list, so removal depends on BankAccountResponse equality.
                list.remove(response)
            }
        }

        // Saves the changed list through the session, then redraws; notifyDataSetChanged is needed
        // because the list was changed without the adapter knowing.
        session.company!!.accounts = list
        session.saveProfile()
        adapter.notifyDataSetChanged()
        updateViewState()
    }

    @SuppressLint("RestrictedApi")
    private fun updateViewState() {
        if (profileResponse.isApproved) {
            // An approved profile shows either the empty message or the list, and the add button
            // is shown only to the company owner.
            if (company.accounts == null || company.accounts!!.isEmpty()) {
                requireView().findViewById<TextView>(ViewIds.emptyMessage).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.emptyMessage).setText(R.string.your_accounts_list_is_empty)
                requireView().findViewById<RecyclerView>(ViewIds.accountsList).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(ViewIds.emptyMessage).visibility = View.GONE
                requireView().findViewById<RecyclerView>(ViewIds.accountsList).visibility = View.VISIBLE
            }
            requireView().findViewById<FloatingActionButton>(ViewIds.addAccountButton).visibility =
                if (session.isCompanyOwner) View.VISIBLE else View.GONE
        } else {
            // An unapproved profile gets the "not available" text and has no list and no add
            // button.
            requireView().findViewById<TextView>(ViewIds.emptyMessage).setText(R.string.list_is_not_available)
            requireView().findViewById<RecyclerView>(ViewIds.accountsList).visibility = View.GONE
            requireView().findViewById<FloatingActionButton>(ViewIds.addAccountButton).visibility = View.GONE
        }
    }

    /**
     * Opens the editor with the selected account; the result comes back under CODE_EDIT.
     */
    override fun onAccountSelected(position: Int, item: BankAccountResponse) {
        startActivityForResult(
            BankAccountActivity.newIntent(requireContext(), item),
            CODE_EDIT
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_ADD || requestCode == CODE_EDIT) {
                // A missing action extra is treated as ACTION_ADD. The result must carry a data
                // intent and a KEY_ACCOUNT parcel, or the !! operators throw.
                val action = data!!.getIntExtra("KEY_RESULT_ACTION", ACTION_ADD)
                val response = data.getParcelableExtra<BankAccountResponse>("KEY_ACCOUNT")!!
                applyAccountChange(action, response)
            } else {
                super.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so session and adapter are ready when onCreate
        // uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())

        super.onCreate(savedInstanceState)
        setTitleRes(R.string.title_accounts)
        val profile = session.profile
        // Without a profile and company there is nothing to show, so the fragment asks its
        // callback to dismiss it and returns early, leaving both lateinit fields unset.
        if (profile == null || profile.company == null) {
            AppLogger.logMessage("Broken Profile: $session")
            Toast.makeText(context, "Broken Profile", Toast.LENGTH_SHORT).show()
            getCallback()?.dismiss()
            return
        }

        this.profileResponse = profile
        this.company = this.profileResponse.company!!
        // An unapproved profile leaves the adapter with zero rows.
        if (this.profileResponse.isApproved) {
            adapter.replaceAccounts(company.accounts)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<FloatingActionButton>(ViewIds.addAccountButton).setOnClickListener { openAddAccount(it) }
        requireView().findViewById<RecyclerView>(ViewIds.accountsList).addItemDecoration(ListDividerDecoration(requireContext()))
        requireView().findViewById<RecyclerView>(ViewIds.accountsList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.accountsList).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(ViewIds.accountsList).adapter = adapter

        // Guards against the early return in onCreate, where profileResponse was never assigned
        // and updateViewState would throw.
        if (this::profileResponse.isInitialized) {
            updateViewState()
        }
    }

    /**
     * Request codes tell onActivityResult which launch returned. Action codes are compared against
     * the KEY_RESULT_ACTION extra.
     */
    companion object {
        private const val CODE_ADD = 1
        private const val CODE_EDIT = 2
        private const val ACTION_ADD = 0
        private const val ACTION_EDIT = 1
        private const val ACTION_REMOVE = 2
    }
}
