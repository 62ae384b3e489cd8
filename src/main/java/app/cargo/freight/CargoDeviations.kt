/*
 * Exposes public wrappers that delegate to private helpers: a deep copy of multi-port lists,
 * volume and weight deviations read from the first cargo item's packing, and a vessel reference
 * built from the session. Both deviation helpers go through deviationOrDefault. It falls back to
 * the first entry of the deviation_terms string array with a 0.0 deviation when the bundle, its
 * deviation or its term is null.
 */
package app.cargo.freight

import android.content.Context
import app.common.Session
import app.contracts.Identifiable
import com.bribevan.R
import com.bribevan.data.network.models.SimpleReference
import com.bribevan.data.network.models.cargo_request.Bundle
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.responses.bids.TotalDeviation
import com.bribevan.data.network.models.responses.monitor.MultiPortResponse
import com.bribevan.data.network.models.responses.monitor.OneMultiPortResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import java.util.Date

fun copyPorts(list: ArrayList<MultiPortResponse>?) = deepCopyPortList(list)

fun Context.volumeDeviation(response: MonitorCargoDetailsResponse): TotalDeviation = cargoVolumeDeviation(response)
fun Context.weightDeviation(response: MonitorCargoDetailsResponse): TotalDeviation = cargoWeightDeviation(response)

/**
 * The infix form lets callers write session toVesselReference response.
 */
infix fun Session.toVesselReference(response: VesselResponse?) = vesselReference(this, response)

/**
 * Returns an empty list for a null input, and each MultiPortResponse gets a fresh oneOf list, so
 * adding to or removing from the copy's inner lists does not touch the source.
 */
private fun deepCopyPortList(list: ArrayList<MultiPortResponse>?) : ArrayList<MultiPortResponse> {
    val result : ArrayList<MultiPortResponse> = ArrayList(list?.size ?: 0)
    list?.forEach { multiPort ->

        val copiedMultiPorts = ArrayList<OneMultiPortResponse>(multiPort.oneOf.size)
        // Entries whose port is null are dropped, so a group can come back with fewer alternatives
        // than the source, or none.
        multiPort.oneOf.forEach { oneMulti ->
            if (oneMulti.port != null) {
                val copyPort = oneMulti.port!!.clone()
                // The dates are cloned because java.util.Date is mutable; a null date stays null
                // through the safe call and the nullable cast.
                val readinessDate = oneMulti.readinessDate?.clone() as Date?
                val cancellingDate = oneMulti.cancellingDate?.clone() as Date?

                // create the new copied ones
                val oneMultiResponse = oneMulti.copy(
                    port = copyPort,
                    readinessDate = readinessDate,
                    cancellingDate = cancellingDate
                )

                // add to the list
                copiedMultiPorts.add(oneMultiResponse)
            }
        }

        // add to the new list
        result.add(multiPort.copy(oneOf = copiedMultiPorts))
    }

    return result
}

/**
 * Builds the deviation from [bundle], falling back to the first deviation term with no deviation.
 */
private fun Context.deviationOrDefault(bundle: Bundle?) : TotalDeviation {
    return if (bundle?.deviation == null || bundle.term == null) {
        // For example, a bundle with deviation 5 but a null term still yields the default term
        // with 0.0.
        TotalDeviation(resources.getStringArray(R.array.deviation_terms)[0], 0.0)
    } else {
        TotalDeviation(bundle.term!!, bundle.deviation!!.toDouble())
    }
}

// Deviations are taken from the packing of the first cargo item
private fun Context.cargoVolumeDeviation(response: MonitorCargoDetailsResponse): TotalDeviation {
    val cargo = response.cargo
    // A null or empty cargo list passes null and so gives the default; a first item whose packing
    // or pack is null throws a NullPointerException through the !! operators.
    val unitsVolume = if (!cargo.isNullOrEmpty()) cargo[0].packing!!.pack!!.unitsVolume else null
    return deviationOrDefault(unitsVolume)
}

private fun Context.cargoWeightDeviation(response: MonitorCargoDetailsResponse): TotalDeviation {
    val cargo = response.cargo
    val unitsWeight = if (!cargo.isNullOrEmpty()) cargo[0].packing!!.pack!!.unitsWeight else null
    return deviationOrDefault(unitsWeight)
}

/**
 * Builds a SimpleReference from session.company.
 */
private fun vesselReference(session: Session, response: VesselResponse?): Identifiable {
    return SimpleReference(session.company)
}
