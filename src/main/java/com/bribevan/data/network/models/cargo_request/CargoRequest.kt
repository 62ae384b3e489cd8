package com.bribevan.data.network.models.cargo_request

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.cargo_request.cargo_details.AddedByResponse
import com.bribevan.data.network.models.responses.monitor.TotalValuesResponse
import kotlinx.parcelize.Parcelize

/**
 * Gson fills these fields reflectively, so a key missing from the response can leave a non-null
 * property holding null.
 */
@Parcelize
// This class is a model of cargo request details response body
// id - cargo request id
// refNo - reference number of cargo request
// addedBy - who added cargo request
// addedAt - is the date of the cargo request
// totalValues - is containing some total values
// cargo - is a list of cargo items
class CargoRequest(
    @SerializedName("_id") val id: String,
    val refNo: String,
    val addedBy: AddedByResponse,
    val addedAt: String,
    val totalValues: TotalValuesResponse,
    val cargo: ArrayList<CargoItem>
): Parcelable
