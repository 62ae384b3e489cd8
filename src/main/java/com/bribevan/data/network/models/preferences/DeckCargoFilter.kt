/*
 * Holds one named, serializable set of cargo search criteria, each criterion a Boolean checkbox
 * paired with its value, plus optional channel settings.
 */
package com.bribevan.data.network.models.preferences

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

/**
 * No rule links a checkbox to its value, so a checked box may hold null or empty; volume and
 * weight bounds are text defaulting to empty, others to null.
 */
data class DeckCargoFilter(
    var filterName: String,

    var cargoNameCheckbox: Boolean = false,
    var cargoName: String? = null,

    var loadingPortsCheckbox: Boolean = false,
    var loadingPorts: ArrayList<PortOrRegion>? = null,

    var unloadingPortsCheckbox: Boolean = false,
    var unloadingPorts: ArrayList<PortOrRegion>? = null,

    var readinessDateCheckbox: Boolean = false,
    var readinessDate: Date? = null,

    var cancellingDateCheckbox: Boolean = false,
    var cancellingDate: Date? = null,

    var cargoTypeCheckbox: Boolean = false,
    var cargoType: String? = null,

    var volumeMinCheckbox: Boolean = false,
    var volumeMin: String? = "",

    var volumeMaxCheckbox: Boolean = false,
    var volumeMax: String? = "",

    var weightMinCheckbox: Boolean = false,
    var weightMin: String? = "",

    var weightMaxCheckbox: Boolean = false,
    var weightMax: String? = "",

    var channels: DeckChannelsFilter? = null
) : Serializable
