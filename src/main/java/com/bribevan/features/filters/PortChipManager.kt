/*
 * Keeps a list of PortOrRegion entries in step with removable chips shown in a ChipGroup. The list
 * and the chips are paired by position: addPort inserts at index 0 in both, and replacePorts
 * rebuilds both in the same order. Tapping a chip's close icon removes that chip and its entry,
 * then calls onChanged. Tapping the chip body only reports the region through onPortClicked. Every
 * change to the list and the views runs inside synchronized(lock), so the two are updated
 * together.
 */
package com.bribevan.features.filters

import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.common.formatDistance
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.bribevan.R
import com.bribevan.data.network.models.preferences.PortOrRegion

class PortChipManager(
    private val chipGroup: ChipGroup,
    private val interactions: ChipInteractionListener
) {

    /**
     * Guards chips and the ChipGroup's children as one unit, so a list change and its matching
     * view change are never split.
     */
    private val lock = kotlin.Any()

    interface ChipInteractionListener {

        fun onChanged()

        fun onPortClicked(port: PortOrRegion)

    }

    /**
     * Index i here is meant to match ChipGroup child i, because removeChip removes from this list
     * at the view's position; changing the list from outside breaks that pairing.
     */
    val chips = ArrayList<PortOrRegion>()


    /**
     * Builds the label as the name plus a link-coloured suffix. Distance is checked before time,
     * so a positive distance hides any time. For example, distance 0.0 and time 3 gives "Name +3 "
     * followed by the plural days string. A null or non-positive value in both gives the plain
     * name.
     */
    private fun createChip(region: PortOrRegion): Chip {
        val ctx = chipGroup.context
        val chip = Chip(ctx, null, R.attr.chipStyle)
        chip.id = View.generateViewId()
        val distance = region.maxDistance
        val time = region.maxTime

        val chipText = when {
            distance != null && distance > 0.0 -> {

                val spannableStringBuilder = SpannableStringBuilder(region.name)
                val distanceTextColor = chip.resources.getColor(R.color.link_color, null)
                val distanceSpan = ForegroundColorSpan(distanceTextColor)

                // The span starts at the end of the name, so only the appended suffix is coloured;
                // with INCLUSIVE_EXCLUSIVE, text inserted at the start of the span would take the
                // colour and text added after it would not.
                val distanceTextStart = spannableStringBuilder.length
                spannableStringBuilder.append(" +${(distance.formatDistance(decimals = 3))} ")
                    .append(chip.resources.getString(R.string.filter_type_nm))

                spannableStringBuilder.setSpan(
                    distanceSpan, distanceTextStart, spannableStringBuilder.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )

                spannableStringBuilder
            }

            time != null && time > 0 -> {
                val spannableStringBuilder = SpannableStringBuilder(region.name)
                val timeTextColor = chip.resources.getColor(R.color.link_color, null)
                val timeSpan = ForegroundColorSpan(timeTextColor)

                val timeTextStart = spannableStringBuilder.length
                spannableStringBuilder
                    .append(" +$time ")
                    .append(chip.resources.getQuantityString(R.plurals.days, time))

                spannableStringBuilder.setSpan(
                    timeSpan, timeTextStart, spannableStringBuilder.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )

                spannableStringBuilder
            }

            else -> {
                region.name
            }
        }

        chip.text = chipText
        chip.isCloseIconVisible = true
        chip.isClickable = true
        chip.isCheckable = false

        chip.closeIconTint =
            ColorStateList.valueOf(chip.resources.getColor(R.color.icon_grey, null))

        // Area parents get the text_links_light background and all other entries get
        // text_green_light.
        val backgroundColor = if (region.isAreaParent) {
            R.color.text_links_light
        } else {
            R.color.text_green_light
        }

        chip.setChipBackgroundColorResource(backgroundColor)
        chip.setTextColor(ContextCompat.getColor(chip.context, R.color.primary_text_black))

        // Only the close icon changes the list; addPort and replacePorts never call onChanged.
        chip.setOnCloseIconClickListener { removeChip(it) }
        chip.setOnClickListener { interactions.onPortClicked(region) }

        return chip
    }

    /**
     * Looks for the child whose id matches the tapped view and removes the list entry at that same
     * index. View ids come from generateViewId in createChip. The view is then removed and the
     * listener is told about it.
     */
    private fun removeChip(view: View) {
        synchronized(lock) {
            for (i in 0..chipGroup.childCount) {
                if (chipGroup.getChildAt(i).id == view.id) {
                    chips.removeAt(i)
                    break
                }
            }

            chipGroup.removeView(view)
            interactions.onChanged()
        }
    }

    fun addPort(port: PortOrRegion) {
        synchronized(lock) {
            // Duplicates are detected by id alone, so a port with a known id but a different
            // distance or time is ignored and its chip keeps the old label.
            if (chips.any { it.id == port.id }) {
                // If chip already exists - we silently return
                return
            }

            chips.add(0, port)
            chipGroup.addView(createChip(port), 0)
        }
    }

    /**
     * A null or empty collection leaves both the list and the group empty. Otherwise the group's
     * views are dropped and one chip is created for each port, in the collection's order.
     */
    fun replacePorts(ports: Collection<PortOrRegion>?) {
        synchronized(lock) {
            if (chips.isNotEmpty()) {
                chips.clear()
            }
            if (ports?.isNotEmpty() == true) {
                chips.addAll(ports)
            }

            // Set all ports to chip group
            chipGroup.removeAllViews()
            chips.forEach { port -> chipGroup.addView(createChip(port)) }
        }
    }

}
