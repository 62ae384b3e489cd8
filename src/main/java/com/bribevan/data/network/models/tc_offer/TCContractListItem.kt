/*
 * Describes one time-charter contract row built from JSON, with "_id" mapped to id; hire pay and
 * both places may be absent, while status is a nested object.
 */
package com.bribevan.data.network.models.tc_offer

import com.google.gson.annotations.SerializedName
import java.util.Date

class TCContractListItem(
    @SerializedName("_id") val id: String,
    val addedAt: String,
    val vessel: String,
    val name: String,
    val readinessDate: Date,
    val cancellingDate: Date,
    val duration: String,
    val cargo: String,
    val hirePerDay: PayObject?,
    val redeliveryPlace: PlaceResponse?,
    val deliveryPlace: PlaceResponse?,
    val status: TCContractStatus,
    val offerCreator: String,
)
