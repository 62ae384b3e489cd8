/*
 * Keeps a list of flags and a ChipGroup in step, showing each flag as a chip with a close icon. A
 * flag's list index matches its chip's position because addFlag and setFlags append flags and
 * chips in the same order. Closing a chip removes the flag at that position and notifies the
 * listener.
 */
package com.bribevan.features.filters

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.bribevan.R
import com.bribevan.data.network.models.Flag

class FlagChipManager(
    private val chipGroup: ChipGroup,
    private val interactions: FlagChipInteractions
) {
    private val lock = Any()
    val flags = ArrayList<Flag>()

    @SuppressLint("RestrictedApi")
    private fun createChip(flag: Flag): Chip {
        val chip = Chip(chipGroup.context, null, R.attr.chipStyle).apply {
            id = View.generateViewId()
            // Excluded flags get a leading minus and a grey background; others show the plain
            // country name on light green.
            text = if (flag.exclude == true)
                "- ${flag.country.name}"
            else
                flag.country.name
            isCloseIconVisible = true
            isClickable = false
            isCheckable = false
            closeIconTint = ColorStateList.valueOf(resources.getColor(R.color.icon_grey, null))
            setChipBackgroundColorResource(
                if (flag.exclude == true)
                    R.color.text_flag_grey
                else
                    R.color.text_green_light
            )
            setTextColor(ContextCompat.getColor(context, R.color.primary_text_black))

            setOnCloseIconClickListener { removeChip(it) }
        }
        return chip
    }

    fun addFlag(flag: Flag) {
        synchronized(lock) {
            // A flag whose country id is already listed is ignored, so each country appears once.
            flags.find { it.country.id == flag.country.id } ?: let {
                flags.add(flag)
                chipGroup.addView(createChip(flag))
            }
        }
    }

    /**
     * Finds the chip's position in the group and removes the flag at that same index, relying on
     * the order kept by addFlag and setFlags; of the methods here, only this close-icon path calls
     * onFlagsChanged.
     */
    private fun removeChip(viewToRemove: View) {
        synchronized(lock) {
            var index = 0
            while (index <= chipGroup.childCount) {
                if (chipGroup.getChildAt(index).id == viewToRemove.id) {
                    flags.removeAt(index)
                    break
                }
                index++
            }

            chipGroup.removeView(viewToRemove)
            interactions.onFlagsChanged()
        }
    }

    /**
     * Replaces the list with value, leaving it empty for null or empty input, and rebuilds every
     * chip without notifying the listener.
     */
    fun setFlags(value: Collection<Flag>?) {
        synchronized(lock) {
            if (flags.isNotEmpty()) {
                flags.clear()
            }

            if (!value.isNullOrEmpty()) {
                flags.addAll(value)
            }

            chipGroup.removeAllViews()
            flags.forEach { chipGroup.addView(createChip(it)) }
        }
    }

    /**
     * Removes only the chip views; the flags list keeps its entries.
     */
    fun clearChips() {
        chipGroup.removeAllViews()
    }

    //region Interfaces

    interface FlagChipInteractions {
        fun onFlagsChanged()
    }
    //endregion
}
