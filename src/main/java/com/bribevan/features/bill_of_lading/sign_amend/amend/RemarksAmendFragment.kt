/*
 * Edits a list of bill-of-lading remarks shown in a RecyclerView. On first creation the list comes
 * from the MutableField argument, and after recreation it comes from the saved bundle.
 * RemarkAdapter owns that one list and changes it in place as rows are added, edited or removed.
 * getValue hands out the list, isAmendable asks the adapter to check for blank remarks, and
 * onSaveInstanceState writes the list back so edits survive recreation.
 */
package com.bribevan.features.bill_of_lading.sign_amend.amend

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import app.util.ViewUtils as InputUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.bribevan.R
import com.bribevan.data.network.models.bill_of_lading.MutableField
import com.bribevan.data.network.models.responses.bids.BillOfLadingRemark
import com.bribevan.listeners.TextChangeAdapter

class RemarksAmendFragment : BaseFragment(R.layout.fragment_bl_amend_remarks), AmendValue {

    private lateinit var adapter: RemarkAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        val remarks: ArrayList<BillOfLadingRemark>
        if (savedInstanceState == null) {
            val field = requireArguments().getSerializable("KEY_MUTABLE_FIELD") as MutableField<ArrayList<BillOfLadingRemark>, ArrayList<BillOfLadingRemark>>
            // A null field value starts an empty list.
            remarks = field.value ?: arrayListOf()
        } else {
            // The !! relies on onSaveInstanceState having written REMARKS.
            remarks = savedInstanceState.getParcelableArrayList(REMARKS)!!
        }
        // Built in onCreate rather than onViewCreated, so the adapter and its edited list outlive
        // a view being destroyed and recreated.
        adapter = RemarkAdapter(remarks)
    }

    companion object {
        private const val REMARKS = "remarks"

        fun create(fieldType: String, mutableField: MutableField<*, *>): RemarksAmendFragment {
            val fragment = RemarksAmendFragment()
            fragment.arguments = bundleOf("KEY_FIELD_TYPE" to fieldType, "KEY_MUTABLE_FIELD" to mutableField)
            return fragment
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<FloatingActionButton>(ViewIds.addButton).setOnClickListener { onAddClicked(it) }
        requireView().findViewById<RecyclerView>(ViewIds.remarksList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.remarksList).setHasFixedSize(false)
        requireView().findViewById<RecyclerView>(ViewIds.remarksList).adapter = adapter
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the adapter's live list, so BillOfLadingRemark must be Parcelable.
        outState.putParcelableArrayList(REMARKS, adapter.getRemarks())
    }

    private fun onAddClicked(v: View) {
        adapter.addRemark()
    }

    override fun getValue(): Any {
        // Returns the adapter's own list instance, with every edit applied.
        return adapter.getRemarks()
    }

    override fun isAmendable(): Boolean {
        return adapter.validateRemarks()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    /**
     * Shows one row per remark plus a trailing empty row (type 1) at position remarks.size. With 2
     * remarks, getItemCount is 3: positions 0 and 1 are remark rows and position 2 is the empty
     * row.
     */
    private class RemarkAdapter(private val remarks: ArrayList<BillOfLadingRemark>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Set by addRemark and cleared by the first bind of the last remark row.
         */
        private var focusNewItem = false
        /**
         * Off until validateRemarks finds a blank remark. While on, every bind and edit re-checks
         * that row.
         */
        private var showErrors = false

        override fun getItemViewType(position: Int): Int {
            return if (position == remarks.size) 1 else 0
        }

        fun addRemark() {
            remarks.add(BillOfLadingRemark())
            focusNewItem = true
            // The new remark goes just before the trailing empty row. Growing from 2 to 3 remarks
            // inserts at position 2, and the empty row moves to 3.
            notifyItemInserted(remarks.size - 1)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (getItemViewType(position) == 0) {
                holder as RemarkViewHolder
                val remark = remarks[position]
                holder.editText.setText(remark.value)

                // The flag is cleared after focusing so later rebinds of that row don't take focus
                // again.
                if (focusNewItem && position == remarks.size - 1) {
                    holder.editText.requestFocus()
                    focusNewItem = false
                }
                validateRemark(holder, remark)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 0) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.terms_additional_item, parent, false)
                val holder = RemarkViewHolder(view)

                holder.removeButton.setOnClickListener {
                    val position = holder.adapterPosition
                    // During layout changes the holder may have no position, so the click is
                    // ignored then.
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    remarks.removeAt(position)
                    notifyItemRemoved(position)
                }

                // Added once per holder. The listener looks up holder.adapterPosition at edit
                // time, so a recycled holder updates the remark it is bound to now. The setText in
                // onBindViewHolder also fires it, writing the edit's trimmedText back into the
                // remark.
                holder.editText.addTextChangedListener(object : TextChangeAdapter() {
                    override fun afterTextChanged(editable: Editable) {
                        val remark = remarks[holder.adapterPosition]
                        remark.value = InputUtils.trimmedText(editable)
                        validateRemark(holder, remark)
                    }
                })
                return holder
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_empty_holder, parent, false)
                return EmptyViewHolder(view)
            }
        }

        override fun getItemCount(): Int {
            // The extra 1 is the trailing empty row.
            return remarks.size + 1
        }

        class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        private fun validateRemark(holder: RemarkViewHolder, remark: BillOfLadingRemark) {
            /**
             * Until showErrors is on, rows show no error state at all.
             */
            if (showErrors) {
                if (!TextUtils.isEmpty(remark.value)) {
                    holder.editText.error = null
                } else {
                    holder.editText.error = "required"
                }
            }
        }

        class RemarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val removeButton: ImageView = itemView.findViewById(R.id.vRemove)
            val editText: EditText = itemView.findViewById(R.id.editText)
        }

        fun getRemarks(): ArrayList<BillOfLadingRemark> {
            return remarks
        }

        /**
         * An empty list is valid. If any remark's value is empty, showErrors is turned on and
         * every row is rebound so blank rows show "required". For example, ["a", ""] returns false
         * and flags the second row.
         */
        fun validateRemarks(): Boolean {
            showErrors = false
            val isValid: Boolean
            val invalidRemarkExists = if (remarks.isEmpty()) false else remarks.any { TextUtils.isEmpty(it.value) }
            isValid = if (invalidRemarkExists) {
                showErrors = true
                false
            } else {
                true
            }
            if (showErrors) notifyDataSetChanged()
            return isValid
        }

        companion object {

        }
    }
}
