/*
 * A Groupie list item that fills a vessel's holds-and-hatches card from one VesselFullDetails,
 * read through its VesselDetails type. bind first writes the summary fields: the hold and hatch
 * counts, the hatch type and the four deck areas. It then walks the cells list and builds
 * multi-line columns for hold, tween deck and hatch dimensions, one line per entry. Two private
 * formatters turn null values, and values whose formatted text is "0", into one shared
 * placeholder.
 */
package com.bribevan.features.vessel_details.details

import android.widget.TextView
import com.bribevan.R.id as ViewIds
import app.common.formatCurrency
import com.bribevan.R
import com.bribevan.data.network.models.vessel.VesselDetails
import com.bribevan.data.network.models.vessel.VesselFullDetails
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class VesselHoldsHatchesItem(
    val details: VesselFullDetails
) : Item<GroupieViewHolder>() {

    /**
     * Shown wherever a value is missing or formats to "0".
     */
    private val placeholder = " --- "

    /**
     * A null value skips formatCurrency entirely. Only formatted text exactly equal to "0" maps to
     * the placeholder; any other text, such as "0.00", is shown as it is.
     */
    private fun formatQuantity(value: Double?): String {
        val formatted = value?.formatCurrency()
        return if (formatted == null || formatted == "0") placeholder else formatted
    }

    /**
     * Same rules as formatQuantity, but a real value gets the unit suffix, so formatted text
     * "1,250" becomes "1,250 m2".
     */
    private fun formatArea(value: Double?): String {
        val formatted = value?.formatCurrency()
        return if (formatted == null || formatted == "0") placeholder else "$formatted m2"
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.apply {
            // Assigning to VesselDetails compiles only because VesselFullDetails is that type or a
            // subtype, so every read below uses only VesselDetails members.
            val vesselDetails: VesselDetails = details

            // Holds/Hatches counts
            val holds = vesselDetails.holds?.quantity
            val hatches = vesselDetails.hatches?.quantity
            // Produces "A / B" from the two formatted counts; with holds null it reads " ---  /
            // B", because the padded placeholder adds spaces to the separator's own.
            findViewById<TextView>(ViewIds.holdsHatchesCount).text =
                "${formatQuantity(holds)} / ${formatQuantity(hatches)}"

            // Hatches Type
            findViewById<TextView>(ViewIds.hatchType).text =
                vesselDetails.hatches?.hatchType ?: placeholder

            // Areas
            findViewById<TextView>(ViewIds.areaMainDeck).text =
                formatArea(vesselDetails.areas?.mainDeck)
            findViewById<TextView>(ViewIds.areaTweenDeck).text =
                formatArea(vesselDetails.areas?.tweenDeck)
            findViewById<TextView>(ViewIds.areaWeatherDeck).text =
                formatArea(vesselDetails.areas?.weatherDeck)
            findViewById<TextView>(ViewIds.areaTotal).text =
                formatArea(vesselDetails.areas?.total)

            // Process cells data
            var tweenDeckRows = 0
            // These counters span all cells, unlike forEachIndexed indexes, which restart per
            // cell. If cell 0 has no tween decks and cell 1 has two, cell 1's first deck sees 0
            // and replaces the text, and its second appends.
            var hatchRows = 0
            // With null or empty cells, none of the dimension views below is written, so they keep
            // whatever text they already had.
            vesselDetails.cells?.forEachIndexed { index, cell ->
                // Holds dimensions: the first cell sets the text, later cells add a line
                if (index == 0) {
                    findViewById<TextView>(ViewIds.holdLength).text =
                        formatQuantity(cell.holds?.l)
                    findViewById<TextView>(ViewIds.holdBreadth).text =
                        formatQuantity(cell.holds?.b)
                    findViewById<TextView>(ViewIds.holdHeight).text =
                        formatQuantity(cell.holds?.h)
                    findViewById<TextView>(ViewIds.holdArea).text =
                        formatQuantity(cell.holds?.area)
                } else {
                    // Every cell adds exactly one line to each hold column, even when holds is
                    // null, so the four hold columns stay aligned row by row.
                    findViewById<TextView>(ViewIds.holdLength).append(
                        "\n${formatQuantity(cell.holds?.l)}"
                    )
                    findViewById<TextView>(ViewIds.holdBreadth).append(
                        "\n${formatQuantity(cell.holds?.b)}"
                    )
                    findViewById<TextView>(ViewIds.holdHeight).append(
                        "\n${formatQuantity(cell.holds?.h)}"
                    )
                    findViewById<TextView>(ViewIds.holdArea).append(
                        "\n${formatQuantity(cell.holds?.area)}"
                    )
                }

                // Tween Decks
                cell.tweenDecks?.forEachIndexed { deckIndex, deck ->
                    if (tweenDeckRows++ == 0) {
                        // Only the first deck found in any cell replaces the text; every other
                        // deck appends a line, so rows run in cell order and then deck
                        // order.
                        findViewById<TextView>(ViewIds.tweenDeckLength).text =
                            formatQuantity(deck.l)
                        findViewById<TextView>(ViewIds.tweenDeckBreadth).text =
                            formatQuantity(deck.b)
                        findViewById<TextView>(ViewIds.tweenDeckHeight).text =
                            formatQuantity(deck.h)
                        findViewById<TextView>(ViewIds.tweenDeckArea).text =
                            formatQuantity(deck.area)
                    } else {
                        // A cell with null or empty tweenDecks adds no line here, so tween deck
                        // rows do not line up with hold rows per cell.
                        findViewById<TextView>(ViewIds.tweenDeckLength).append(
                            "\n${formatQuantity(deck.l)}"
                        )
                        findViewById<TextView>(ViewIds.tweenDeckBreadth).append(
                            "\n${formatQuantity(deck.b)}"
                        )
                        findViewById<TextView>(ViewIds.tweenDeckHeight).append(
                            "\n${formatQuantity(deck.h)}"
                        )
                        findViewById<TextView>(ViewIds.tweenDeckArea).append(
                            "\n${formatQuantity(deck.area)}"
                        )
                    }
                }

                // Hatch dimensions
                cell.hatches?.forEachIndexed { hatchIndex, hatch ->
                    if (hatchRows++ == 0) {
                        // Same pattern as tween decks: only the first hatch found in any cell
                        // replaces the text, and all other hatches append lines.
                        findViewById<TextView>(ViewIds.hatchLength).text =
                            formatQuantity(hatch.l)
                        findViewById<TextView>(ViewIds.hatchBreadth).text =
                            formatQuantity(hatch.b)
                        // Hatch rows have length, breadth and area only; no height column is
                        // written.
                        findViewById<TextView>(ViewIds.hatchArea).text =
                            formatQuantity(hatch.area)
                    } else {
                        findViewById<TextView>(ViewIds.hatchLength).append(
                            "\n${formatQuantity(hatch.l)}"
                        )
                        findViewById<TextView>(ViewIds.hatchBreadth).append(
                            "\n${formatQuantity(hatch.b)}"
                        )
                        findViewById<TextView>(ViewIds.hatchArea).append(
                            "\n${formatQuantity(hatch.area)}"
                        )
                    }
                }
            }
        }
    }

    /**
     * Groupie inflates this layout for the item, and it must contain every id looked up in bind.
     * Otherwise findViewById returns null and setting the text throws.
     */
    override fun getLayout() = R.layout.item_vessel_holds_hatches
}
