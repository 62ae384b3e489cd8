/*
 * Makes a set of port views act like a radio group. When one MultiPortView becomes checked, every
 * view in the set is visited. Only that view's port response in the fragment's changed model is
 * marked checked, and all other views are unchecked.
 */
package com.bribevan.features.voyage_offer.request.main

import com.bribevan.custom_views.MultiPortView

internal class PortCheckChangeListener(
    private val portsCollection: HashSet<MultiPortView>,
    private val fragment: VoyageOfferMainFragment
) : (MultiPortView, Boolean) -> Unit {

    override fun invoke(multiPortView: MultiPortView, checked: Boolean) {
        onPortCheckedChanged(multiPortView, checked)
    }

    private fun onPortCheckedChanged(multiPortView: MultiPortView, isChecked: Boolean) {
        // Unchecking a view does nothing here, so the port response it last marked stays checked.
        if (isChecked) {
            portsCollection.forEach {
                val isNeedChecked = it == multiPortView

                // Every view's tag must be a MultiPortNavi, or this cast throws.
                val portNavi = it.tag as VoyageOfferMainFragment.MultiPortNavi
                (fragment.resolvePortResponse(portNavi, fragment.changedModel).isChecked) = isNeedChecked


                if (!isNeedChecked) {
                    it.isChecked = false
                }
            }
        }
    }
}
