/*
 * Binds a vessel's description into a Groupie list row that starts collapsed to collapsedLineCount
 * lines. bind sets the text and the limit, then posts a check that shows the tvShowMore toggle
 * only when the laid-out text needs more lines than that. Tapping the toggle calls
 * toggleDescription, which switches maxLines between the collapsed count and 100 and swaps the
 * label.
 */
package com.bribevan.features.vessel_details.details

import android.view.View
import android.widget.TextView
import app.common.hide
import app.common.show
import com.bribevan.R
import com.bribevan.data.network.models.vessel.VesselFullDetails
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class VesselDescriptionItem(val details: VesselFullDetails): Item<GroupieViewHolder>() {

    private val placeholder = " --- "

    private fun updateShowMoreVisibility(itemView: View,
                                         item: VesselDescriptionItem) {
        val descriptionMaxLines = item.collapsedLineCount
        val desc = itemView.findViewById<TextView>(R.id.vesselDescription)

        // Strictly greater, so a text of exactly collapsedLineCount lines fits and gets no toggle.
        if (desc.lineCount > descriptionMaxLines) {
            val showMore = itemView.findViewById<TextView>(R.id.tvShowMore)
            showMore.show()
        } else {
            val showMore = itemView.findViewById<TextView>(R.id.tvShowMore)
            showMore.hide()
        }
    }

    private fun toggleDescription(itemView: View,
                                  item: VesselDescriptionItem,
                                  view: View) {
        val descriptionMaxLines = item.collapsedLineCount
        val desc = itemView.findViewById<TextView>(R.id.vesselDescription)

        // Reads collapsed or expanded from the current limit. For a 25-line text under maxLines
        // 10, the count is not below 10, so it expands to 100. On the next tap 25 < 100, so it
        // collapses back.
        if (desc.lineCount < desc.maxLines) {
            desc.maxLines = descriptionMaxLines
            itemView.findViewById<TextView>(R.id.tvShowMore).setText(R.string.show_more)
        } else {
            desc.maxLines = 100
            itemView.findViewById<TextView>(R.id.tvShowMore).setText(R.string.show_less)
        }
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        val itemView = viewHolder.itemView
        itemView.findViewById<TextView>(R.id.vesselDescription).text =
                details.description?.takeIf { it.isNotEmpty() } ?: placeholder

        itemView.findViewById<TextView>(R.id.vesselDescription).maxLines = collapsedLineCount
        itemView.findViewById<TextView>(R.id.tvShowMore).setText(R.string.show_more)
        // Deferred with post because lineCount is only meaningful once the TextView has been laid
        // out with the new text. Before that it reports 0.
        itemView.findViewById<TextView>(R.id.vesselDescription).post {
            updateShowMoreVisibility(itemView, this)
        }

        itemView.findViewById<TextView>(R.id.tvShowMore).setOnClickListener {
            toggleDescription(itemView, this, it)
        }
    }

    override fun getLayout() = R.layout.item_vessel_description

    private val collapsedLineCount = 10
}
