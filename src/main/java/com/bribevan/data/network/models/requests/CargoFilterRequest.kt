/*
 * Builds the server filter body for cargo lists from one of two filter models. Both constructors
 * share `fillProperties` for search text, dates and numeric bounds. The main-deck model adds
 * channels and full `PortOrRegion` lists, while the my-cargo model sends only port id lists. A
 * null or unfiltered model leaves every field null.
 */
package com.bribevan.data.network.models.requests

import android.text.TextUtils

import com.bribevan.data.network.models.MainDeckChannelsFilter
import com.bribevan.data.network.models.preferences.PortOrRegion
import com.bribevan.features.filters.cargo.CargoRequestInfo
import com.bribevan.features.filters.cargo.MainDeckCargoFilterModel
import com.bribevan.features.filters.cargo.MyCargoFilterModel

import app.util.DateUtils
import app.util.FilterHelper
import app.common.DateFormatType
import app.common.formatDateTime

class CargoFilterRequest() : StringJsonRequest() {
    /**
     * The only public field, so callers can read or override the search text after construction.
     */
    var search: String? = null
    private var cargoName: String? = null
    private var cancellingDate: String? = null
    private var volumeMin: Int? = null
    private var volumeMax: Int? = null
    private var weightMin: Int? = null
    private var weightMax: Int? = null
    private var channels: MainDeckChannelsFilter? = null
    private var readinessDate: String? = null
    private var loadingPort: List<String>? = null
    private var unloadingPort: List<String>? = null
    private var loadingPorts: List<PortOrRegion>? = null
    private var unloadingPorts: List<PortOrRegion>? = null

    constructor(filterModel: MainDeckCargoFilterModel?) : this() {
        // Returning early leaves the request empty, which means no filtering.
        if (filterModel == null || filterModel.isUnfiltered) {
            return
        }
        fillProperties(filterModel)
        channels = filterModel.channelsFilter
        loadingPorts = filterModel.loadPorts
        unloadingPorts = filterModel.unloadPorts
    }

    constructor(filterModel: MyCargoFilterModel?) : this() {
        if (filterModel == null || filterModel.isUnfiltered) {
            return
        }
        fillProperties(filterModel)
        // Ports go out as plain id lists under `loadingPort`/`unloadingPort`, not as
        // `PortOrRegion` objects.
        loadingPort = FilterHelper.toIdList(filterModel.portsOfLoading)
        unloadingPort = FilterHelper.toIdList(filterModel.portsOfDischarging)
    }

    private fun fillProperties(info: CargoRequestInfo) {
        // Search text is sent only when it has at least two characters; "a" or "" gives null.
        search = if (!TextUtils.isEmpty(info.portName)
            && info.portName!!.length > 1) info.portName
        else null
        cargoName = info.status
        val readinessDate = info.readinessDate
        // The readiness date is widened to the start of its day and the cancelling date (below) to
        // the end of its day, so both boundary days are fully included.
        if (readinessDate != null) this.readinessDate = formatDateTime(
            DateUtils.startOfDay(readinessDate),
            DateFormatType.SERVER_DATE_TIME
        )
        val cancellingDate = info.cancellingDate
        if (cancellingDate != null) this.cancellingDate = formatDateTime(
            DateUtils.endOfDay(cancellingDate),
            DateFormatType.SERVER_DATE_TIME
        )
        // Weights are entered in tonnes and sent in kilograms
        if (info.count > 0) weightMin = info.count * 1000
        if (info.volume > 0) weightMax = info.volume * 1000
        // Volume bounds are passed through without scaling.
        if (info.weight > 0) volumeMin = info.weight
        if (info.sortId > 0) volumeMax = info.sortId
    }
}
