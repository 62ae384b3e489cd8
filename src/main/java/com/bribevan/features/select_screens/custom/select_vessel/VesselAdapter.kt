/*
 * Binds paged VesselResponse items to the main deck's vessel row layout. The offer and calculate
 * actions are hidden, and the remaining clicks are routed to Interactions. Diffing uses
 * VesselResponse.DIFF_CALLBACK.
 */
package com.bribevan.features.select_screens.custom.select_vessel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.model.common.OfferStatus
import com.bribevan.R
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.features.main_deck.VesselListAdapter

/**
 * The paged vessel list of the vessel picker, drawn with the main deck's vessel rows. The row's
 * select action returns the vessel; tapping the row opens its details.
 */
class VesselAdapter(
    private val context: Context,
    private val interactions: Interactions,
    private val darkStyle: Boolean
) : PagedListAdapter<VesselResponse, VesselListAdapter.VesselViewHolder>(VesselResponse.DIFF_CALLBACK) {

    interface Interactions {
        fun onVesselSelected(vessel: VesselResponse)
        fun onVesselDetailsRequested(vessel: VesselResponse)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VesselListAdapter.VesselViewHolder {
        val holder = VesselListAdapter.VesselViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.fragment_main_deck_vessel_item, parent, false)
        )
        // Hides the two row actions that have no meaning in the picker.
        holder.actionOffer.visibility = View.GONE
        holder.actionCalculate.visibility = View.GONE
        // Listeners are set once per holder, and the position is read at click time. NO_POSITION,
        // meaning the row is being removed or not yet laid out, and a null item are both ignored.
        holder.actionSelect.setOnClickListener {
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            getItem(holder.bindingAdapterPosition)?.let { interactions.onVesselSelected(it) }
        }
        holder.mainItem.setOnClickListener {
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            getItem(holder.bindingAdapterPosition)?.let { interactions.onVesselDetailsRequested(it) }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VesselListAdapter.VesselViewHolder, position: Int) {
        // A position with no loaded item is not bound, so the holder keeps whatever it showed
        // before.
        val vessel = getItem(position) ?: return
        VesselListAdapter.bind(context, holder, vessel, OfferStatus.isKnownCode(vessel.status?.status), darkStyle, true)
    }
}
