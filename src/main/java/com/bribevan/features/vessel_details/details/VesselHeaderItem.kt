/*
 * Renders a Groupie header row for one vessel details section that expands and collapses its
 * ExpandableGroup on tap. Groupie passes the group in through setExpandableGroup, which starts it
 * collapsed. bind sets the title and divider. The click handler toggles the group, calls the
 * optional toggle listener and rotates the chevron. It reports the section to the
 * HeaderClickListener only when the group ends up expanded.
 */
package com.bribevan.features.vessel_details.details

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.bribevan.R.id as ViewIds
import app.common.hide
import app.common.show
import com.bribevan.R
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.ExpandableItem
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

open class VesselHeaderItem(
        private val titleRes: Int,
        val lineVisible: Boolean? = false,
        private val section: HeaderSection,
        private val headerListener: HeaderClickListener
) : Item<GroupieViewHolder>(), ExpandableItem {
    open fun getTitleRes(): Int = titleRes
    open fun getSection(): HeaderSection = section
    open fun getHeaderListener(): HeaderClickListener = headerListener
    fun getGroup(): ExpandableGroup = expGroup
    fun getOnToggleListener(): ((ExpandableGroup) -> Unit)? = toggleListener

    /**
     * Set only by setExpandableGroup, so calling getGroup or tapping the row before then throws
     * UninitializedPropertyAccessException.
     */
    open lateinit var expGroup: ExpandableGroup
    open val toggleListener: ((ExpandableGroup) -> Unit)? = null

    /**
     * Both rotations turn the chevron about its own centre (0.5 of its width and height) over 250
     * ms. The fillAfter flags in init keep the final angle once an animation ends.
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
        expandAnimation.fillAfter = true
        collapseAnimation.fillAfter = true
    }

    private fun View.animateExpand() {
        findViewById<ImageView>(ViewIds.vChevron).startAnimation(expandAnimation)
    }

    private fun View.animateCollapse() {
        findViewById<ImageView>(ViewIds.vChevron).startAnimation(collapseAnimation)
    }

    override fun getLayout(): Int = R.layout.rv_item_vessel_header

    override fun setExpandableGroup(onToggleListener: ExpandableGroup) {
        this.expGroup = onToggleListener
        this.expGroup.setExpanded(false)
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        itemView.findViewById<TextView>(ViewIds.tvTitle)
                .setText(getTitleRes())
        // lineVisible is nullable, and null hides the divider just as false does.
        if (lineVisible == true) itemView.findViewById<View>(ViewIds.vLine1).show()
        else itemView.findViewById<View>(ViewIds.vLine1).hide()
        itemView.setOnClickListener {
            this.expGroup.onToggleExpanded()
            toggleListener?.invoke(this.expGroup)
            updateChevron(itemView)
            if (this.expGroup.isExpanded()) {
                getHeaderListener().onSectionSelected(getSection())
            }
        }
    }

    /**
     * Runs after the toggle. A group that is now collapsed plays the -180 to 0 rotation, and one
     * that is now expanded plays 0 to -180.
     */
    fun updateChevron(view: View) {
        if (!(this@VesselHeaderItem).expGroup.isExpanded()) view.animateExpand()
        else view.animateCollapse()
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
