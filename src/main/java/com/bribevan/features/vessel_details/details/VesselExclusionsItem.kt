/*
 * Edits cargo exclusions and trading restrictions as chips, with each chip group driven by an
 * ExclusionChipManager created in bind. cargoExclusions and tradingExclusions hold the last saved
 * lists, seeded from details, while the managers hold the lists being edited. saveExclusions
 * copies the edited lists into the saved lists and notifies the listener, and resetExclusions puts
 * copies of the saved lists back into the managers. The managers are lateinit, so saveExclusions,
 * resetExclusions and the add methods need one bind first; before that they throw
 * UninitializedPropertyAccessException.
 */
package com.bribevan.features.vessel_details.details

import android.view.View
import com.bribevan.R
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.data.network.models.vessel.Exclusion
import com.bribevan.data.network.models.vessel.VesselFullDetails
import com.bribevan.R.id as ViewIds
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class VesselExclusionsItem(
    val details: VesselFullDetails,
    val listener: ExclusionsListener
) : Item<GroupieViewHolder>() {

    private lateinit var cargoExclusionsManager: ExclusionChipManager
    private lateinit var tradingExclusionsManager: ExclusionChipManager
    private var boundView: View? = null
    /**
     * The saved lists, rebuilt field by field from id, name and role, so they never share
     * Exclusion instances with details or the managers.
     */
    private val cargoExclusions = mutableListOf<Exclusion>()
    private val tradingExclusions = mutableListOf<Exclusion>()

    init {
        details.cargoExclusionsV2?.forEach {
            cargoExclusions.add(Exclusion(id = it.id, name = it.name, role = it.role))
        }
        details.tradingRestrictions?.forEach {
            tradingExclusions.add(Exclusion(id = it.id, name = it.name, role = it.role))
        }
    }

    override fun bind(viewHolder: GroupieViewHolder, i: Int) {
        val view = viewHolder.itemView

        // Managers are created on the first bind and recreated when bound to a different view.
        // Rebinding keeps unsaved chip edits by carrying them over to the new managers.
        if (!::cargoExclusionsManager.isInitialized) {
            cargoExclusionsManager = ExclusionChipManager(
                view.findViewById(ViewIds.vChipGroupCargoExclusions),
                listener,
                details.isUserOwner
            )
            // The first bind seeds the chips straight from details, not from the saved list
            // copies.
            cargoExclusionsManager.setExclusions(details.cargoExclusionsV2)
        } else if (boundView !== view) {
            val editedCargo = cargoExclusionsManager.exclusionList.toMutableList()
            cargoExclusionsManager = ExclusionChipManager(
                view.findViewById(ViewIds.vChipGroupCargoExclusions),
                listener,
                details.isUserOwner
            )
            cargoExclusionsManager.setExclusions(editedCargo)
        }
        if (!::tradingExclusionsManager.isInitialized) {
            tradingExclusionsManager = ExclusionChipManager(
                view.findViewById(ViewIds.vChipGroupTradingExclusions),
                listener,
                details.isUserOwner
            )
            tradingExclusionsManager.setExclusions(details.tradingRestrictions)
        } else if (boundView !== view) {
            val editedTrading = tradingExclusionsManager.exclusionList.toMutableList()
            tradingExclusionsManager = ExclusionChipManager(
                view.findViewById(ViewIds.vChipGroupTradingExclusions),
                listener,
                details.isUserOwner
            )
            tradingExclusionsManager.setExclusions(editedTrading)
        }
        // Remembered so that a later bind to the same view leaves the managers and their edits
        // untouched.
        boundView = view
        // Tapping either field only hands editing off to the listener; chips are added later
        // through addCargoExclusion or addTradingExclusion.
        view.findViewById<TextInputEditText>(ViewIds.etCargoExclusions).setOnClickListener {
            listener.onCargoEdit()
        }
        view.findViewById<TextInputEditText>(ViewIds.etTradingExclusions).setOnClickListener {
            listener.onTradingEdit()
        }
    }

    /**
     * Example: saved cargo [A] and chips [A, B] leave saved cargo [A, B], and the listener
     * receives [A, B]. The listener gets the managers' own lists, while the managers are then
     * given fresh copies.
     */
    fun saveExclusions() {
        val newCargo = cargoExclusionsManager.exclusionList
        val newTrading = tradingExclusionsManager.exclusionList

        val newCargoData = mutableListOf<Exclusion>()
        val newTradingData = mutableListOf<Exclusion>()

        cargoExclusions.clear()
        tradingExclusions.clear()

        newCargo.forEach {
            cargoExclusions.add(Exclusion(id = it.id, name = it.name, role = it.role))
            newCargoData.add(Exclusion(id = it.id, name = it.name, role = it.role))
        }
        newTrading.forEach {
            tradingExclusions.add(Exclusion(id = it.id, name = it.name, role = it.role))
            newTradingData.add(Exclusion(id = it.id, name = it.name, role = it.role))
        }

        listener.onExclusionsUpdated(newCargo, newTrading)

        cargoExclusionsManager.setExclusions(newCargoData)
        tradingExclusionsManager.setExclusions(newTradingData)
    }

    /**
     * Discards unsaved chip edits by giving the managers copies of the saved lists; the listener
     * is not notified.
     */
    fun resetExclusions(){
        val cExcl = mutableListOf<Exclusion>()
        val tExcl = mutableListOf<Exclusion>()

        cargoExclusions.forEach {
            cExcl.add(Exclusion(id = it.id, name = it.name, role = it.role))
        }
        tradingExclusions.forEach {
            tExcl.add(Exclusion(id = it.id, name = it.name, role = it.role))
        }

        cargoExclusionsManager.setExclusions(cExcl)
        tradingExclusionsManager.setExclusions(tExcl)
    }

    /**
     * Only the manager's list changes, so until saveExclusions runs, resetExclusions drops this
     * chip again.
     */
    fun addCargoExclusion(exclusion: Exclusion) {
        cargoExclusionsManager.addExclusion(exclusion)
    }
    fun addTradingExclusion(exclusion: Exclusion) {
        tradingExclusionsManager.addExclusion(exclusion)
    }


    override fun getLayout(): Int = R.layout.item_vessel_exclusions

    /**
     * This class itself calls only onCargoEdit, onTradingEdit and onExclusionsUpdated; the same
     * listener is also passed to each ExclusionChipManager.
     */
    interface ExclusionsListener {
        fun onCargoEdit()
        fun onTradingEdit()
        fun onExclusionsChanged()
        fun onDetailsChanged()
        fun onExclusionsUpdated(newCargo: List<Exclusion>, newTrading: List<Exclusion>)
    }
}
