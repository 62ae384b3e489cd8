/*
 * Request body for adding a port: name, UN/LOCODE, country id (sent under the `country` key) and
 * coordinates. Every field is private, so the class is only read when it is serialized.
 * Facilities, limitations, lifts/cranes and warehouses default to empty instances, so a port can
 * be sent with only the four required values.
 */
package com.bribevan.data.network.models.requests

import androidx.collection.ArrayMap

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.responses.ports.Facilities
import com.bribevan.data.network.models.responses.ports.LiftsCrane
import com.bribevan.data.network.models.responses.ports.Limitations
import com.bribevan.data.network.models.responses.ports.Warehouses

class AddPortRequest(private val name: String,
                     private val unLoCode: String,
                     @SerializedName("country") private val countryId: String,
                     private val coordinates: Array<Double>,
                     private val facilities: Facilities = Facilities(),
                     private val portLimitations: Limitations = Limitations(),
                     private val liftsCranes: ArrayMap<String, LiftsCrane> = ArrayMap(),
                     private val warehouses: Warehouses = Warehouses()
) : StringJsonRequest()
