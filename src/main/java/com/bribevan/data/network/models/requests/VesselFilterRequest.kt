/*
 * Turns a vessel filter model into a JSON filter body. Both secondary constructors first check
 * isUnfiltered, then copy the shared criteria through fillProperties, and then add the fields
 * specific to their own model. Every criterion the user left unset stays null.
 */
package com.bribevan.data.network.models.requests

import android.text.TextUtils
import app.common.DateFormatType
import app.common.formatDate
import app.common.formatDateTime
import app.util.DateUtils
import app.util.FilterHelper
import com.bribevan.data.network.models.Flag
import com.bribevan.data.network.models.MainDeckChannelsFilter
import com.bribevan.data.network.models.preferences.PortOrRegion
import com.bribevan.features.filters.vessel.MainDeckVesselFilterModel
import com.bribevan.features.filters.vessel.SortParams
import com.bribevan.features.filters.vessel.VesselRequestsFilterModel
import java.util.Date

class VesselFilterRequest() : StringJsonRequest() {

    private var maxAge: Int? = null
    private var maxDWT: Int? = null
    private var minDWT: Int? = null
    private var maxLoa: Int? = null
    private var maxBeam: Int? = null
    private var gear: Boolean? = null
    private var search: String? = null
    private var typeByPurpose: String? = null
    private var openFrom: String? = null
    private var openUntil: String? = null
    private var typeByConstruction: String? = null
    private var minAge: Int? = null
    private var maxPositionAge: Int? = null
    private var minSpeed: Int? = null
    private var maxDraft: Int? = null
    private var channels: MainDeckChannelsFilter? = null
    private var openPorts: List<PortOrRegion>? = null
    private var currentPositions: List<PortOrRegion>? = null
    private var portDestination: List<PortOrRegion>? = null
    private var openPort: ArrayList<String>? = null
    private var flags: List<Flag>? = null
    var vesselId: String? = null

    constructor(filter: MainDeckVesselFilterModel?) : this() {
        // Applies only when the filter is non-null and sets some criterion. A null filter leaves
        // every field null.
        if (filter?.isUnfiltered == false) {
            fillProperties(filter)

            channels = filter.channelsFilter

            openPorts = filter.ports
            currentPositions = filter.includedRegions
            portDestination = filter.excludedRegions
            flags = filter.flags
        }
    }

    constructor(filter: VesselRequestsFilterModel?) : this() {
        // Applies only when the filter is non-null and sets some criterion.
        if (filter?.isUnfiltered == false) {
            fillProperties(filter)
            // Unlike the other model, this one sends the open ports as a list of ids built by
            // FilterHelper.
            openPort = FilterHelper.toIdList(filter.openPorts)
        }
    }

    /**
     * Reads the SortParams properties as filter criteria. A zero or negative number means that
     * criterion is unset.
     */
    private fun fillProperties(filter: SortParams) {
        // A name shorter than two characters is dropped. For example, "A" leaves search null.
        search = if (!TextUtils.isEmpty(filter.name) && filter.name!!.length > 1)
            filter.name
        else null
        // filter.total is taken as epoch milliseconds and widened to the start of that day.
        if (filter.total > 0) {
            openFrom = DateUtils.instance
                .startOfDay(Date(filter.total))
                .formatDate(DateFormatType.SERVER_DATE_TIME)
        }
        // filter.timestamp is widened to the end of its day, so the range includes the whole last
        // day.
        if (filter.timestamp > 0) {
            openUntil = DateUtils.instance
                .endOfDay(Date(filter.timestamp))
                .formatDateTime(DateFormatType.SERVER_DATE_TIME)
        }
        // "All", compared without case, means no type filter, so the type stays null.
        if (!TextUtils.isEmpty(filter.field) && !"All".equals(filter.field, true))
            typeByPurpose = filter.field
        if (!TextUtils.isEmpty(filter.label) && !"All".equals(filter.label, true))
            typeByConstruction = filter.label
        // Each positive value fills one bound. For example, code 5000 with priority 0 sets minDWT
        // to 5000 and leaves maxDWT null.
        if (filter.code > 0) minDWT = filter.code
        if (filter.priority > 0) maxDWT = filter.priority
        if (filter.size > 0) minAge = filter.size
        if (filter.level > 0) maxAge = filter.level
        if (filter.group > 0) maxLoa = filter.group
        if (filter.status > 0) maxBeam = filter.status
        if (filter.order > 0) maxDraft = filter.order
        if (filter.limit > 0) minSpeed = filter.limit
        if (filter.rank > 0) maxPositionAge = filter.rank
        // gear is only ever set to true; a false flag leaves it null rather than false.
        if (filter.isEnabled) gear = true
    }

}
