/*
 * Shows searched ships in a RecyclerView, with optional "My ships" and "All ships" header rows
 * placed in the same list as the ships. updateShips rebuilds the list, stores the search text,
 * inserts an empty FoundShip("") at each header position and records those positions.
 * getItemViewType turns the recorded positions into view types. onBindViewHolder uses one layout
 * for every row, either showing ship fields with search matches in green or showing only a title.
 * Clicks on non-header rows go to the ShipClickListener.
 */
package com.bribevan.features.select_screens.custom.select_ship

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.color
import androidx.recyclerview.widget.RecyclerView
import app.common.findIgnoreCase
import app.common.formatCurrency
import app.common.hide
import app.common.show
import app.common.textAfterMatch
import app.common.textBeforeMatch
import com.bribevan.R
import com.bribevan.data.network.models.vessel.FoundShip

class ShipListAdapter(private val interactions: ShipClickListener) :
    RecyclerView.Adapter<ShipListAdapter.ShipViewHolder>() {

    /**
     * Holds the ship data plus the header placeholders, so an index here is the adapter position.
     */
    private val ships = mutableListOf<FoundShip>()
    private val shipViewType = 0
    private val myShipsViewType = 1
    private val allShipsViewType = 2
    /**
     * NO_POSITION means the header is absent; it never matches a bound position.
     */
    private var myShipsPosition = RecyclerView.NO_POSITION
    private var allShipsPosition = RecyclerView.NO_POSITION
    /**
     * Zero means the colour has not been read yet; it is resolved once from the first bound view's
     * context.
     */
    private var greenColor = 0
    private var searchQuery = ""

    interface ShipClickListener {
        fun onShipSelected(ship: FoundShip)
    }

    class ShipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShipViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.rv_item_found_ship, parent, false)
        return ShipViewHolder(itemView).apply {
            itemView.setOnClickListener {
                val position = adapterPosition
                // Header rows are not selectable
                if (position != myShipsPosition && position != allShipsPosition) {
                    // Header positions are filtered out above, so this entry is a real ship, not a
                    // placeholder.
                    val selectedShip = ships[position]
                    interactions.onShipSelected(selectedShip)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ShipViewHolder, position: Int) {
        val ship = ships[position]

        if (greenColor == 0) {
            greenColor = ContextCompat.getColor(holder.itemView.context, R.color.main_deck_green)
        }

        when (getItemViewType(position)) {
            shipViewType -> {
                with(holder.itemView) {
                    val shipName = findViewById<TextView>(R.id.tvName)
                    shipName.show()

                    val imo = findViewById<TextView>(R.id.tvImo)
                    imo.show()

                    val dwt = findViewById<TextView>(R.id.tvDwt)
                    dwt.show()

                    val title = findViewById<TextView>(R.id.tvTitle)
                    title.hide()

                    // The former name is added in brackets, e.g. "Alpha" with exName "Beta" gives
                    // "Alpha  (Beta)", so a search can match and highlight the former name too.
                    var text = ship.name
                    if (ship.exName != null) {
                        text += "  (${ship.exName})"
                    }

                    shipName.text = text
                    imo.text = "IMO NO: ${ship.imoNumber}"

                    // Views are recycled, so the DWT text is cleared first; otherwise a ship
                    // without dwt would show the previous row's value.
                    dwt.text = ""
                    ship.dwt?.let {
                        dwt.text = "DWT: ${formatCurrency(it)} MT"
                    }

                    // Highlight the matched part of the name
                    if (searchQuery.isNotEmpty() && text != null && text.contains(searchQuery, ignoreCase = true)) {
                        val firstPart = text.textBeforeMatch(searchQuery)
                        val secondPart = text.textAfterMatch(searchQuery)

                        val coloredText =
                            SpannableStringBuilder().append(firstPart).color(greenColor) {
                                append(text.findIgnoreCase(searchQuery))
                            }.append(secondPart)

                        shipName.text = coloredText
                    }

                    // Highlight the matched part of the IMO number
                    if (searchQuery.isNotEmpty()) {
                        // The IMO match is case-sensitive and colours only the first occurrence:
                        // with imoNumber "9123456" and query "234", the result is "IMO NO: 91",
                        // then a green "234", then "56".
                        ship.imoNumber?.also { imoNum ->
                            if (imoNum.contains(searchQuery)) {
                                val firstPart = "IMO NO: " + imoNum.substringBefore(searchQuery)
                                val secondPart = imoNum.substringAfter(searchQuery)
                                val coloredText =
                                    SpannableStringBuilder().append(firstPart).color(greenColor) {
                                        append(searchQuery)
                                    }.append(secondPart)
                                imo.text = coloredText
                            }
                        }
                    }
                }
            }

            myShipsViewType -> {
                with(holder.itemView) {
                    // Header rows reuse the ship layout, so the ship fields must be hidden and the
                    // title shown each time a header is bound.
                    findViewById<TextView>(R.id.tvName).hide()
                    findViewById<TextView>(R.id.tvImo).hide()
                    findViewById<TextView>(R.id.tvDwt).hide()

                    val title = findViewById<TextView>(R.id.tvTitle)
                    title.show()
                    title.setText(R.string.my_ships)
                }
            }

            allShipsViewType -> {
                with(holder.itemView) {
                    findViewById<TextView>(R.id.tvName).hide()
                    findViewById<TextView>(R.id.tvImo).hide()
                    findViewById<TextView>(R.id.tvDwt).hide()

                    val title = findViewById<TextView>(R.id.tvTitle)
                    title.show()
                    title.setText(R.string.all_ships)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return ships.size
    }

    override fun getItemViewType(position: Int): Int {
        // A header position of NO_POSITION falls through to shipViewType, because no bound
        // position equals it.
        return when (position) {
            myShipsPosition -> myShipsViewType
            allShipsPosition -> allShipsViewType
            else -> shipViewType
        }
    }

    fun updateShips(data: List<FoundShip>, searchText: String) {
        searchQuery = searchText

        ships.clear()
        ships.addAll(data)
        // Both positions are reset so headers from an earlier result cannot carry over to the new
        // list.
        myShipsPosition = RecyclerView.NO_POSITION
        allShipsPosition = RecyclerView.NO_POSITION

        // Check if My Ships exist
        val isMyShipsExist = data.firstOrNull { it.isMine == true }
        if (isMyShipsExist != null) {
            myShipsPosition = 0
            ships.add(myShipsPosition, FoundShip(""))
        }

        // Check if other ships exist
        val isOtherShipsExist = data.firstOrNull { it.isMine == false }
        if (isOtherShipsExist != null) {
            // The All ships header goes right before the first ship whose isMine is false, moved
            // down one when the My ships header takes index 0. For data [mine, mine, other] the
            // first other ship is at 2, so the header goes to 3, giving H, mine, mine, H, other.
            val myShipsCount = data.indexOfFirst { it.isMine == false }
            allShipsPosition = if (myShipsPosition == RecyclerView.NO_POSITION) {
                myShipsCount
            } else {
                myShipsCount + 1
            }
            ships.add(allShipsPosition, FoundShip(""))
        }

        // Header positions can move on every update, so the whole list is refreshed.
        notifyDataSetChanged()
    }
}
