/*
 * Shows an editable list of bill-of-lading remarks followed by one empty footer row. Edits are
 * written back into the public remarks list, so the hosting fragment can save or submit them
 * without copying. Adding a remark appends an empty item and focuses its editor the first time
 * that row is bound. Removing a remark uses the holder's current adapter position.
 */
package com.bribevan.features.voyage_offer.request.remarks

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bribevan.R
import com.bribevan.data.network.models.responses.bids.BillOfLadingRemark
import com.bribevan.listeners.TextChangeAdapter

class RemarksAdapter(newData: ArrayList<BillOfLadingRemark>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list that the fragment saves and filters directly. Row edits land here immediately
     * through each holder's text watcher.
     */
    val remarks = ArrayList<BillOfLadingRemark>()

    init {
        setRemarks(newData)
    }

    /**
     * Set by addEmptyRemark and cleared once the last remark row has requested focus, so focus
     * moves only for the newly added item.
     */
    private var focusNewItem = false

    override fun getItemCount(): Int {
        // Adds one row for the footer. With three remarks the count is four, and position 3 is the
        // footer.
        return remarks.size + 1
    }

    // The position after the last remark holds an empty footer view
    override fun getItemViewType(position: Int): Int {
        return if (position == remarks.size) -1 else 0
    }

    fun addEmptyRemark() {
        remarks.add(BillOfLadingRemark())
        focusNewItem = true
        notifyItemInserted(remarks.size - 1)
    }

    private fun removeRemark(holder: RemarkViewHolder, view: View) {
        // A holder that is no longer bound reports NO_POSITION, which is not a valid list index.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        remarks.removeAt(holder.adapterPosition)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            val remarkHolder = holder as RemarkViewHolder

            val data = remarks[position]

            // setText fires the watcher added in onCreateViewHolder, which writes the same text
            // back into the remark at this holder's position.
            remarkHolder.editText.setText(data.value)

            if (focusNewItem && position == remarks.size - 1) {
                remarkHolder.editText.requestFocus()
                focusNewItem = false
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.terms_additional_item, parent, false)
            val holder = RemarkViewHolder(view)
            holder.removeButton.setOnClickListener { removeRemark(holder, it) }
            holder.editText.addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(editable: Editable) {
                    // Each edit updates the remark at the holder's current position, so text typed
                    // into a recycled row goes to whichever remark it now shows.
                    remarks[holder.adapterPosition].value = editable.toString()
                }
            })

            holder

        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_empty_holder, parent, false)
            EmptyViewHolder(view)
        }
    }

    fun setRemarks(list: ArrayList<BillOfLadingRemark>?) {
        remarks.clear()
        // A null or empty list leaves only the footer row.
        if (list != null && list.isNotEmpty()) {
            remarks.addAll(list)
        }
        notifyDataSetChanged()
    }

    class RemarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val removeButton: ImageView = itemView.findViewById(R.id.vRemove)
        val editText: EditText = itemView.findViewById(R.id.editText)
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
