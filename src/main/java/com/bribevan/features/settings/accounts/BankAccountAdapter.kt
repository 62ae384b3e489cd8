/*
 * Shows a list of bank accounts as rows that can be edited, followed by one trailing empty row
 * whenever the list is not empty. getItemCount and getItemViewType agree that position N, for N
 * accounts, is the empty row, and onBindViewHolder fills only account rows. The adapter does not
 * track changes to its accounts list, so any code that changes that list must call
 * notifyDataSetChanged afterwards. In read-only mode the edit button is hidden. Otherwise a click
 * on it reports the current adapter position and that account to OnAccountActionListener.
 */
package com.bribevan.features.settings.accounts

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.data.network.models.responses.authorization.BankAccountResponse

class BankAccountAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Callback for the edit button, given the adapter position and the account found at that
     * position when the click happens.
     */
    interface OnAccountActionListener {
        fun onAccountSelected(position: Int, item: BankAccountResponse)
    }

    /**
     * Public and shared by reference: replaceAccounts copies into it, and BankAccountFragment
     * changes it directly, so the caller must call notifyDataSetChanged afterwards.
     */
    val accounts: ArrayList<BankAccountResponse> = arrayListOf()
    private val interactions: OnAccountActionListener
    /**
     * When true, account rows are display-only: the edit button is hidden and no click listener is
     * attached.
     */
    private val readOnly: Boolean

    constructor(interactions: OnAccountActionListener, readOnly: Boolean) {
        this.interactions = interactions
        this.readOnly = readOnly
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Looks up each child view once, when the row is created, so binding a row does not repeat the
     * findViewById calls.
     */
    class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val accountName: TextView
        val swiftCode: TextView
        val bankName: TextView
        val bankAddress: TextView
        val ibanNumber: TextView
        val beneficiaryName: TextView
        val beneficiaryAddress: TextView
        val accountNumber: TextView
        val editButton: View

        init {
            accountName = itemView.findViewById<TextView>(R.id.vAccountName)
            swiftCode = itemView.findViewById<TextView>(R.id.vSwiftCode)
            bankName = itemView.findViewById<TextView>(R.id.vBankName)
            bankAddress = itemView.findViewById<TextView>(R.id.vBankAddress)
            ibanNumber = itemView.findViewById<TextView>(R.id.vIbanNumber)
            beneficiaryName = itemView.findViewById<TextView>(R.id.vBeneficiaryName)
            beneficiaryAddress = itemView.findViewById<TextView>(R.id.vBeneficiaryAddress)
            accountNumber = itemView.findViewById<TextView>(R.id.vAccountNumber)
            editButton = itemView.findViewById<View>(R.id.edit)
        }
    }

    /**
     * Bolds the whole name, then for the default account appends " (Default)" and colours only
     * that suffix. The length is saved before the append so the colour starts right after the
     * name. Example: "Main" gives a length of 4 and the text "Main (Default)" of length 14, with
     * bold on 0–4 and green on 4–14.
     */
    private fun buildAccountTitle(response: BankAccountResponse): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(response.name)
        val length = spannable.length
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        if (response.isDefaultAccount) {
            spannable.append(" (Default)")

            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#4D9E0E")),
                length,
                spannable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannable
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_ACCOUNT) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.fragment_bank_accounts_base_item,
                    parent, false
                )

            val holder = AccountViewHolder(itemView)
            // The read-only choice is made once per holder at creation, because onBindViewHolder
            // never touches the edit button.
            if (readOnly) {
                holder.editButton.visibility = View.GONE
            } else {
                holder.editButton.setOnClickListener {
                    // The position is read at click time rather than at bind time, so it follows
                    // moved rows. NO_POSITION means the holder is no longer tied to data, so the
                    // click is dropped.
                    val adapterPosition = holder.adapterPosition
                    if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    interactions.onAccountSelected(
                        adapterPosition,
                        this@BankAccountAdapter.getAccount(adapterPosition)
                    )
                }
            }
            return holder
        }
        // Any view type other than an account row falls through to the empty-row layout.
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_empty_holder,
            parent, false
        )

        return EmptyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The trailing empty row has no account and is left unbound, since getAccount at position
        // N would index past the list.
        val viewType = getItemViewType(position)
        if (viewType == VIEW_TYPE_ACCOUNT) {
            val response = getAccount(position)

            // The cast holds because onCreateViewHolder creates an AccountViewHolder for exactly
            // this view type.
            val avh = holder as AccountViewHolder

            avh.accountName.text = buildAccountTitle(response)
            avh.swiftCode.text = response.swiftCode
            avh.bankName.text = response.bankName
            avh.bankAddress.text = response.bankAddress
            avh.ibanNumber.text = response.ibanNumber
            avh.beneficiaryName.text = response.beneficiaryName
            avh.beneficiaryAddress.text = response.beneficiaryAddress
            avh.accountNumber.text = response.accountNo
        }
    }

    private fun getAccount(position: Int): BankAccountResponse {
        return accounts.get(position)
    }

    /**
     * With 3 accounts, positions 0–2 are accounts and position 3 is the empty row. With no
     * accounts the count is 0, so this is never asked.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == accounts.size) VIEW_TYPE_EMPTY else VIEW_TYPE_ACCOUNT
    }

    /**
     * Example: 3 accounts give a count of 4, and 0 accounts give 0, so the empty row never shows
     * on its own.
     */
    override fun getItemCount(): Int {
        // A non-empty list is followed by one trailing empty row
        return if (accounts.size == 0) 0 else accounts.size + 1
    }

    /**
     * Replaces the contents rather than the list reference, so the list instance that other code
     * holds stays valid. A null or empty input leaves zero rows.
     */
    fun replaceAccounts(list: ArrayList<BankAccountResponse>?) {
        accounts.clear()
        if (list != null && !list.isEmpty()) {
            accounts.addAll(list)
        }
        notifyDataSetChanged()
    }

    companion object {
        private const val VIEW_TYPE_ACCOUNT = 0
        private const val VIEW_TYPE_EMPTY = 1
    }
}
