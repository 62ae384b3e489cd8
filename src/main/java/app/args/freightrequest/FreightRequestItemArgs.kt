/*
 * Reads the single cargo and the single vessel that a freight request fragment was created with
 * from its arguments; each read throws when its entry is missing, so both keys must be set
 * together.
 */
package app.args.freightrequest

import app.cargo.freight.CargoCompanyKey
import app.cargo.freight.VesselSummary
import com.bribevan.features.freight_request.fragment_injectors.FreightRequestFragment

class FreightRequestItemArgs {

    fun readCargo(fragment: FreightRequestFragment): CargoCompanyKey {
        return fragment.arguments?.getParcelable<CargoCompanyKey>("KEY_CARGO")
            ?: throw RuntimeException("Need use newInstance!")
    }

    fun readVessel(fragment: FreightRequestFragment): VesselSummary {
        return fragment.arguments?.getParcelable<VesselSummary>("KEY_VESSEL")
            ?: throw RuntimeException("Need use newInstance!")
    }
}
