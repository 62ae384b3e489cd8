package com.bribevan.data.network.models.contract

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.responses.monitor.CargoTypeResponse
import com.bribevan.data.network.models.responses.monitor.TotalValuesResponse

/**
 * Smaller form of a cargo request with the cargo type, the adder, the totals, and the JSON "cargo"
 * array read as a list of strings into cargoNames.
 */
class CargoRequestLite(
        val cargoType: CargoTypeResponse,
        val addedBy: String,
        val totalValues: TotalValuesResponse,
        @SerializedName("cargo")
        val cargoNames: List<String>
)
