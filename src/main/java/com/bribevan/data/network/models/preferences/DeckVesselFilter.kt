/*
 * Holds one saved vessel search filter: ports or regions, open dates, vessel types, size, age,
 * speed and DWT limits, flags and channels. Most criteria sit beside a Boolean checkbox field that
 * defaults to false. Numeric limits are kept as strings that default to "", while lists and dates
 * default to null. Gson maps three fields to other JSON keys: "gear", "currentPositionsTmp" and
 * "portDestinationTmp".
 */
package com.bribevan.data.network.models.preferences

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.Flag
import java.io.Serializable
import java.util.Date

/**
 * Being a data class, equals, hashCode and copy cover every constructor field. Java serialization
 * of an instance fails with NotSerializableException if a non-null PortOrRegion, Flag or
 * DeckChannelsFilter value is not itself Serializable.
 */
data class DeckVesselFilter(

    var filterName: String?,

    var openPortsCheckbox: Boolean = false,

    var openPorts: List<PortOrRegion>? = null,

    var openFromCheckbox: Boolean = false,

    var openFrom: Date? = null,

    var openUntil: Date? = null,

    var typeByPurposeCheckbox: Boolean = false,

    var typeByPurpose: String? = null,

    var typeByConstructionCheckbox: Boolean = false,

    var typeByConstruction: String? = null,

    var minAge: String? = "",

    var maxAge: String? = "",

    var maxLoa: String? = "",

    var maxBeam: String? = "",

    var maxDraft: String? = "",

    var minSpeed: String? = "",

    var maxPositionAge: String? = "",

    var minAgeCheckbox: Boolean = false,

    var maxAgeCheckbox: Boolean = false,

    var minDWTCheckbox: Boolean = false,

    var maxLoaCheckbox: Boolean = false,

    var maxBeamCheckbox: Boolean = false,

    var maxDraftCheckbox: Boolean = false,

    var minSpeedCheckbox: Boolean = false,

    var maxPositionAgeCheckbox: Boolean = false,

    var flagsCheckbox: Boolean = false,

    var minDWT: String? = "",

    var maxDWTCheckbox: Boolean = false,

    var maxDWT: String? = "",

    @SerializedName("gear")
    var isGear: Boolean = false,

    var filterNameCheckbox: Boolean = false,

    var channels: DeckChannelsFilter? = null,

    var currentPositionsCheckbox: Boolean = false,

    @SerializedName(value = "currentPositionsTmp")
    var currentPositions: List<PortOrRegion>? = null,

    var portDestinationCheckbox: Boolean = false,

    @SerializedName("portDestinationTmp")
    var portDestination: List<PortOrRegion>? = null,

    var flags: List<Flag>? = null): Serializable
