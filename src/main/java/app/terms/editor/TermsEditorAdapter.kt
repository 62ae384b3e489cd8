/*
 * Builds a RecyclerView diff between an original and a changed list of additional terms, matching
 * terms only by their value text. The init block fills items once, in a fixed order. Originals
 * come first, in their own order, with those missing from the changed list flagged mandatory.
 * Changed terms that are absent from the original follow, flagged enabled. onBindViewHolder turns
 * these flags into text styling, and the list never changes after construction.
 */
package app.terms.editor

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bribevan.R
import com.bribevan.data.network.models.cargo_request.AdditionalTerm

import app.util.SpanFormatter
import app.cargo.freight.AdditionalTermHolder

internal class TermsEditorAdapter(
    private val context: Context,
    originalTerms: List<AdditionalTerm>?,
    changedTerms: List<AdditionalTerm>?
) : RecyclerView.Adapter<TermsEditorAdapter.TermEditorViewHolder>() {

    /**
     * Holds each displayed row together with its diff flags; it is filled only in init.
     */
    private val items = ArrayList<AdditionalTermHolder>()

    init {
        // Original terms missing from the changed list are marked as removed
        if (originalTerms?.isNotEmpty() == true) {
            // A null changed list keeps every original plain. An empty but non-null list goes to
            // the other branch, where no match is found, so every original is flagged mandatory.
            if (changedTerms == null) {
                items += originalTerms.map { AdditionalTermHolder(it) }

            } else {
                // For example, original [A, B] and changed [B, C] give A mandatory, B plain and C
                // enabled. Duplicate matches in the changed list still produce only one row per
                // original.
                originalTerms.forEach { ti1 ->
                    if (changedTerms.any { ti -> TextUtils.equals(ti.value, ti1.value) }) {
                        items += AdditionalTermHolder(ti1)
                    } else {
                        items += AdditionalTermHolder(ti1, mandatory = true)
                    }
                }
            }
        }

        // Changed terms not present in the original list are marked as added
        if (changedTerms?.isNotEmpty() == true) {
            // When there are no originals to compare against, every changed term counts as newly
            // added.
            if (originalTerms.isNullOrEmpty()) {
                items += changedTerms.map { AdditionalTermHolder(it, enabled = true) }

            } else {
                changedTerms.forEach { ti1 ->
                    if (originalTerms.none { ti -> TextUtils.equals(ti.value, ti1.value) }) {
                        items += AdditionalTermHolder(ti1, enabled = true)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: TermEditorViewHolder, position: Int) {
        val term = items[position]

        val builder = SpannableStringBuilder()
        builder.append(term.term.value)

        // enabled is checked first, so if both flags were set, only the red span would apply. A
        // term with neither flag is shown without any span.
        if (term.enabled) {
            // The span covers the whole text, from index 0 to its length.
            builder.setSpan(SpanFormatter.createRedSpan(context), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (term.mandatory) {
            builder.setSpan(StrikethroughSpan(), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(SpanFormatter.createRedSpan(context), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        holder.label.text = builder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermEditorViewHolder {
        return TermEditorViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.additional_terms_item, parent, false)
        )
    }

    class TermEditorViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val label: TextView = v.findViewById(R.id.textView)
    }
}
