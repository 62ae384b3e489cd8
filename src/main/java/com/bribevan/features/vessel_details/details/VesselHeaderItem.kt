package com.bribevan.features.vessel_details.details

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import app.res.attrs.ViewIds
import app.core.common.hide
import app.core.common.show
import com.bribevan.R
import d.d.a.b_2
import d.d.a.c_2
import d.d.a.h_2
import d.d.a.i_2

open class VesselHeaderItem(
        open val titleRes: Int,
        val lineVisible: Boolean? = false,
        open val section: HeaderSection,
        open val headerListener: HeaderClickListener
) : i_2<h_2>(), c_2 {
    /**
     * Must be assigned through e before the first click, or the click handler throws on this
     * lateinit access.
     */
    open lateinit var expGroup: b_2
    open val toggleListener: ((b_2) -> Unit)? = null

    /**
     * Both animations rotate the chevron 180 degrees about its own center over 250 ms.
     */
    private val expandAnimation =
            RotateAnimation(
                    -180f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            ).apply { duration = 250L }
    private val collapseAnimation =
            RotateAnimation(
                    0f,
                    -180f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
            ).apply { duration = 250L }

    init {
        // Keeps the chevron at its end angle; without this it snaps back when the animation ends.
        expandAnimation.fillAfter = true
        collapseAnimation.fillAfter = true
    }

    private fun View.animateExpand() {
        findViewById<ImageView>(ViewIds.vChevron).startAnimation(expandAnimation)
    }

    private fun View.animateCollapse() {
        findViewById<ImageView>(ViewIds.vChevron).startAnimation(collapseAnimation)
    }

    override fun k(): Int = R.layout.rv_item_vessel_header

    override fun e(onToggleListener: b_2) {
        this.expGroup = onToggleListener
        this.expGroup.u(false)
    }

    override fun f(viewHolder: h_2, position: Int) {
        val itemView = viewHolder.itemView
        itemView.findViewById<TextView>(ViewIds.tvTitle)
                .setText(titleRes)
        // A null lineVisible hides the line, the same as false.
        if (lineVisible == true) itemView.findViewById<View>(ViewIds.vLine1).show()
        else itemView.findViewById<View>(ViewIds.vLine1).hide()
        // Toggle first, so the listener, chevron and section callback all see the new state.
        itemView.setOnClickListener {
            this.expGroup.t()
            toggleListener?.invoke(this.expGroup)
            itemView.updateChevron()
            if (this.expGroup.s()) {
                headerListener.onSectionSelected(section)
            }
        }
    }

    fun View.updateChevron() {
        // The animation follows the state after toggling. False plays -180 to 0 degrees, and true
        // plays 0 to -180.
        if (!(this@VesselHeaderItem).expGroup.s()) animateExpand()
        else animateCollapse()
    }

    interface HeaderClickListener {
        fun onSectionSelected(section: HeaderSection)
    }

    enum class HeaderSection {
        PARTICULARS,
        TONNAGE,
        CAPACITY,
        DIMENSIONS,
        HOLDS_HATCHES,
        SPEED_CONSUMPTION,
        PERMISSIBLE_LOADS,
        GEAR_GRABS,
        EXCLUSIONS,
        TECH_EQUIPMENT,
        DESCRIPTION,
        ADDITIONAL_DESCRIPTION
    }
}
