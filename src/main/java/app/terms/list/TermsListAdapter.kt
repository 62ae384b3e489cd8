/*
 * Shows a fixed list of additional terms as numbered rows, one TextView per row inflated from the
 * additional terms item layout.
 */
package app.terms.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bribevan.R
import com.bribevan.data.network.models.cargo_request.AdditionalTerm

internal class TermsListAdapter(private val terms: List<AdditionalTerm>) : RecyclerView.Adapter<TermsListAdapter.TermListViewHolder>() {

    override fun getItemCount(): Int = terms.size

    override fun onBindViewHolder(holder: TermListViewHolder, position: Int) {
        // Numbering starts at 1 from the adapter position, so position 0 with value X reads "1.
        // X". String.format prints a null value as the text null.
        holder.label.text = String.format("%s. %s", position + 1, terms[position].value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermListViewHolder {
        return TermListViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.additional_terms_item, parent, false)
        )
    }

    class TermListViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val label: TextView = v.findViewById(R.id.textView)
    }
}
