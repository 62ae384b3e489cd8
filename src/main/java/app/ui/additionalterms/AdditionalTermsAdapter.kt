/*
 * Shows a numbered list of remark changes, marking each one by how it changed. onBindViewHolder
 * builds a SpannableStringBuilder per row: a "N. " prefix, then text whose spans depend on whether
 * the RemarkChange reports an added value, a removed one, a differing old and new value, or an
 * unchanged one. TermViewHolder caches the row's TextView so binding does no view lookup.
 */
package app.ui.additionalterms

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cargo.freight.RemarkChange
import app.util.SpanFormatter
import com.bribevan.R

class AdditionalTermsAdapter(private val context: Context,
                             private val terms: List<RemarkChange>)
    : RecyclerView.Adapter<AdditionalTermsAdapter.TermViewHolder>() {

    override fun getItemCount(): Int {
        return terms.size
    }

    override fun onBindViewHolder(holder: TermViewHolder, position: Int) {
        val changedRemark = terms[position]
        val builder = SpannableStringBuilder()
        // Positions are zero-based, so position 0 is shown as "1. " and position 4 as "5. ".
        val p = String.format("%s. ", position + 1)
        builder.append(p)
        // Spans start here, after the prefix, so the number itself is never struck through or
        // marked.
        val startIndex = builder.length
        if (changedRemark.isAdded()) {
            // Added remark: only the new value, marked
            builder.append(changedRemark.getNewValue())
            val span = SpanFormatter.createRedSpan(context)
            builder.setSpan(span, startIndex, builder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (changedRemark.isRemoved()) {
            // Removed remark: the old value, struck through and marked
            builder.append(changedRemark.getOldValue())
            builder.setSpan(StrikethroughSpan(), startIndex, builder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
            val span = SpanFormatter.createRedSpan(context)
            builder.setSpan(span, startIndex, builder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (!TextUtils.equals(changedRemark.getOldValue(), changedRemark.getNewValue())) {
            // Changed remark: old value struck through, followed by the marked new value
            builder.append(changedRemark.getOldValue())
            builder.setSpan(StrikethroughSpan(), startIndex, builder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the strikethrough from growing over text appended at
            // its end, so this space and the new value stay unstruck.
            builder.append(" ")
            val start = builder.length
            builder.append(changedRemark.getNewValue())
            val span = SpanFormatter.createRedSpan(context)
            builder.setSpan(span, start, builder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            builder.append(changedRemark.getNewValue())
        }
        holder.textView.text = builder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.additional_terms_item, parent, false)
        return TermViewHolder(view)
    }

    /**
     * Looks up the row's TextView once, when the row view is created.
     */
    class TermViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.textView)
    }
}
