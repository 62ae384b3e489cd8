/*
 * Builds multi-port request bodies from port-and-date models. convert maps one model to a
 * OneMultiPortResponse, and createInstances walks the models in order and splits them into groups.
 * Each group becomes one MultiPortRequest, whose toString gives its JSON.
 */
package com.bribevan.data.network.models.requests

import app.cargo.freight.PortSide
import com.bribevan.data.network.models.responses.monitor.OneMultiPortResponse
import com.bribevan.data.network.models.responses.monitor.SimplePortReference
import com.bribevan.features.add_cargo_request.model.PortAndDatesModel

data class MultiPortRequest(
    val oneOf: ArrayList<OneMultiPortResponse>
) : StringJsonRequest() {

    companion object {
        /**
         * Requires origin.port to be non-null, or the !! throws. areaParent is filled from
         * isAreaParent.
         */
        fun convert(origin: PortAndDatesModel): OneMultiPortResponse {
            val port = origin.port!!
            val simpleOne = SimplePortReference(
                id = port.id,
                name = port.name,
                areaParent = port.isAreaParent
            )

            return OneMultiPortResponse(
                port = simpleOne,
                details = origin.details,
                readinessDate = origin.readinessDate,
                cancellingDate = origin.cancellingDate,
                null
            )
        }

        /**
         * Each POL or POD model opens a new group, and the models after it join that group. For
         * example, [POL, A, POD, B, C] gives two requests: [POL, A] and [POD, B, C]. The
         * collection must be non-empty and start with a POL or POD, or a !! throws.
         */
        fun createInstances(portModels: Collection<PortAndDatesModel>): ArrayList<MultiPortRequest> {
            val result: ArrayList<MultiPortRequest> = ArrayList(portModels.size)
            var current: ArrayList<OneMultiPortResponse>? = null
            for (one in portModels) {
                // Every POL or POD starts a new group of ports
                if (one.type == PortSide.POL || one.type == PortSide.POD) {
                    // Adds the finished group before opening the next one; at the first POL or
                    // POD, current is still null, so nothing is added.
                    current?.let { result.add(MultiPortRequest(it)) }
                    current = ArrayList()
                }
                current!!.add(convert(one))
            }
            current!!.let { result.add(MultiPortRequest(it)) }
            return result
        }
    }
}
