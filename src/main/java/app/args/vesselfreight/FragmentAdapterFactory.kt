/*
 * Builds the vessel list adapter from the fragment and its context; requireContext means the
 * fragment must already be attached.
 */
package app.args.vesselfreight

import app.fleet.MyVesselsFragment
import app.fleet.VesselListAdapter

class FragmentAdapterFactory {

    fun createListAdapter(fragment: MyVesselsFragment) = VesselListAdapter(fragment.requireContext(), fragment)

}
