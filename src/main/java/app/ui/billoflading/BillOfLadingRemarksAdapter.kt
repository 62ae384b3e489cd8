/*
 * Lists bill of lading remarks unchanged, one numbered row each, reusing the row layout of the
 * additional terms list. The constructor's list is kept as a read-only List, and binding only
 * formats the remark text of the row's entry.
 */
package app.ui.billoflading

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.data.network.models.responses.bids.BillOfLadingRemark

class BillOfLadingRemarksAdapter(remarks: ArrayList<BillOfLadingRemark>)
    : RecyclerView.Adapter<BillOfLadingRemarksAdapter.RemarkViewHolder>() {

    private val remarks: List<BillOfLadingRemark> = remarks

    override fun getItemCount(): Int {
        return remarks.size
    }

    override fun onBindViewHolder(holder: RemarkViewHolder, position: Int) {
        // Destructuring takes the second component of BillOfLadingRemark and ignores the first.
        val (_, remark) = remarks[position]
        // Index 2 with remark "Fragile" gives "3. Fragile".
        holder.textView.text = String.format("%s. %s", position + 1, remark)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RemarkViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.additional_terms_item, parent, false)
        return RemarkViewHolder(view)
    }

    class RemarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.textView)
    }
}
