/*
 * Gives MyVesselPositionsListFragment its positions adapter and the vessel id stored in its
 * arguments.
 */
package app.di.vessel

import vessel.positions.MyVesselPositionsListFragment
import vessel.positions.PositionsAdapter

class VesselFragmentArgs {

    fun createPresenter(fragment: MyVesselPositionsListFragment): PositionsAdapter {
        // Builds a new adapter bound to the fragment on every call; nothing is cached here.
        return PositionsAdapter(fragment)
    }

    fun getVesselId(fragment: MyVesselPositionsListFragment): String {
        val args = fragment.getArguments()
        // A missing bundle or KEY_VESSEL_ID gives null, which is rejected next.
        val vessel_id = if (args != null) args.getString("KEY_VESSEL_ID") else null
        if (vessel_id == null) {
            throw RuntimeException("Need use newInstance!")
        }
        return vessel_id
    }
}
