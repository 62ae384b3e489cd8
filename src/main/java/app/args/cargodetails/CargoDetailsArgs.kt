/*
 * Reads the cargo details parcelable that a details fragment was given in its arguments.
 */
package app.args.cargodetails

import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.features.my_cargo_requests.details.main.MyCargoDetailsFragment

class CargoDetailsArgs {

    fun readCargoDetails(fragment: MyCargoDetailsFragment): MonitorCargoDetailsResponse {
        // Null arguments and a missing key both throw here instead of returning null.
        return fragment.arguments?.getParcelable("KEY_CARGO_DETAILS")
                ?: throw RuntimeException("Please use newInstance!")
    }

}
