/*
 * Keeps a list of exclusions and a ChipGroup in step, one chip per exclusion in the same order.
 * setExclusions replaces both the list and the chips. addExclusion appends one entry with a new id
 * and gives it a role based on userOwner. Each chip's delete icon, info icon, checkbox and tint
 * depend on its role and on userOwner. Taps on a chip remove it, toggle its role or show a dialog,
 * and report to the listener. Changes to the list and chips run under one lock.
 */
package com.bribevan.features.vessel_details.details

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bribevan.R.id as ViewIds
import app.common.hide
import app.common.show
import com.google.android.material.chip.ChipGroup
import com.bribevan.R
import com.bribevan.data.network.models.vessel.Exclusion

class ExclusionChipManager(
    private val chipGroup: ChipGroup,
    private val listener: VesselExclusionsItem.ExclusionsListener,
    private val userOwner: Boolean?
) {
    /**
     * Guards the list and the chip group together so that list index and child index keep
     * matching.
     */
    private val lock = Any()

    private val exclusions = ArrayList<Exclusion>()

    /**
     * Both getters return the live list rather than a copy, so callers see later changes and can
     * change it themselves.
     */
    val exclusionList: ArrayList<Exclusion>
        get() = exclusions

    val currentExclusions: ArrayList<Exclusion>
        get() = exclusions

    fun setExclusions(exclusions: Collection<Exclusion>?) {
        synchronized(lock) {
            if (!this.exclusions.isEmpty()) {
                this.exclusions.clear()
            }
            // Null or empty input leaves both the list and the chip group empty.
            if (exclusions != null && exclusions.isNotEmpty()) {
                for (incoming in exclusions) {
                    // Duplicates are matched by name here, so of two incoming entries with the
                    // same name only the first is kept. addExclusion matches by id instead.
                    val hasSameName = this.exclusions.any { it.name == incoming.name }
                    if (!hasSameName) {
                        this.exclusions.add(incoming)
                    }
                }
            }
            // Chips are rebuilt from the deduplicated list, so chip order equals list order.
            chipGroup.removeAllViews()
            for (exclusion in this.exclusions) {
                chipGroup.addView(createChipView(exclusion))
            }
        }
    }

    fun addExclusion(exclusion: Exclusion) {
        synchronized(lock) {
            val hasSame = exclusions.any { it.id == exclusion.id }
            if (!hasSame) {
                // The role is "owner" only when userOwner is true. Both false and null give
                // "user".
                exclusion.role = if (userOwner == true) "owner" else "user"
                exclusions.add(exclusion)
                chipGroup.addView(createChipView(exclusion))
            }
        }
    }

    private fun createChipView(exclusion: Exclusion): View {
        val view = LayoutInflater.from(chipGroup.context).inflate(R.layout.view_chip, chipGroup, false)
        view.findViewById<TextView>(ViewIds.tvName).text = exclusion.name

        // An owner sees a delete icon on every chip. Anyone else sees it only on "user" chips.
        if (userOwner == true || exclusion.role == "user") {
            view.findViewById<ImageView>(ViewIds.ivDelete).show()
        } else {
            view.findViewById<ImageView>(ViewIds.ivDelete).hide()
        }

        // The info icon marks admin chips, and onCheckClick later reads it back.
        if (exclusion.role == "admin") {
            view.findViewById<TextView>(ViewIds.tvName)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chip_info, 0, 0, 0)
        } else {
            view.findViewById<TextView>(ViewIds.tvName)
                .setCompoundDrawables(null, null, null, null)
        }

        // The checkbox appears only for an owner, and only on "user" or "admin" chips.
        if (userOwner == true && (exclusion.role == "user" || exclusion.role == "admin")) {
            view.findViewById<CheckBox>(ViewIds.chBox).show()
        } else {
            view.findViewById<CheckBox>(ViewIds.chBox).hide()
        }

        if (exclusion.role == "owner") {
            view.findViewById<RelativeLayout>(ViewIds.layoutChip)
                .backgroundTintList = view.resources.getColorStateList(R.color.button_bg_grey, null)
        } else {
            view.findViewById<RelativeLayout>(ViewIds.layoutChip)
                .backgroundTintList = view.resources.getColorStateList(R.color.text_green_light, null)
        }

        if (exclusion.role == "admin") {
            view.findViewById<RelativeLayout>(ViewIds.layoutChip)
                .setOnClickListener { onInfoClick(view) }
        }

        // A fresh id lets removeChipById find this chip among its siblings.
        view.id = View.generateViewId()
        view.findViewById<ImageView>(ViewIds.ivDelete)
            .setOnClickListener { onDeleteClick(view) }

        view.findViewById<CheckBox>(ViewIds.chBox)
            .setOnClickListener { onCheckClick(view, exclusion) }

        return view
    }

    private fun onInfoClick(itemView: View) {
        val context: Context = chipGroup.context
        showInfoDialog2(context)
    }

    private fun onDeleteClick(itemView: View) {
        removeChipById(itemView.id)
    }

    private fun onCheckClick(itemView: View, exclusion: Exclusion) {
        // Only the role field changes; the chip keeps the icon, tint and controls it was built
        // with. Example: an admin chip that is checked becomes "owner", and when unchecked its
        // icon is still set, so it returns to "admin".
        if (exclusion.role == "user" || exclusion.role == "admin") {
            exclusion.role = "owner"
        } else {
            // Admin chips carry the info icon, which tells which role to restore
            if (itemView.findViewById<TextView>(ViewIds.tvName).compoundDrawables[0] == null) {
                exclusion.role = "user"
            } else {
                exclusion.role = "admin"
            }
        }
        // Role toggles report onExclusionsChanged, while deletions report onDetailsChanged.
        listener.onExclusionsChanged()
    }

    private fun showInfoDialog2(context: Context) {
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.info)
            .setMessage(R.string.recommennded_admin)
            .setPositiveButton(android.R.string.ok, null)
            .create()
        dialog.show()
    }

    private fun removeChipById(id: Int) {
        synchronized(lock) {
            val last = chipGroup.childCount
            var index = 0
            // Chip views are kept in the same order as the exclusions list
            if (last >= 0) {
                while (true) {
                    val next = index + 1
                    if (chipGroup.getChildAt(index).id == id) {
                        exclusions.removeAt(index)
                        chipGroup.removeViewAt(index)
                        break
                    }
                    if (index == last) {
                        break
                    }
                    index = next
                }
            }
            // The listener is called even when no chip matched the id.
            listener.onDetailsChanged()
        }
    }
}
