/*
 * Reads the cargo and the list of vessels that a batch freight request fragment was given in its
 * arguments.
 */
package app.args.freightrequest

import app.cargo.freight.CargoCompanyKey
import app.cargo.freight.VesselSummary
import com.bribevan.features.freight_request.batch.BatchFreightRequestFragment

class FreightRequestListArgs {

    fun readCargo(fragment: BatchFreightRequestFragment): CargoCompanyKey {
        return fragment.arguments?.getParcelable<CargoCompanyKey>("KEY_CARGO")
                ?: throw RuntimeException("Need use newInstance!")
    }

    fun readVessels(fragment: BatchFreightRequestFragment): ArrayList<VesselSummary> {
        // An empty list is returned as is; only null arguments or a missing key throw.
        return fragment.arguments?.getParcelableArrayList("KEY_VESSELS")
                ?: throw RuntimeException("Need use newInstance!")
    }

}
