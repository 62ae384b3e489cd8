/*
 * Pages VesselResponse items into swipeable rows and tracks a multi-selection of vessel ids. Rows
 * reuse VesselListAdapter's view holder and bind logic. This adapter adds selection toggling, a
 * background colour chosen by selection and dark style, and swipe state kept per vessel id. Each
 * tap resolves the current item and reports it through Interactions. The host calls saveState and
 * restoreState to keep the selection and swipe state across recreation.
 */
package com.bribevan.features.recommendations.vessels.cargo

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.common.Session
import app.model.common.OfferStatus
import androidx.paging.PagedListAdapter
import com.bribevan.R
import com.bribevan.custom_views.swipereveallayout.SwipeStateHelper as ViewBinderHelper
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.features.main_deck.VesselListAdapter

class VesselsAdapter(
    private val context: Context,
    session: Session,
    private val adapterInteractions: Interactions,
    private val darkStyle: Boolean
) : PagedListAdapter<VesselResponse, VesselListAdapter.VesselViewHolder>(VesselResponse.DIFF_CALLBACK) {

    interface Interactions {

        fun onSelectionChanged(selected: Boolean)

        fun onVesselAction(vessel: VesselResponse?)

        fun onVesselInfo(vessel: VesselResponse?)
    }

    private val currentUserId: String? = session.id
    private val viewBinderHelper: ViewBinderHelper = ViewBinderHelper()
    /**
     * Ids of selected vessels in tap order. getSelectedIds returns this same list object, so
     * callers and the adapter share it.
     */
    private var selectedIds: ArrayList<String> = ArrayList()

    init {
        viewBinderHelper.setCloseOthers(true)
    }

    private fun onItemClick(holder: VesselListAdapter.VesselViewHolder, view: View) {
        // The position is read at click time, not when the holder is created, because a holder is
        // recycled for other positions.
        val item = getItem(holder.bindingAdapterPosition)
        if (item != null) {
            val id = item.id
            if (id != null) {
                // Toggle: with [a] selected, tapping b gives [a, b] and tapping a then gives [b].
                // The row is then recoloured, listeners learn whether anything is still selected,
                // and the row's swipe is closed.
                if (getSelectedIds().contains(id)) {
                    getSelectedIds().remove(id)
                } else {
                    getSelectedIds().add(id)
                }
                updateItemBackground(holder, id)
                adapterInteractions.onSelectionChanged(getSelectedIds().isNotEmpty())
                viewBinderHelper.closeRow(id)
            }
        }
    }

    private fun onDetailsClick(holder: VesselListAdapter.VesselViewHolder, view: View) {
        val item = getItem(holder.bindingAdapterPosition)
        adapterInteractions.onVesselInfo(item)
    }

    private fun onActionClick(holder: VesselListAdapter.VesselViewHolder, view: View) {
        val item = getItem(holder.bindingAdapterPosition)
        adapterInteractions.onVesselAction(item)
    }

    private fun updateItemBackground(holder: VesselListAdapter.VesselViewHolder, id: String?) {
        // There are four backgrounds: selected or not, each in dark or light style. For example, a
        // selected row with darkStyle false gets selected_vessel_bg.
        if (selectedIds.contains(id)) {
            if (darkStyle) {
                holder.swipeRevealLayout.setBackgroundResource(R.color.selected_vessel_dark_style_bg)
            } else {
                holder.swipeRevealLayout.setBackgroundResource(R.color.selected_vessel_bg)
            }
        } else {
            if (darkStyle) {
                holder.swipeRevealLayout.setBackgroundResource(R.color.main_deck_dark_style_bg)
            } else {
                holder.swipeRevealLayout.setBackgroundResource(R.color.white)
            }
        }
    }

    fun restoreState(savedInstanceState: Bundle?) {
        viewBinderHelper.restoreState(savedInstanceState)
        if (savedInstanceState != null && savedInstanceState.containsKey("selectedVessels")) {
            // Replaces the list object, so a list obtained earlier from getSelectedIds no longer
            // tracks the selection.
            selectedIds = savedInstanceState.getStringArrayList("selectedVessels")!!
        }
    }

    fun saveState(outState: Bundle) {
        viewBinderHelper.saveState(outState)
        outState.putStringArrayList("selectedVessels", selectedIds)
    }

    fun getSelectedIds(): ArrayList<String> {
        return selectedIds
    }

    /// region Adapter
    override fun onBindViewHolder(holder: VesselListAdapter.VesselViewHolder, position: Int) {
        val vessel = getItem(position)
        if (vessel != null) {
            val isActive = OfferStatus.isKnownCode(vessel.status?.status)
            VesselListAdapter.bind(context, holder, vessel, isActive, darkStyle, true)
            updateItemBackground(holder, vessel.id)
            viewBinderHelper.bind(holder.swipeRevealLayout, vessel.id)
            // The select button is hidden for vessels that are on route or were added by the
            // current user, so these rows cannot be selected here.
            holder.actionSelect.visibility = if (
                VesselListAdapter.isOnRoute(holder) || TextUtils.equals(currentUserId, vessel.addedByUserId)
            ) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VesselListAdapter.VesselViewHolder {
        val holder = VesselListAdapter.VesselViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_main_deck_vessel_item, parent, false)
        )
        // Listeners are set once per holder rather than on each bind, and they resolve the item
        // when clicked. The select button toggles selection, actionCalculate asks for vessel info,
        // and a tap on the row body asks for the vessel action.
        holder.actionSelect.setOnClickListener {
            onItemClick(holder, it)
        }
        holder.actionOffer.visibility = View.GONE
        holder.actionCalculate.setOnClickListener {
            onDetailsClick(holder, it)
        }
        holder.mainItem.setOnClickListener {
            onActionClick(holder, it)
        }
        return holder
    }
}
