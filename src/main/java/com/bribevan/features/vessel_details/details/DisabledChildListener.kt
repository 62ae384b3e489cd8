/*
 * Disables child text views as they are added to a view group when their text is the label at one
 * of the disabled indices. Removed children are ignored.
 */
package com.bribevan.features.vessel_details.details

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class DisabledChildListener(
    private val labels: Array<String>,
    private val disabledIndices: List<Int>
) : ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewAdded(parent: View?, child: View) {
        // Every child is cast to TextView, so adding any other view type throws
        // ClassCastException.
        val textView = child as TextView
        val index = labels.indexOf(textView.text)
        val isDisabled = disabledIndices.contains(index)
        if (isDisabled) {
            textView.isEnabled = false
            textView.setOnClickListener(null)
        }
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
    }
}
