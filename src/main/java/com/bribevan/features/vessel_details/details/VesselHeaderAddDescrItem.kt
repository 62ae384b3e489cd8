/*
 * Draws a Groupie header row for an additional description and switches it between two icon
 * states: a view state with the info icon and a 40dp spacer, and an edit state where the spacer
 * shrinks to zero and the edit and delete icons show. bind wires the row, spacer and icon clicks,
 * and each of these may toggle the owning group through refreshItem, report the section to
 * headerListener and pass the action on to HeaderActionListener. The expanded flag, set from
 * outside through collapse and reset, decides which state bind restores when the row is bound
 * again.
 */
package com.bribevan.features.vessel_details.details

import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.bribevan.R.id as ViewIds
import app.common.hide
import app.common.show
import com.xwray.groupie.GroupieViewHolder
import com.bribevan.R
import org.jetbrains.anko.dip

class VesselHeaderAddDescrItem(
    private var expanded: Boolean,
    private var viewType: Int,
    val listener: HeaderActionListener,
    private val header: VesselHeaderItem.HeaderSection,
    private val headerListener: VesselHeaderItem.HeaderClickListener
) :
    VesselHeaderItem(viewType, section = header, headerListener = headerListener) {

    private var pendingUpdate = false

    override fun bind(holder: GroupieViewHolder, position: Int) {
        super.bind(holder, position)
        holder.itemView.apply {
            val ctx = context
            val ivSpacer = findViewById<ImageView>(ViewIds.ivSpacer)
            // Each bind starts from a 40dp spacer, and the branches below may shrink it to zero.
            ivSpacer.layoutParams.width = ctx.dip(40)
            ivSpacer.requestLayout()

            // When the group is open and the item is not marked expanded, a row click brings the
            // spacer back to 40dp. When the group is open and the item is marked expanded, it
            // switches to the edit icons. In every case it then reports the section and toggles
            // the group.
            setOnClickListener {
                if (getGroup().isExpanded() && !expanded) {
                    ivSpacer.layoutParams.width = ctx.dip(40)
                    ivSpacer.requestLayout()
                } else if (getGroup().isExpanded()) {
                    ivSpacer.layoutParams.width = 0

                    ivSpacer.requestLayout()

                    findViewById<ImageView>(ViewIds.ivInfo).hide()
                    findViewById<ImageView>(ViewIds.ivEdit).show()
                    findViewById<ImageView>(ViewIds.ivDelete).show()
                }

                headerListener.onSectionSelected(getSection())

                refreshItem()
                updateChevron(this)
            }

            // Restores the edit state for an item marked expanded, since a rebind would otherwise
            // keep the default 40dp spacer.
            if (expanded) {
                findViewById<ImageView>(ViewIds.ivInfo).hide()
                ivSpacer.layoutParams.width = 0

                ivSpacer.requestLayout()

                findViewById<ImageView>(ViewIds.ivEdit).show()
                findViewById<ImageView>(ViewIds.ivDelete).show()
            }

            // Tapping the spacer saves: it hides the spacer, opens the group if it is closed,
            // reports the section if the group is open, and then calls onSave.
            ivSpacer.setOnClickListener {
                //spacer

                ivSpacer.layoutParams.width = 0
                ivSpacer.requestLayout()

                if (!getGroup().isExpanded()) {
                    refreshItem()
                    updateChevron(this)
                }

                if (getGroup().isExpanded()) {
                    headerListener.onSectionSelected(getSection())
                }

                listener.onSave()
            }

            findViewById<ImageView>(ViewIds.ivInfo).setOnClickListener {
                //info
                listener.onInfo()
            }

            // Delete asks for confirmation first, and onDelete runs only on the positive button.
            findViewById<ImageView>(ViewIds.ivDelete).setOnClickListener {
                AlertDialog.Builder(ctx)
                    .setMessage(R.string.delete_additional_descr_confirm)
                    .setPositiveButton(R.string.yes) { _, _ ->
                        listener.onDelete()
                    }
                    .setNegativeButton(R.string.no, null)
                    .show()
            }

            // Edit returns the row to the info icon, hides edit and delete, opens or selects the
            // group as the spacer click does, and then calls onEdit.
            findViewById<ImageView>(ViewIds.ivEdit).setOnClickListener {
                ivSpacer.layoutParams.width = 0
                ivSpacer.requestLayout()

                findViewById<ImageView>(ViewIds.ivInfo).show()
                findViewById<ImageView>(ViewIds.ivEdit).hide()
                findViewById<ImageView>(ViewIds.ivDelete).hide()

                if (!getGroup().isExpanded()) {
                    refreshItem()
                    updateChevron(this)
                }

                if (getGroup().isExpanded()) {
                    headerListener.onSectionSelected(getSection())
                }
                listener.onEdit()
            }

            // When pendingUpdate is false and the item is not expanded, this puts the row in the
            // view state: 40dp spacer and only the info icon.
            if (pendingUpdate) {
                ivSpacer.layoutParams.width = 0
                ivSpacer.requestLayout()

                findViewById<ImageView>(ViewIds.ivInfo).hide()
                findViewById<ImageView>(ViewIds.ivEdit).show()
                findViewById<ImageView>(ViewIds.ivDelete).show()
            } else if (!expanded) {
                ivSpacer.layoutParams.width = ctx.dip(40)

                ivSpacer.requestLayout()

                findViewById<ImageView>(ViewIds.ivInfo).show()
                findViewById<ImageView>(ViewIds.ivEdit).hide()
                findViewById<ImageView>(ViewIds.ivDelete).hide()
            }
        }
    }

    /**
     * Receives the row's four actions, which bind triggers from the spacer and icon clicks.
     */
    interface HeaderActionListener {
        fun onSave()
        fun onInfo()
        fun onDelete()
        fun onEdit()
    }

    override fun getLayout() = R.layout.rv_item_vessel_header_add_descr

    /**
     * Clears pendingUpdate and marks the item expanded, so the next bind shows the edit state.
     */
    fun collapse() {
        pendingUpdate = false
        expanded = true
    }

    /**
     * A null argument keeps the current expanded value and clears only pendingUpdate.
     */
    fun reset(isExpanded: Boolean? = null) {
        pendingUpdate = false
        if (isExpanded != null) {
            expanded = isExpanded
        }
    }

    // Toggles the group and notifies the toggle callback, if any
    private fun refreshItem() {
        getGroup().onToggleExpanded()
        getOnToggleListener()?.invoke(getGroup())
    }

    override fun getSection() = header

    /**
     * Returns the viewType given to the constructor as the title resource.
     */
    override fun getTitleRes() = viewType

    override fun getHeaderListener(): HeaderClickListener =
        headerListener
}
