/*
 * Shows time charter contracts in a RecyclerView and narrows them by a text query. submitContracts
 * replaces the master list under a lock, empties the visible list, then either reports zero
 * results straight away or starts ContractFilter. ContractFilter copies the master list, keeps
 * contracts whose vessel name, cargo or either region contains the query, and hands the matches to
 * publishResults, which swaps them into the visible list. Binding and click handling both index
 * into the visible list. Binding turns each contract's status name into a background colour, a
 * label and an icon.
 */
package app.contracts.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.DateFormatType
import app.common.UiHelper
import app.common.formatDateTime
import app.common.formatDecimalWithComma
import app.util.ViewUtils as InputUtils
import app.util.DateUtils
import com.bribevan.R
import com.bribevan.data.network.models.tc_offer.TCContractListItem

class ContractsListAdapter(
    private val context: Context,
    private val interactions: ContractInteractions,
    private val filterListener: Filter.FilterListener,
) : RecyclerView.Adapter<ContractsListAdapter.ContractViewHolder>(),
    Filterable {

    /**
     * One filter instance serves both getFilter and submitContracts, so both go through the same
     * performFiltering and publishResults path.
     */
    private val filter = ContractFilter()
    /**
     * Master list. It is locked on itself because android.widget.Filter runs performFiltering on a
     * worker thread while submitContracts rewrites the list.
     */
    private val contracts = mutableListOf<TCContractListItem>()
    /**
     * Rows currently shown. getItemCount, binding and click positions all index this list, never
     * the master list.
     */
    private val filteredContracts = mutableListOf<TCContractListItem>()

    override fun getFilter(): Filter = filter

    override fun getItemCount(): Int = filteredContracts.size

    override fun onBindViewHolder(holder: ContractViewHolder, position: Int) = with(holder) {
        val contract = filteredContracts[position]
        val hirePerDay = contract.hirePerDay
        val contractStatus = contract.status

        val readinessDate = contract.readinessDate.formatDateTime(DateFormatType.DATE)
        val cancellingDate = contract.cancellingDate.formatDateTime(DateFormatType.DATE)

        // Remaining time is computed for every status, but only the "bid" and "wait" labels put it
        // into their text.
        val timeUntil = DateUtils.getTimeRemainingFromIso(contractStatus.endAt)
        // The status name picks the colour, label and icon. For example, "timeout" and
        // "counterPartTimeout" both give the cancelled background, the not-confirmed label and the
        // cancelled icon, and any name not listed falls through to the cancelled case.
        val (backgroundColor, statusText, statusIcon) = when (contractStatus.name) {
            "bid" -> Triple(
                R.color.active_contract_list_bg,
                context.getString(R.string.bid, timeUntil),
                R.drawable.cargo_status_offer
            )

            "wait" -> Triple(
                R.color.active_contract_list_bg,
                context.getString(R.string.wait, timeUntil),
                R.drawable.cargo_status_waiting
            )

            "timeout",
            "counterPartTimeout" -> Triple(
                R.color.canceled_contract_list_bg,
                context.getString(R.string.not_confirmed),
                R.drawable.cargo_status_canceled
            )


            "fixed" -> Triple(
                R.color.white,
                context.getString(
                    R.string.fixed,
                    DateUtils.convertDateFormat(
                        contractStatus.endAt,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "dd.MM.yy"
                    )
                ),
                0
            )

            else -> Triple(
                R.color.canceled_contract_list_bg,
                context.getString(R.string.canceled),
                R.drawable.cargo_status_canceled
            )
        }

        // Every branch gives a background, so setting it on each bind stops a recycled holder from
        // keeping the previous row's colour.
        itemView.setBackgroundResource(backgroundColor)

        vesselNameView.text = contract.name
        // An icon id of 0, as in the "fixed" case, means no start drawable is drawn.
        vesselNameView.setCompoundDrawablesWithIntrinsicBounds(statusIcon, 0, 0, 0)
        cargoView.text = contract.cargo
        deliveryRegionView.text = InputUtils.nameOf(contract.deliveryPlace?.region)
        datesView.text = String.format("%s - %s", readinessDate, cancellingDate)
        // A missing hire rate yields null text, which clears any value left by a recycled holder.
        hirePerDayView.text = hirePerDay?.let {
            String.format("%s %s", it.value.formatDecimalWithComma(), it.currency)
        }
        redeliveryRegionView.text = InputUtils.nameOf(contract.redeliveryPlace?.region)
        durationView.text = contract.duration
        statusView.text = statusText
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContractViewHolder =
        ContractViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_contracts_list_tc_item, parent, false)
        ).apply {
            // The listener is attached once per holder and reads the position only when tapped, so
            // it follows the holder as it is rebound to other rows.
            itemView.setOnClickListener {
                val position = adapterPosition
                // NO_POSITION is returned when the holder's row has been removed or the data
                // changed before the next layout, so there is no contract to look up.
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val contract = filteredContracts[position]
                interactions.onContractClick(contract)
            }
        }

    /**
     * Clears both lists and refreshes first. If the new list is null or empty, it reports 0 to the
     * listener at once. Otherwise it refills the master list and reapplies the current query, and
     * the listener receives the count once filtering finishes.
     */
    fun submitContracts(contracts: List<TCContractListItem>?, searchQuery: String?): Unit =
        synchronized(this.contracts) { this.contracts.clear() }
            .also {
                filteredContracts.clear()
                notifyDataSetChanged()
            }
            .also {
                if (contracts.isNullOrEmpty()) {
                    notifyDataSetChanged()
                    filterListener.onFilterComplete(0)
                    return
                }

                synchronized(this.contracts) { this.contracts.addAll(contracts) }
                filter.filter(searchQuery, filterListener)
            }

    private inner class ContractFilter : Filter() {

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // Whatever trimmedChars returns is the query, and an empty result means no narrowing.
            val query = InputUtils.trimmedChars(constraint)
            // Copying under the lock lets the matching loop below run without holding it while
            // submitContracts may change the master list.
            val allContracts = synchronized(contracts) { contracts.toList() }

            // This local list shadows the adapter's visible list. The adapter's list is only
            // touched in publishResults, which Filter runs on the UI thread.
            val filteredContracts = mutableListOf<TCContractListItem>()
            if (query.isEmpty()) {
                filteredContracts.addAll(allContracts)

            } else {

                allContracts.forEach { contract ->
                    val vesselName = contract.name
                    val cargo = contract.cargo
                    val deliveryRegion = InputUtils.nameOf(contract.deliveryPlace?.region)
                    val redeliveryRegion = InputUtils.nameOf(contract.redeliveryPlace?.region)

                    val isQueryVesselNameMatched = UiHelper.containsIgnoreCase(vesselName, query)
                    val isQueryCargoMatched = UiHelper.containsIgnoreCase(cargo, query)
                    val isQueryDeliveryRegionMatched =
                        UiHelper.containsIgnoreCase(deliveryRegion, query)
                    val isQueryRedeliveryRegionMatched =
                        UiHelper.containsIgnoreCase(redeliveryRegion, query)


                    // A contract is kept if any one of the four fields matches. For example, the
                    // query "port" keeps a contract whose delivery region name contains "Port"
                    // even when its name and cargo do not match.
                    val addCondition = isQueryVesselNameMatched
                            || isQueryCargoMatched
                            || isQueryDeliveryRegionMatched
                            || isQueryRedeliveryRegionMatched

                    if (addCondition) filteredContracts.add(contract)
                }

            }

            return FilterResults().also {
                it.values = filteredContracts
                it.count = filteredContracts.size
            }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) =
            filteredContracts.clear()
                .also {
                    // With no matches, the visible list stays empty and the cast below is skipped.
                    if (results.count > 0) {
                        // The values come from mutableListOf in performFiltering, which creates a
                        // java.util.ArrayList on the JVM, so this cast matches.
                        filteredContracts.addAll(results.values as ArrayList<TCContractListItem>)
                    }
                }
                .also { notifyDataSetChanged() }

    }

    /**
     * Looks up each row's text views once when the holder is created, so binding only sets their
     * content.
     */
    class ContractViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        // TV
        val cargoView: TextView = view.findViewById(R.id.vCargo)
        val vesselNameView: TextView = view.findViewById(R.id.tvVesselName)
        val deliveryRegionView: TextView = view.findViewById(R.id.vDeliveryRegion)
        val datesView: TextView = view.findViewById(R.id.tvDates)
        val hirePerDayView: TextView = view.findViewById(R.id.vHirePerDay)
        val redeliveryRegionView: TextView = view.findViewById(R.id.vRedeliveryRegion)
        val durationView: TextView = view.findViewById(R.id.vDuration)
        val statusView: TextView = view.findViewById(R.id.tvStatus)

    }

    /**
     * The host gets the tapped contract through this callback.
     */
    interface ContractInteractions {
        fun onContractClick(contract: TCContractListItem)
    }

}
