/*
 * Resizes the vessels ViewPager2 to fit one page's content. It picks a child fragment by page
 * position. When that fragment is a VesselsAtPortFragment, it passes either the no-results text or
 * the vessel list, together with the pager, to the fragment's scheduleResize.
 */
package com.bribevan.features.ports.details

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bribevan.R.id as ViewIds
import com.bribevan.R

class PortVesselsPageUpdater(
    val position: Int,
    val portDetailsFragment: PortDetailsFragment,
    val vesselsAdapter: PortDetailsFragment.PortPagerAdapter
) : () -> Unit {

    override fun invoke() {
        val fragment: Fragment =
            if (position == 0) {
                portDetailsFragment.childFragmentManager.fragments[1]
            } else {
                portDetailsFragment.childFragmentManager.fragments.last()
            }
        if (fragment is VesselsAtPortFragment) {
            val vesselCount = vesselsAdapter.getVesselCount(position)
            // An empty page is measured by its no-results view and a filled page by its
            // RecyclerView. If the child has no view yet, the call returns without resizing.
            if (vesselCount == 0) {
                val rvVessels = fragment.view?.findViewById<TextView>(R.id.tvNoResults)
                    ?: return
                portDetailsFragment.scheduleResize(
                    rvVessels,
                    portDetailsFragment.view!!.findViewById<ViewPager2>(ViewIds.vpVessels)
                )
            } else {
                val rvVessels = fragment.view?.findViewById<RecyclerView>(R.id.rvVessels)
                    ?: return
                portDetailsFragment.scheduleResize(
                    rvVessels,
                    portDetailsFragment.view!!.findViewById<ViewPager2>(
                        ViewIds.vpVessels
                    )
                )
            }
        }
    }
}
