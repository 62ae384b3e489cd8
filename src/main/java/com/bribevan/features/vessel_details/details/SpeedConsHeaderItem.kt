/*
 * A collapsible section header for a Groupie list with an on/off switch and add, cancel, save and
 * info controls, built on VesselHeaderItem, which supplies getGroup, toggleListener and
 * updateChevron. isChecked keeps the switch state across rebinds, and every SpeedConsListener
 * callback receives it. expand and collapse set spedTogetherExpanded and call notifyChanged, so
 * the next bind shows or hides cancel and save. Each bind sets the views from the item's fields
 * first and only then attaches the click and switch listeners.
 */
package com.bribevan.features.vessel_details.details

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.bribevan.R
import com.bribevan.features.vessel_details.details.VesselHeaderItem.HeaderSection as HeaderData
import com.bribevan.features.vessel_details.details.VesselHeaderItem.HeaderClickListener as HeaderListener
import com.bribevan.R.id as ViewIds
import app.common.hide
import app.common.show
import com.xwray.groupie.GroupieViewHolder
import org.jetbrains.anko.dip

class SpeedConsHeaderItem(
    private var titleRes: Int,
    val listener: SpeedConsListener,
    private val header: HeaderData,
    private val headerListener: HeaderListener,
    private val enableEdit: Boolean,
    private var deletableHeader: Boolean
) : VesselHeaderItem(titleRes, section = header, headerListener = headerListener) {

    /**
     * Written only by expand and collapse; bind shows tvCancel and tvSave only while it is true.
     */
    private var spedTogetherExpanded = false
    /**
     * Zero means the colors have not been read yet, so bind reads both from resources only once
     * for each item.
     */
    private var colorActive = 0
    private var colorInactive = 0
    /**
     * The switch state is held in the item because the view can be rebound; bind writes it back to
     * the SwitchCompat.
     */
    private var isChecked = false

    override fun getHeaderListener(): HeaderListener = headerListener

    override fun getTitleRes(): Int = titleRes

    fun isEditable(): Boolean = enableEdit
    fun isDeletable(): Boolean = deletableHeader

    /**
     * Only the tvCancel handler reads this flag, and tvSave clears it whenever the switch is on.
     */
    fun setDeletable(deletable: Boolean) {
        this.deletableHeader = deletable
    }

    /**
     * notifyChanged makes Groupie rebind this item, which recomputes cancel and save visibility.
     */
    fun expand() {
        spedTogetherExpanded = true
        notifyChanged()
    }

    fun isExpanded(): Boolean = spedTogetherExpanded

    fun collapse() {
        spedTogetherExpanded = false
        notifyChanged()
    }

    override fun getSection(): HeaderData = header

    override fun getLayout(): Int {
        return R.layout.rv_item_vessel_header_speed_cons
    }

    override fun bind(viewHolder: GroupieViewHolder, i: Int) {
        super.bind(viewHolder, i)
        val view = viewHolder.itemView
        val context = view.context

        // Both colors are loaded together, so checking colorActive alone is enough.
        if (colorActive == 0) {
            colorActive = view.resources.getColor(R.color.main_deck_text, null)
            colorInactive = view.resources.getColor(R.color.stroke_gray_1, null)
        }

        // The old listener is removed before restoring isChecked, so restoring the state does not
        // call onEditStarted or onDetailsChanged.
        view.findViewById<SwitchCompat>(ViewIds.switchMode).setOnCheckedChangeListener(null)

        view.findViewById<SwitchCompat>(ViewIds.switchMode).isChecked = isChecked
        if (isChecked) {
            view.findViewById<TextView>(ViewIds.tvModeOn).setTextColor(colorActive)
            view.findViewById<TextView>(ViewIds.tvModeOff).setTextColor(colorInactive)
        } else {
            view.findViewById<TextView>(ViewIds.tvModeOn).setTextColor(colorInactive)
            view.findViewById<TextView>(ViewIds.tvModeOff).setTextColor(colorActive)
        }

        view.findViewById<View>(ViewIds.vBottomLine).hide()
        // The add icon gets a fixed width of 40dp, converted to pixels for the current density.
        view.findViewById<ImageView>(ViewIds.ivAdd).layoutParams.width = view.context.dip(40)
        // Reports the switch state, then expands the group only if it is collapsed; this button
        // never collapses it.
        view.findViewById<ImageView>(ViewIds.ivAdd).setOnClickListener {
            listener.onEditModeChanged(isChecked)

            // getGroup().onToggleExpanded() and the toggle callback run only while getGroup().isExpanded() returns false.
            if (!getGroup().isExpanded()) {
                getGroup().onToggleExpanded()
                toggleListener?.invoke(getGroup())
                updateChevron(view)
            }

        }

        // The public/private block follows the group's expansion state on every bind.
        if (getGroup().isExpanded()) {
            view.findViewById<View>(ViewIds.layoutPublicPrivate).show()
        } else {
            view.findViewById<View>(ViewIds.layoutPublicPrivate).hide()
        }

        // The public/private layout is flipped from the getGroup().isExpanded() value read before getGroup().onToggleExpanded()
        // runs. onSectionSelected fires only when getGroup().isExpanded() is true after the toggle.
        view.findViewById<RelativeLayout>(ViewIds.layoutHeader).setOnClickListener {
            if (getGroup().isExpanded())
                view.findViewById<View>(ViewIds.layoutPublicPrivate).hide()
            else
                view.findViewById<View>(ViewIds.layoutPublicPrivate).show()

            // onSaveRequested2 is called on every header tap, before the group is toggled.
            listener.onSaveRequested2()

            getGroup().onToggleExpanded()
            toggleListener?.invoke(getGroup())
            updateChevron(view)
            if (getGroup().isExpanded()) {
                getHeaderListener().onSectionSelected(getSection())
            }
        }

        if (spedTogetherExpanded) {
            view.findViewById<TextView>(ViewIds.tvCancel).show()
            view.findViewById<TextView>(ViewIds.tvSave).show()
        } else {
            view.findViewById<TextView>(ViewIds.tvCancel).hide()
            view.findViewById<TextView>(ViewIds.tvSave).hide()
        }



        // onSelectionChanged is always called. It is preceded by onEditStarted only when the
        // switch is on and the header is still deletable.
        view.findViewById<TextView>(ViewIds.tvCancel).setOnClickListener {
            if (isChecked && isDeletable()) {
                listener.onEditStarted()
                listener.onSelectionChanged(isChecked)
            } else
                listener.onSelectionChanged(isChecked)

        }
        // With the switch on, a save makes the header non-deletable, so a later cancel skips
        // onEditStarted.
        view.findViewById<TextView>(ViewIds.tvSave).setOnClickListener {

            if (isChecked){
               setDeletable(false)
            }

            listener.onSpeedToggled(isChecked)

        }

        view.findViewById<ImageView>(ViewIds.ivInfo).setOnClickListener {
            AlertDialog.Builder(context)
                .setMessage(R.string.descr_info)
                .setNegativeButton(R.string.ok, null)
                .show()
        }

        // The lambda's isChecked shadows the field, so the field is written as this.isChecked.
        // Both branches call onEditStarted and then onDetailsChanged with the new state. When the
        // switch is off and editing is disabled, ivAdd becomes INVISIBLE rather than GONE, so it
        // keeps its 40dp slot.
        view.findViewById<SwitchCompat>(ViewIds.switchMode).setOnCheckedChangeListener { buttonView, isChecked ->

            if(isChecked){
                this.isChecked = true
                view.findViewById<ImageView>(ViewIds.ivAdd).show()
                view.findViewById<TextView>(ViewIds.tvModeOn).setTextColor(colorActive)
                view.findViewById<TextView>(ViewIds.tvModeOff).setTextColor(colorInactive)

                listener.onEditStarted()
                listener.onDetailsChanged(this.isChecked)

            }else{
                this.isChecked = false
                view.findViewById<TextView>(ViewIds.tvModeOn).setTextColor(colorInactive)
                view.findViewById<TextView>(ViewIds.tvModeOff).setTextColor(colorActive)

                if (isEditable()) view.findViewById<ImageView>(ViewIds.ivAdd).show()
                else view.findViewById<ImageView>(ViewIds.ivAdd).visibility = View.INVISIBLE

                listener.onEditStarted()
                listener.onDetailsChanged(this.isChecked)

            }
        }

        // Tapping a label sets the switch. The checked-change listener above fires only if the
        // state actually changes, so tapping the active label does nothing.
        view.findViewById<TextView>(ViewIds.tvModeOff).setOnClickListener {
            view.findViewById<SwitchCompat>(ViewIds.switchMode).isChecked = false
        }
        view.findViewById<TextView>(ViewIds.tvModeOn).setOnClickListener {
            view.findViewById<SwitchCompat>(ViewIds.switchMode).isChecked = true
        }



        // The add button stays visible while editing is allowed or the switch is on
        if (isEditable().not() && !this.isChecked){
            if (!this.isChecked)view.findViewById<ImageView>(ViewIds.ivAdd).visibility = View.INVISIBLE
            // Example: not editable and switch off leaves ivAdd INVISIBLE; editable, or switch on,
            // falls through and shows it.
            return
        }
        view.findViewById<ImageView>(ViewIds.ivAdd).show()
    }

    /**
     * Each callback that takes isPrivate receives the current switch state.
     */
    interface SpeedConsListener {
        fun onEditStarted()
        fun onSpeedToggled(isPrivate: Boolean)
        fun onSelectionChanged(isPrivate: Boolean)
        fun onDetailsChanged(isPrivate: Boolean)
        fun onEditModeChanged(isPrivate: Boolean)
        fun onSaveRequested2()
    }
}
