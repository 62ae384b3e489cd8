/*
 * Shows contract summaries in a RecyclerView and narrows them with a text filter. setContracts
 * stores the full list in allContracts and then runs ContractFilter. The filter copies that list
 * on the Filter's worker thread and keeps contracts whose port, vessel or cargo names match.
 * publishResults then replaces visibleContracts and refreshes the list. Binding and clicks read
 * only visibleContracts, and clicks are passed to ContractInteractions. Access to allContracts is
 * locked on the list itself because both the caller of setContracts and the filter worker touch
 * it.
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
import app.common.TextFormatter
import app.common.UiHelper
import app.common.formatDateTime
import app.common.formatDateWithPattern
import app.common.formatDecimalWithComma
import app.util.DateUtils
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.models.contract.ContractLite

class ContractsListAdapter2(
    private val context: Context,
    private val interactions: ContractInteractions,
    private val filterListener: Filter.FilterListener,
) : RecyclerView.Adapter<ContractsListAdapter2.ContractViewHolder>(), Filterable {

    /**
     * A single Filter instance is reused, so a new filter request replaces earlier requests that
     * have not run yet.
     */
    private val filter = ContractFilter()
    /**
     * Holds the unfiltered source. Every access is inside synchronized(allContracts) because
     * performFiltering reads it off the calling thread.
     */
    private val allContracts = arrayListOf<ContractLite>()
    /**
     * Holds the filtered subset that is actually displayed. Adapter positions index into this
     * list, not into allContracts.
     */
    private val visibleContracts = arrayListOf<ContractLite>()

    override fun getFilter(): Filter = filter

    override fun getItemCount(): Int = visibleContracts.size

    override fun onBindViewHolder(holder: ContractViewHolder, position: Int) {
        val contract = visibleContracts[position]

        val cargoRequest = contract.cargoRequestLite
        val vesselRequest = contract.vesselRequestLite
        val changedRequest = contract.changedRequestLite
        val status = contract.status

        val freight = changedRequest.freight
        val loadingPort = changedRequest.loadingPort
        val unloadingPort = changedRequest.unloadingPort

        val dateFrom = changedRequest.readinessDate.formatDateTime(DateFormatType.DATE)
        val dateTo = changedRequest.cancellingDate.formatDateTime(DateFormatType.DATE)

        // Gives the milliseconds left until the status ends. For example, an end 90 minutes ahead
        // gives 5,400,000. A null endAt uses 0, so the result is minus the current time.
        val endAt = (status.endAt?.time ?: 0L) - System.currentTimeMillis()
        val timeUntilEnd = DateUtils.formatHoursMinutes(endAt)

        // Maps the status name to its label, its background colour resource and its icon. A
        // drawable of 0 means no icon. The two timeout names share one mapping, and any other
        // name, including an unknown one, is shown as canceled.
        val (nameStatus, colorFront, statusDrawable) = when (status.name) {
            "fixed" -> Triple(
                context.getString(R.string.fixed, formatDateWithPattern(status.endAt, "dd.MM.yy")),
                R.color.white,
                0
            )
            "bid" -> Triple(
                context.getString(R.string.bid, timeUntilEnd),
                R.color.active_contract_list_bg,
                R.drawable.cargo_status_offer
            )
            "wait" -> Triple(
                context.getString(R.string.wait, timeUntilEnd),
                R.color.active_contract_list_bg,
                R.drawable.cargo_status_waiting
            )
            "timeout" -> Triple(
                context.getString(R.string.not_confirmed),
                R.color.canceled_contract_list_bg,
                R.drawable.cargo_status_canceled
            )
            "counterPartTimeout" -> Triple(
                context.getString(R.string.not_confirmed),
                R.color.canceled_contract_list_bg,
                R.drawable.cargo_status_canceled
            )
            else -> Triple(
                context.getString(R.string.canceled),
                R.color.canceled_contract_list_bg,
                R.drawable.cargo_status_canceled
            )
        }

        // colorFront is a colour resource id, which setBackgroundResource accepts as a background.
        holder.itemView.setBackgroundResource(colorFront)
        holder.vesselName.text = vesselRequest.vesselName
        holder.vesselName.setCompoundDrawablesWithIntrinsicBounds(statusDrawable, 0, 0, 0)
        holder.loadingPort.text = ViewUtils.nameOf(loadingPort)
        holder.unloadingPort.text = ViewUtils.nameOf(unloadingPort)
        holder.volume.text = TextFormatter.getMonitorVolumeString(cargoRequest.totalValues)
        holder.weight.text = TextFormatter.getMonitorWeightString(cargoRequest.totalValues)
        // Builds a string such as "$1,250 pmt". The escaped dollar sign is a literal character,
        // not a Kotlin template.
        holder.statusText.text = String.format("\$%s %s", freight.value.formatDecimalWithComma(), freight.term)
        holder.dates.text = String.format("%s - %s", dateFrom, dateTo)
        holder.accountName.text = UiHelper.joinStrings(cargoRequest.cargoNames)
        holder.statusEnd.text = nameStatus
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContractViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_contracts_list_item, parent, false)

        val viewHolder = ContractViewHolder(view)
        // The listener is set once per holder. The position is read at click time because holders
        // are recycled across rows.
        viewHolder.itemView.setOnClickListener { view: View ->
            onItemClicked(viewHolder, view)
        }
        return viewHolder
    }

    private fun onItemClicked(holder: ContractViewHolder, view: View) {
        val position = holder.adapterPosition
        // A holder can report NO_POSITION while its item is being removed or the layout is
        // pending. Indexing with it would throw.
        if (position == RecyclerView.NO_POSITION) return
        val contract = visibleContracts[position]
        interactions.onContractClick(contract)
    }

    /**
     * Replaces the data and applies the given search text again, so the current query survives a
     * refresh. Null or empty input skips filtering and reports a count of 0 to the listener
     * directly.
     */
    fun setContracts(contracts: List<ContractLite>?, filter: String?) {
        synchronized(allContracts) { allContracts.clear() }
        visibleContracts.clear()
        if (!contracts.isNullOrEmpty()) {
            synchronized(allContracts) { allContracts.addAll(contracts) }
            // Notifying before the asynchronous filter finishes keeps the RecyclerView from
            // holding positions in the now-empty visibleContracts.
            notifyDataSetChanged()
            this.filter.filter(filter, filterListener)
        } else {
            notifyDataSetChanged()
            filterListener.onFilterComplete(0)
        }
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding does not repeat
     * findViewById.
     */
    class ContractViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val vesselName: TextView = itemView.findViewById(R.id.tvVesselName)
        val loadingPort: TextView = itemView.findViewById(R.id.loadingPort)
        val unloadingPort: TextView = itemView.findViewById(R.id.unloadingPort)
        val volume: TextView = itemView.findViewById(R.id.vVolume)
        val weight: TextView = itemView.findViewById(R.id.vWeight)
        val statusText: TextView = itemView.findViewById(R.id.statusText)
        val dates: TextView = itemView.findViewById(R.id.tvDates)
        val accountName: TextView = itemView.findViewById(R.id.tvAccountName)
        val statusEnd: TextView = itemView.findViewById(R.id.statusEnd)
    }

    private inner class ContractFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // The trimmed constraint decides the branch, and an empty result shows every contract.
            val filter = ViewUtils.trimmedChars(constraint)
            val filteredList = arrayListOf<ContractLite>()
            // Takes a snapshot under the lock, so the loop below cannot be disturbed by
            // setContracts clearing or refilling the list at the same moment.
            val source = synchronized(allContracts) { ArrayList(allContracts) }
            if (filter.isEmpty()) {
                filteredList.addAll(source)
            } else {
                source.forEach {
                    val loadingPortName = ViewUtils.nameOf(it.changedRequestLite.loadingPort)
                    val unloadingPortName = ViewUtils.nameOf(it.changedRequestLite.unloadingPort)
                    val vesselName = it.vesselRequestLite.vesselName
                    val cargoNames = UiHelper.joinStrings(it.cargoRequestLite.cargoNames)
                    // A contract is kept if any one of the four texts contains the query ignoring
                    // case. For example, "rot" keeps a contract whose loading port is Rotterdam,
                    // even if nothing else matches.
                    if (UiHelper.containsIgnoreCase(loadingPortName, filter)
                        || UiHelper.containsIgnoreCase(unloadingPortName, filter)
                        || UiHelper.containsIgnoreCase(vesselName, filter)
                        || UiHelper.containsIgnoreCase(cargoNames, filter)
                    ) {
                        filteredList.add(it)
                    }
                }
            }

            return FilterResults().also {
                it.values = filteredList
                it.count = filteredList.size
            }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            visibleContracts.clear()
            // A count of 0 leaves the list empty without reading values. Otherwise values is the
            // ArrayList built in performFiltering.
            if (results.count > 0) {
                visibleContracts.addAll(results.values as ArrayList<ContractLite>)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Implemented by the screen hosting the list to react to a tapped contract.
     */
    interface ContractInteractions {
        fun onContractClick(contract: ContractLite)
    }
}
