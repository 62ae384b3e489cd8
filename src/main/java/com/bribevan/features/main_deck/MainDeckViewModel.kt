package com.bribevan.features.main_deck

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.BaseViewModel
import app.common.AppLogger
import app.repository.DeckFilterTemplateApi
import app.repository.MonitorApi
import app.data.Resource
import com.google.gson.Gson
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.MainDeckChannelsFilter
import com.bribevan.data.network.models.preferences.DeckCargoFilter
import com.bribevan.data.network.models.preferences.DeckVesselFilter
import com.bribevan.data.network.models.preferences.PreferencesTemplate
import com.bribevan.data.network.models.requests.CargoFilterRequest
import com.bribevan.data.network.models.requests.MainDeckSortRequest
import com.bribevan.data.network.models.requests.VesselFilterRequest
import com.bribevan.data.network.models.responses.monitor.CargoPatchResponse
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.data.network.models.responses.monitor.RemoveResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.features.filters.cargo.MainDeckCargoFilterModel
import com.bribevan.features.filters.vessel.MainDeckVesselFilterModel
import com.bribevan.services.SocketService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

class MainDeckViewModel(
    application: Application,
    private val broadcastManager: LocalBroadcastManager,
    private val repository: MonitorApi,
    private val preferencesRepository: DeckFilterTemplateApi
) : BaseViewModel(application) {

    private var cargoFilterTemplates: ArrayList<PreferencesTemplate<DeckCargoFilter>>? = null
    private var vesselFilterTemplates: ArrayList<PreferencesTemplate<DeckVesselFilter>>? = null
    private var activeTab = 0
    private var vesselSearch: String? = null
    private var cargoSearch: String? = null

    private val cargoList = MutableLiveData<MutableList<CargoResponse>>()
    private val cargoProgress = MutableLiveData<Boolean>()
    private var cargoHasMore = false
    private val cargoSort = MutableLiveData<Int>()
    private var cargoSortAscending = false
    private var cargoPage = 0

    private val vesselList = MutableLiveData<MutableList<VesselResponse>>()
    private val vesselProgress = MutableLiveData<Boolean>()
    private var vesselHasMore = false
    private val vesselSort = MutableLiveData<Int>()
    private var vesselSortAscending = false
    private var vesselPage = 0

    private val cargoFilter = MutableLiveData<MainDeckCargoFilterModel>()
    private val vesselFilter = MutableLiveData<MainDeckVesselFilterModel>()

    private val filtersCleared = MediatorLiveData<Boolean>()

    private val sortsActive = MediatorLiveData<Boolean>()

    // Id of the cargo request deleted through deleteMyCargoRequest()
    private val deletedCargoId = MutableLiveData<String>()

    // ── Socket connection status ──────────────────────────────────────────────
    // True while the socket is disconnected; updated from SocketService broadcasts.
    private val connectionStatus = MutableLiveData<Boolean>()

    // Last download started, re-issued by retryLastRequest().
    private enum class DownloadStep { PREFERENCES, CARGO, VESSELS }

    private var lastDownloadStep: DownloadStep = DownloadStep.PREFERENCES

    // Elapsed-real instant we lost the socket, captured from SystemClock.elapsedRealtime()
    // which is monotonic (never jumps with wall-clock changes). 0 means "currently connected".
    private var disconnectedAtElapsedMs: Long = 0L

    // Data is considered stale if the socket stayed down longer than this threshold.
    // On reconnect after this duration, the lists are cleared and the active tab is reloaded.
    private val staleDataThresholdMs: Long = TimeUnit.MINUTES.toMillis(1)

    // ── Filter / sort change observers ───────────────────────────────────────────

    // Hold onto the observers so we can remove them in onCleared().
    private val cargoFilterObserver = Observer<MainDeckCargoFilterModel?> { onCargoFilterChanged(it) }

    private val vesselFilterObserver = Observer<MainDeckVesselFilterModel?> { onVesselFilterChanged() }

    private val connectionObserver = Observer<Boolean> { onConnectionChanged(it) }

    private val cargoSortObserver = Observer<Int> { onCargoSortIdChanged() }

    private val vesselSortObserver = Observer<Int> { onVesselSortIdChanged() }

    // ── Socket receiver ──

    private val socketReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts without a SOCKET_EVENT extra, or with an unlisted event, are ignored.
            when (intent.getStringExtra("SOCKET_EVENT")) {
                "connect_error" -> connectionStatus.postValue(true)
                "connected" -> connectionStatus.postValue(false)
                "monitor:updateVessel" -> {
                    val msg = intent.getStringExtra("SOCKET_MESSAGE")
                    // SOCKET_MESSAGE must be present for this event, because `!!` throws when it
                    // is absent.
                    onSocketVesselUpdate(msg!!)
                }
                "monitor:cargoRemove" -> {
                    val msg = intent.getStringExtra("SOCKET_MESSAGE")
                    onSocketMyCargoDeleted(msg!!)
                }
                "monitor:cargo" -> {
                    val msg = intent.getStringExtra("SOCKET_MESSAGE")
                    onSocketNewCargo(msg!!)
                }
                "monitor:cargoPatch" -> {
                    val msg = intent.getStringExtra("SOCKET_MESSAGE")
                    applyCargoPatch(msg!!)
                }
                "monitor:updateCargo" -> {
                    val msg = intent.getStringExtra("SOCKET_MESSAGE")
                    onSocketCargoUpdate(msg!!)
                }
            }
        }
    }

    init {
        if (!SocketService.isConnected()) {
            // This is set before the observers are registered. observeForever then delivers true
            // straight to connectionObserver, which keeps the stamp set below because it is
            // already non-zero.
            connectionStatus.value = true
            // Worked example: with elapsedRealtime() at 5000 ms on reconnect, downtime = 5000 -
            // (-60000) = 65000 > 60000, so the first "connected" event always reloads. The
            // non-zero stamp also keeps the lost branch from overwriting it.
            disconnectedAtElapsedMs = -staleDataThresholdMs // Trigger a full reload on the first valid reconnect when the socket starts disconnected
        }
        broadcastManager.registerReceiver(socketReceiver, IntentFilter("ACTION_SOCKET_EVENT"))

        // filtersCleared reflects whichever filter emitted last, not both together.
        filtersCleared.addSource(cargoFilter) { filtersCleared.value = it == null }
        filtersCleared.addSource(vesselFilter) { filtersCleared.value = it == null }
        // sortsActive is true when the most recently emitted sort id from either source is above
        // zero.
        sortsActive.addSource(cargoSort) { sortsActive.value = it > 0 }
        sortsActive.addSource(vesselSort) { sortsActive.value = it > 0 }

        // The paired removal lives in onCleared.
        registerSourceListeners()
        downloadPreferences()
    }

    fun setVesselFilterTemplates(vesselFilterTemplates: ArrayList<PreferencesTemplate<DeckVesselFilter>>?) {
        this.vesselFilterTemplates = vesselFilterTemplates
    }

    fun getCargoPage(): Int {
        return cargoPage
    }

    fun setVesselSortAscending(vesselSortAscending: Boolean) {
        this.vesselSortAscending = vesselSortAscending
    }

    fun getCargoFilterTemplates(): ArrayList<PreferencesTemplate<DeckCargoFilter>>? {
        return cargoFilterTemplates
    }

    fun getCargoList(): MutableLiveData<MutableList<CargoResponse>> {
        return cargoList
    }

    fun getCargoProgress(): MutableLiveData<Boolean> {
        return cargoProgress
    }

    fun getCargoSort(): MutableLiveData<Int> {
        return cargoSort
    }

    fun getCargoSortAscending(): Boolean {
        return cargoSortAscending
    }

    fun getCargoSortId(): Int {
        // This sort id is used when none has been chosen.
        return cargoSort.value ?: R.id.sort_status_cargo
    }

    fun getActiveTab(): Int {
        return activeTab
    }

    fun getFiltersCleared(): MediatorLiveData<Boolean> {
        return filtersCleared
    }

    fun getCargoFilter(): MutableLiveData<MainDeckCargoFilterModel> {
        return cargoFilter
    }

    fun getVesselFilter(): MutableLiveData<MainDeckVesselFilterModel> {
        return vesselFilter
    }

    fun getSortsActive(): MediatorLiveData<Boolean> {
        return sortsActive
    }

    fun getCargoSearch(): String? {
        return cargoSearch
    }

    fun getVesselSearch(): String? {
        return vesselSearch
    }

    fun getConnectionStatus(): MutableLiveData<Boolean> {
        return connectionStatus
    }

    fun getVesselPage(): Int {
        return vesselPage
    }

    fun getVesselFilterTemplates(): ArrayList<PreferencesTemplate<DeckVesselFilter>>? {
        return vesselFilterTemplates
    }

    fun getVesselList(): MutableLiveData<MutableList<VesselResponse>> {
        return vesselList
    }

    fun getVesselProgress(): MutableLiveData<Boolean> {
        return vesselProgress
    }

    fun getVesselSort(): MutableLiveData<Int> {
        return vesselSort
    }

    fun getVesselSortAscending(): Boolean {
        return vesselSortAscending
    }

    fun getVesselSortId(): Int {
        // This sort id is used when none has been chosen.
        return vesselSort.value ?: R.id.sort_added_date
    }

    fun getCargoHasMore(): Boolean {
        return cargoHasMore
    }

    fun getVesselHasMore(): Boolean {
        return vesselHasMore
    }

    fun getDeletedCargoId(): MutableLiveData<String> {
        return deletedCargoId
    }

    override fun onCleared() {
        // This pairs with registerReceiver in init; a missed unregister would keep the receiver
        // alive.
        broadcastManager.unregisterReceiver(socketReceiver)
        unregisterSourceListeners()
        super.onCleared()
    }

    fun setCargoSortAscending(cargoSortAscending: Boolean) {
        this.cargoSortAscending = cargoSortAscending
    }

    fun setCargoSearch(searchText: String?) {
        this.cargoSearch = searchText
    }

    fun loadMoreCargo() {
        // Pre-increment: the cursor starts at 0, so the first call (and the first call after a
        // reset) requests page 1.
        downloadCargoFromRest(++cargoPage)
    }

    fun setCargoFilterTemplates(cargoFilterTemplates: ArrayList<PreferencesTemplate<DeckCargoFilter>>?) {
        this.cargoFilterTemplates = cargoFilterTemplates
    }

    private fun downloadCargoFromRest(pageNum: Int) {
        AppLogger.logDebug("Run: downloadCargoFromRest")
        lastDownloadStep = DownloadStep.CARGO
        // Page 1 uses the screen-wide showProgress. Later pages use cargoProgress, so the list
        // keeps showing while more loads.
        viewModelScopeWithProgress(progressLiveData = if (pageNum == 1) showProgress else cargoProgress) {
            val request = MainDeckSortRequest(getCargoSortId(), cargoSortAscending)
            val filter = CargoFilterRequest(cargoFilter.value)
            val result = withContext(Dispatchers.IO) { repository.getMonitorCargo(pageNum, request, filter) }

            if (result is Resource.Success) {
                val response = result.value
                cargoHasMore = response.next == null

                // On the first page, store the port ids from the response filters.
                if (response.currentPage == 1) {
                    val filter = cargoFilter.value
                    // The port ids are written into the current filter object without assigning
                    // cargoFilter.value. Re-emitting would fire cargoFilterObserver, and
                    // resetCargo would start over from page 1.
                    if (filter != null && !filter.isUnfiltered) {
                        val filters = response.filters
                        filter.loadPortIds = filters?.loadingPortInfo?.portsId
                        filter.unloadPortIds = filters?.unloadingPortInfo?.portsId
                    }
                }

                // Merge rule: an empty list takes the page whole. Otherwise entries with a
                // matching id are replaced in place and new ones are appended, so later pages and
                // reloads never duplicate an id. A null data field throws.
                val list = cargoList.value ?: ArrayList()
                if (list.isEmpty()) {
                    list.addAll(response.data!!)
                } else {
                    for (cargo in response.data!!) {
                        val oldCargo = list.find { it.id == cargo.id }
                        if (oldCargo == null) {
                            list.add(cargo) // add
                        } else {
                            list[list.indexOf(oldCargo)] = cargo // replace
                        }
                    }
                }
                // The same list instance is reassigned so observers are notified of the in-place
                // changes.
                cargoList.value = list
            } else if (result is Resource.Failure) {
                errorMessage.postValue(result.exception)
            }
        }
    }

    private fun downloadPreferences() {
        AppLogger.logDebug("Run: downloadPreferences")
        lastDownloadStep = DownloadStep.PREFERENCES
        viewModelScopeWithProgress(progressLiveData = showProgress) {
            // Both template requests run concurrently, and both are awaited before either result
            // is used.
            val cargoTemplatesDeferred = async { preferencesRepository.getCargoFilterTemplates() }
            val vesselTemplatesDeferred = async { preferencesRepository.getVesselFilterTemplates() }
            val cargoTemplates = cargoTemplatesDeferred.await()
            val vesselTemplates = vesselTemplatesDeferred.await()

            // A reload happens only when both template lists arrive. When both fail, only the
            // cargo error is posted.
            if (cargoTemplates is Resource.Success && vesselTemplates is Resource.Success) {
                setCargoFilterTemplates(cargoTemplates.value)
                setVesselFilterTemplates(vesselTemplates.value)
                // This is the first load of the active tab. It relies on the page cursors still
                // being 0.
                reloadAfterReconnect()
            } else if (cargoTemplates is Resource.Failure) {
                errorMessage.postValue(cargoTemplates.exception)
            } else if (vesselTemplates is Resource.Failure) {
                errorMessage.postValue(vesselTemplates.exception)
            }
        }
    }

    fun applyCargoToggleFilter(toggleFilter: MainDeckChannelsFilter) {
        // Assigning cargoFilter.value below always dispatches, even with the same object.
        // cargoFilterObserver then calls resetCargo, which loads page 1.
        cargoPage = 0
        val current = cargoFilter.value ?: MainDeckCargoFilterModel()
        current.channelsFilter = toggleFilter
        cargoFilter.value = current
    }

    /** Re-issues the last download request. */
    fun retryLastRequest() {
        // The current cursor is reused without incrementing, so the page that last failed is
        // requested again.
        when (lastDownloadStep) {
            DownloadStep.PREFERENCES -> downloadPreferences()
            DownloadStep.CARGO -> downloadCargoFromRest(cargoPage)
            DownloadStep.VESSELS -> downloadVesselFromRest(vesselPage)
        }
    }

    private fun downloadVesselFromRest(pageNum: Int) {
        AppLogger.logDebug("Run: downloadVesselFromRest")
        lastDownloadStep = DownloadStep.VESSELS
        viewModelScopeWithProgress(progressLiveData = if (pageNum == 1) showProgress else vesselProgress) {
            val request = MainDeckSortRequest(getVesselSortId(), vesselSortAscending)
            val filter = VesselFilterRequest(vesselFilter.value)
            val result = withContext(Dispatchers.IO) { repository.getMonitorVessels(pageNum, request, filter) }

            if (result is Resource.Success) {
                val response = result.value
                if (response.next == null) {
                    vesselHasMore = true
                }

                // Same as for cargo: store the open port ids from the response filters.
                if (response.currentPage == 1) {
                    val filter = vesselFilter.value
                    // As with cargo, the filter object is changed in place without re-emitting, so
                    // onVesselFilterChanged does not fire.
                    if (filter != null && !filter.isEnabled) {
                        filter.setVesselIds(response.filters?.openPortInfo?.portsId)
                    }
                }

                val list = vesselList.value ?: ArrayList()
                if (list.isEmpty()) {
                    list.addAll(response.data!!)
                } else {
                    for (vessel in response.data!!) {
                        val oldVessel = list.find { it.id == vessel.id }
                        if (oldVessel == null) {
                            list.add(vessel) // add
                        } else {
                            list[list.indexOf(oldVessel)] = vessel // replace
                        }
                    }
                }
                vesselList.value = list
            } else if (result is Resource.Failure) {
                errorMessage.postValue(result.exception)
            }
        }
    }

    /**
     * Update only the toggle dimensions of the vessel filter.
     * Preserves the rest of the current filter.
     */
    fun applyVesselToggleFilter(toggleFilter: MainDeckChannelsFilter) {
        // The same flow as the cargo toggle: the reassignment triggers resetVessels.
        vesselPage = 0
        val current = vesselFilter.value ?: MainDeckVesselFilterModel()
        current.channelsFilter = toggleFilter
        vesselFilter.value = current
    }

    // ── Socket cargo responses ────────────────────────────────────────────────────

    private fun onSocketNewCargo(json: String) {
        viewModelScope.launch {
            val cargo = getCargoFromApi(json)
            if (cargo != null) {
                val list = cargoList.value
                if (list != null) {
                    // Any copy with the same id is dropped first, so the event never duplicates an
                    // entry.
                    list.removeAll { it.id == cargo.id }
                    val filter = cargoFilter.value
                    if (filter != null && !filter.matches(cargo)) {
                        AppLogger.logDebug("Socket:EVENT_MONITOR_NEW_CARGO: does not pass filter - Ref: " + cargo.refNo)
                    } else {
                        AppLogger.logDebug("Socket:EVENT_MONITOR_NEW_CARGO: pass filter - Ref: " + cargo.refNo)
                        // The new cargo goes on top. It stays there unless the active sort is
                        // laycan, volume or weight.
                        list.add(0, cargo)
                        when (getCargoSortId()) {
                            R.id.sort_laycan -> list.sortWith { a, b -> compareByReadinessDate(a, b) }

                            // Sorting is skipped for a single element.
                            R.id.sort_volume -> if (list.size > 1) list.sortWith(CargoVolumeComparator())
                            R.id.sort_weight -> if (list.size > 1) list.sortWith(CargoWeightComparator())
                        }
                        cargoList.postValue(list)
                    }
                }
            }
        }
    }

    // Newer readiness dates first, cargoes without a date last.
    private fun compareByReadinessDate(first: CargoResponse, second: CargoResponse): Int {
        // A missing date on the first item places it after the second. A missing date on the
        // second places it before.
        val firstDate = first.readinessDate ?: return if (second.readinessDate == null) 0 else 1
        val secondDate = second.readinessDate ?: return -1
        return secondDate.compareTo(firstDate)
    }

    // Parses the socket payload and fetches the full cargo by its reference number.
    private suspend fun getCargoFromApi(json: String): CargoResponse? {
        // The payload supplies only refNo. The full record is fetched by searching page 1 for that
        // reference. Null comes back on failure or when there is no match.
        val cargo = ApiClient.gson.fromJson<CargoResponse>(json, CargoResponse::class.java)

        val request = MainDeckSortRequest(R.id.sort_status_cargo)
        val filter = CargoFilterRequest()
        filter.search = cargo.refNo

        val result = withContext(Dispatchers.IO) { repository.getMonitorCargo(1, request, filter) }

        if (result is Resource.Success) {
            val data = result.value.data
            if (data != null) {
                return data.firstOrNull() //there should be only one
            }
        }

        return null
    }

    private fun onCargoSortIdChanged() {
        resetCargo()
    }

    private fun onCargoFilterChanged(v: MainDeckCargoFilterModel?) {
        resetCargo()
    }

    private fun registerSourceListeners() {
        // Sources with no value yet do not dispatch on registration, so cargo and vessel resets
        // are not triggered here. Only connectionStatus can emit at once, and only if it was set
        // in init.
        cargoFilter.observeForever(cargoFilterObserver)
        vesselFilter.observeForever(vesselFilterObserver)
        connectionStatus.observeForever(connectionObserver)
        cargoSort.observeForever(cargoSortObserver)
        vesselSort.observeForever(vesselSortObserver)
    }

    private fun unregisterSourceListeners() {
        cargoFilter.removeObserver(cargoFilterObserver)
        vesselFilter.removeObserver(vesselFilterObserver)
        connectionStatus.removeObserver(connectionObserver)
        cargoSort.removeObserver(cargoSortObserver)
        vesselSort.removeObserver(vesselSortObserver)
    }

    // ── Connection change observer ────────────────────────────────────────────────

    // Fired whenever connectionStatus emits.
    //   isConnectionLost == true  -> socket dropped; stamp the time (unless already set) so
    //                                we can measure how long it stays down.
    //   otherwise                 -> socket (re)connected; if the outage exceeded the
    //                                stale threshold, wipe the data and re-download.
    private fun onConnectionChanged(isConnectionLost: Boolean?) {
        // Null counts as connected, the same as false.
        if (isConnectionLost != true) {
            val downtimeMs = if (disconnectedAtElapsedMs != 0L) {
                SystemClock.elapsedRealtime() - disconnectedAtElapsedMs
            } else 0L

            // Strictly greater: an outage of exactly 60000 ms does not reload.
            if (downtimeMs > staleDataThresholdMs) {
                // Discard both lists and reload the active tab.
                clearCargo()
                clearVessels()
                reloadAfterReconnect()
            }
            // Reset so a later drop can be measured.
            disconnectedAtElapsedMs = 0L
        } else {
            // Stamp the moment we lost the socket so we can measure downtime on reconnect.
            if (disconnectedAtElapsedMs == 0L) {
                // Repeated connect_error broadcasts keep the first stamp, so downtime is measured
                // from the first failure.
                disconnectedAtElapsedMs = SystemClock.elapsedRealtime()
            }
        }
    }

    // Clears the cargo list, notifies observers and resets the page cursor.
    private fun clearCargo() {
        // The list is emptied in place and the same instance is reassigned to notify observers. If
        // no list exists yet, the value stays null.
        cargoList.value?.clear()
        cargoHasMore = false
        cargoList.value = cargoList.value
        cargoPage = 0
    }

    // Clears the vessel list, notifies observers and resets the page cursor.
    private fun clearVessels() {
        vesselList.value?.clear()
        vesselHasMore = false
        vesselList.value = vesselList.value
        vesselPage = 0
    }

    // Downloads the next page of the tab the user is currently viewing.
    private fun reloadAfterReconnect() {
        // Tab 0 is cargo and any other value is vessels. Paging pre-increments, so this fetches
        // page 1 only when the page cursor is 0: first in init, or after clearCargo/clearVessels.
        if (activeTab == 0) {
            loadMoreCargo()
        } else {
            loadNextVesselPage()
        }
    }

    fun loadNextVesselPage() {
        downloadVesselFromRest(++vesselPage)
    }

    // Clears the cargo list and resets the page cursor before reloading.
    fun resetCargo() {
        // The per-list loader is hidden before the list is cleared and reloaded.
        cargoProgress.value = false
        clearCargo()
        loadMoreCargo()
    }

    // Clears the vessel list and resets the page cursor before reloading.
    fun resetVessels() {
        vesselProgress.value = false
        clearVessels()
        loadNextVesselPage()
    }

    // Handles the monitor:updateVessel socket event: fetches the vessel, then either
    // inserts it at the top of the list or replaces (or removes) the matching entry,
    // depending on whether a vessel with the same ID is already in memory.
    private fun onSocketVesselUpdate(json: String) {
        viewModelScope.launch {
            // Nothing changes if the fetch fails or no vessel list has been loaded yet.
            val newVessel = getVesselFromApi(json) ?: return@launch
            val list = vesselList.value ?: return@launch
            val filter = vesselFilter.value
            val oldVessel = list.find { it.id == newVessel.id }

            if (oldVessel == null) {
                // A new vessel is added only if it passes the filter, or if there is no filter.
                // Any sort other than capacity or DWT falls back to update date, newest first.
                if (filter == null || filter.matches(newVessel)) {
                    list.add(0, newVessel) // add on top
                    when (getVesselSortId()) {
                        R.id.sort_capacity -> if (list.size > 1) list.sortWith(VesselCapacityComparator())
                        R.id.sort_dwr -> if (list.size > 1) list.sortWith(VesselDwtComparator())
                        else -> list.sortWith { a, b -> compareByUpdateDate(a, b) }
                    }
                } else return@launch
            } else {
                val oldVesselIndex = list.indexOf(oldVessel)
                // An existing vessel that no longer passes the filter is removed instead of
                // replaced.
                if (filter == null || filter.matches(newVessel)) {
                    list[oldVesselIndex] = newVessel // update
                } else {
                    list.removeAt(oldVesselIndex) // delete
                }
            }
            vesselList.postValue(list)
        }
    }

    // Newer update dates first, vessels without a date last.
    private fun compareByUpdateDate(first: VesselResponse, second: VesselResponse): Int {
        val firstDate = first.updateAt ?: return if (second.updateAt == null) 0 else 1
        val secondDate = second.updateAt ?: return -1
        return secondDate.compareTo(firstDate)
    }

    // Fired when the vessel filter changes; clears the stale list and triggers a
    // fresh load so the displayed vessels always match the active filter criteria.
    private fun onVesselFilterChanged() {
        resetVessels()
    }

    // ── Socket vessel responses ───────────────────────────────────────────────────

    // Fired when the vessel sort key changes; re-queries from scratch with the new ordering.
    private fun onVesselSortIdChanged() {
        resetVessels()
    }

    // Parses the socket payload and fetches the full vessel by its vessel id.
    private suspend fun getVesselFromApi(json: String): VesselResponse? {
        // The payload supplies only vesselId. The full vessel is fetched by id from page 1.
        val vessel = ApiClient.gson.fromJson<VesselResponse>(json, VesselResponse::class.java)

        val request = MainDeckSortRequest(R.id.sort_added_date)
        val filter = VesselFilterRequest()
        filter.vesselId = vessel.vesselId

        val result = withContext(Dispatchers.IO) { repository.getMonitorVessels(1, request, filter) }

        if (result is Resource.Success) {
            val data = result.value.data
            if (data != null) {
                return data.firstOrNull() //there should be only one
            }
        }
        return null
    }

    // Handles the monitor:updateCargo socket event: replaces the cargo with the same id
    // if it is already in the list.
    private fun onSocketCargoUpdate(json: String) {
        viewModelScope.launch {
            val cargo = getCargoFromApi(json) ?: return@launch
            val list = cargoList.value ?: return@launch
            // Only cargo already in the list is updated; an unknown id is ignored.
            val index = list.indexOfFirst { it.id == cargo.id }
            if (index < 0) return@launch
            list[index] = cargo
            cargoList.postValue(list)
        }
    }

    // Applies the average rate from the cargo-patch socket event to the matching cargo
    // in place and notifies observers.
    private fun applyCargoPatch(json: String) {
        val patch = Gson().fromJson<CargoPatchResponse>(json, CargoPatchResponse::class.java)

        // Guard: the list must exist and be non-empty before searching it
        val list = cargoList.value
        if (list.isNullOrEmpty()) return
        val existing = list.find { it.id == patch.id } ?: return
        // A null avgRate leaves the rate unchanged. The cargo object is changed in place and the
        // same list is posted.
        patch.avgRate?.let { existing.rate = it }

        cargoList.postValue(list)
    }

    // Removes the cargo named in the monitor:cargoRemove socket event from the list.
    private fun onSocketMyCargoDeleted(json: String) {
        val removedCargo = Gson().fromJson<RemoveResponse>(json, RemoveResponse::class.java)
        val list = cargoList.value ?: return
        // TextUtils.equals is null-safe, and two null ids count as equal.
        val pos = list.indexOfFirst { TextUtils.equals(removedCargo.id, it.id) }
        if (pos < 0) return
        list.removeAt(pos)
        cargoList.postValue(list)
    }

    fun setVesselSearch(vesselSearch: String?) {
        this.vesselSearch = vesselSearch
    }

    // Applies the search text to the filter of the active tab.
    fun applySearchText(text: String?) {
        var searchText = text
        if (text != null && text.contains(" ")) {
            searchText = text.trim()
        }

        if (activeTab == 0) {
            val filter = cargoFilter.value ?: MainDeckCargoFilterModel()
            // obtain current (old) value to check later if search has been change
            val oldSearchText = filter.searchText
            // The filter object is changed even when the checks below return early. A later
            // emission then carries this text.
            filter.searchText = searchText

            if (TextUtils.equals(searchText, oldSearchText)
            ) {
                //nothing to do if same value
                return
            }

            // filter where there is 2 or more characters
            if (searchText != null && searchText.length <= 1 && (oldSearchText == null || oldSearchText.length <= 1)
            ) {
                // Nothing is emitted while both the old and new text are at most one character.
                // Going from "ab" to "a" still emits, because the old length is 2.
                return
            }

            // Emitting fires cargoFilterObserver, which resets and reloads the list.
            cargoFilter.value = filter
        } else {
            val filter = vesselFilter.value ?: MainDeckVesselFilterModel()
            // obtain current (old) value to check later if search has been change
            val oldSearchText = filter.searchText
            filter.searchText = searchText

            if (TextUtils.equals(searchText, oldSearchText)
            ) {
                //nothing to do if same value
                return
            }

            // filter where there is 2 or more characters
            if (searchText != null && searchText.length <= 1 && (oldSearchText == null || oldSearchText.length <= 1)
            ) {
                return
            }

            // Emitting fires vesselFilterObserver, which resets and reloads the list.
            vesselFilter.value = filter
        }
    }

    fun setActiveTab(activeTab: Int) {
        this.activeTab = activeTab
    }

    // Deletes the cargo request on the IO dispatcher, then publishes the result on the main thread.
    fun deleteMyCargoRequest(requestId: String) {
        viewModelScopeWithProgress(Dispatchers.IO) {
            val result = repository.deleteCargoRequest(requestId)

            // deletedCargoId is set with setValue below, which requires the main thread, so the
            // result is handled in a Main block.
            viewModelScopeWithProgress(Dispatchers.Main) {
                if (result is Resource.Success) {
                    deletedCargoId.value = requestId
                } else if (result is Resource.Failure) {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }

    // Comparators

    class CargoWeightComparator : Comparator<CargoResponse> {
        override fun compare(o1: CargoResponse, o2: CargoResponse): Int {
            // A missing total counts as 0.0. The order is ascending.
            val d1 = o1.totalValues?.weight ?: 0.0
            val d2 = o2.totalValues?.weight ?: 0.0
            return d1.compareTo(d2)
        }
    }
    class CargoVolumeComparator : Comparator<CargoResponse> {
        override fun compare(o1: CargoResponse, o2: CargoResponse): Int {
            val d1 = o1.totalValues?.volume ?: 0.0
            val d2 = o2.totalValues?.volume ?: 0.0
            return d1.compareTo(d2)
        }
    }
    class VesselDwtComparator : Comparator<VesselResponse> {
        override fun compare(o1: VesselResponse, o2: VesselResponse): Int {
            // compareValues puts null values first, then sorts ascending.
            return compareValues(o1.dwt, o2.dwt)
        }
    }
    class VesselCapacityComparator : Comparator<VesselResponse> {
        override fun compare(o1: VesselResponse, o2: VesselResponse): Int {
            return compareValues(o1.capacity, o2.capacity)
        }
    }
}
