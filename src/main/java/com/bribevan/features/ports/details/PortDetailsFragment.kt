/*
 * Shows one port's details screen: name, location, limits, cranes and equipment, facilities,
 * warehouses, planned cargoes, service providers, weather, two vessel list tabs and a clustered
 * map of nearby vessels. The fragment observes three LiveData streams of PortDetailsViewModel
 * (progress, errors, details); each details value runs bindPortDetails, which fills every section
 * in turn. Many rows are built with AsyncLayoutInflater, and each callback appends its row to the
 * section container. The map arrives later through getMapAsync, so vessel markers requested before
 * onMapReady wait in pendingVessels and are added when it runs. Tapping a marker opens a dialog
 * that can navigate to vessel details or to another port's details.
 */
package com.bribevan.features.ports.details

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.bribevan.R
import com.bribevan.custom_views.CollapsibleLayoutWithIndicator
import com.bribevan.data.network.ApiClient as ErrorHandler
import com.bribevan.data.network.models.responses.ports.Facilities
import com.bribevan.data.network.models.responses.ports.LiftsCrane
import com.bribevan.data.network.models.responses.ports.LiftsCraneDetails
import com.bribevan.data.network.models.responses.ports.Limitations
import com.bribevan.data.network.models.responses.ports.PlannedCargo
import com.bribevan.data.network.models.responses.ports.PortDetailsResponse
import com.bribevan.data.network.models.responses.ports.PortResponse
import com.bribevan.data.network.models.responses.ports.ServiceProvider
import com.bribevan.data.network.models.responses.ports.VesselNearPort
import com.bribevan.data.network.models.responses.ports.Warehouses
import com.bribevan.features.cargo_request_details.CargoRequestActivity
import com.bribevan.features.maps.FocusMapFragment
import com.bribevan.features.maps.MapCache
import com.bribevan.features.maps.VesselClusterItem2
import com.bribevan.features.maps.VesselClusterRenderer2 as VesselNearPortClusterRenderer
import com.bribevan.features.maps.VesselsNearPortActivity
import com.bribevan.features.vessel_details.details.VesselDetailsActivity
import com.squareup.picasso.Picasso

import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import app.common.Session
import app.common.UiHelper
import app.common.formatCurrency
import app.common.hide
import app.common.setStartDrawable
import app.common.show
import app.contracts.Refreshable
import app.util.DateUtils
import app.util.ViewUtils

import dagger.android.support.AndroidSupportInjection

import java.util.TreeMap

import javax.inject.Inject

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Implements OnMapReadyCallback to receive the map from the child SupportMapFragment, and
 * Refreshable so a host can show or hide the progress group through onRefreshed and reset.
 */
class PortDetailsFragment : BaseFragment(R.layout.fragment_port_details), OnMapReadyCallback, Refreshable {

    /**
     * Text shown in place of any limit, weight or volume that is missing or not positive.
     */
    private val separator = " -- "
    /**
     * Null until onMapReady runs; the delayed camera move in setVesselsNearPort uses a safe call,
     * so it skips the move if the map is still missing.
     */
    var googleMap: GoogleMap? = null

    @Inject
    lateinit var asyncLayoutInflater: androidx.asynclayoutinflater.view.AsyncLayoutInflater

    @Inject
    lateinit var session: Session

    @Inject
    lateinit var viewModelFactory: PortDetailsViewModel.Factory
    /**
     * Created lazily by the injected factory, so it must not be read before onAttach has run
     * injection.
     */
    private val viewModel by viewModels<PortDetailsViewModel> { viewModelFactory }
    fun viewModelOf() = viewModel
    private var vesselMarkerIcon: BitmapDescriptor? = null
    private var selectedMarkerIcon: BitmapDescriptor? = null
    private lateinit var clusterManager: ClusterManager<VesselClusterItem2>
    /**
     * Vessels whose markers were requested before the ClusterManager existed; onMapReady adds them
     * and then clears the list.
     */
    private val pendingVessels = ArrayList<VesselNearPort>()
    /**
     * When true, bindPortDetails draws the port name in the canceled contract color.
     */
    var showAsChanged = false

    companion object {
        private const val KEY_PORT_ID = "KEY_PORT_ID"
        private const val KEY_SHOW_AS_CHANGED = "KEY_SHOW_AS_CHANGED"

        /**
         * Puts the port id and the changed flag into the arguments bundle under the two keys
         * above.
         */
        fun newInstance(portId: String, showAsChanged: Boolean = false): PortDetailsFragment {
            return PortDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_PORT_ID, portId)
                    putBoolean(KEY_SHOW_AS_CHANGED, showAsChanged)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the @Inject fields are set before any later
        // lifecycle step can use them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sections start collapsed only on first creation; after a state restore the collapsible
        // views keep the state they had.
        if (savedInstanceState == null) {
            view.findViewById<CollapsibleLayoutWithIndicator>(ViewIds.vesselsCollapsible).setCollapsed(true)
            view.findViewById<CollapsibleLayoutWithIndicator>(ViewIds.craneEquipmentCollapsible).setCollapsed(true)
            view.findViewById<CollapsibleLayoutWithIndicator>(ViewIds.serviceProvidersCollapsible).setCollapsed(true)
            view.findViewById<CollapsibleLayoutWithIndicator>(ViewIds.availableFacilitiesCollapsible).setCollapsed(true)
            view.findViewById<CollapsibleLayoutWithIndicator>(ViewIds.availableWarehousesCollapsible).setCollapsed(true)
            view.findViewById<CollapsibleLayoutWithIndicator>(ViewIds.plannedCargoesCollapsible).setCollapsed(true)
            view.findViewById<CollapsibleLayoutWithIndicator>(ViewIds.descriptionCollapsible).setCollapsed(true)
        }
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are set again if the view is recreated.
        observeProgress()
        observeErrors()
        observeDetails()

        // The map fragment is declared in the layout under R.id.portMap; onMapReady is called once
        // its map is ready.
        val mapFrag = childFragmentManager.findFragmentById(R.id.portMap) as SupportMapFragment?
        mapFrag!!.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        val frag = childFragmentManager.findFragmentById(R.id.portMap)
        // With a FocusMapFragment, touches on the map ask the outer NestedScrollView not to
        // intercept, so a drag pans the map instead of scrolling the page.
        if (frag is FocusMapFragment) {
            frag.touchListener = object : FocusMapFragment.TouchListener {
                override fun onFocusTouch() {
                    view?.findViewById<NestedScrollView>(ViewIds.vScrollView)?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        // The dark style is read from a raw resource; setMapStyle below applies it to this map.
        val style = MapStyleOptions.loadRawResourceStyle(this.requireContext(), R.raw.map_dark)
        this.googleMap = googleMap
        googleMap.isIndoorEnabled = false
        googleMap.isBuildingsEnabled = false
        googleMap.setMapStyle(style)
        // Zoom is capped at 16, and the built-in zoom buttons are turned off because the layout's
        // vZoomIn and vZoomOut views drive zoom instead.
        googleMap.setMaxZoomPreference(16f)
        googleMap.uiSettings.let {
            it.isZoomControlsEnabled = false
            it.isCompassEnabled = true
            it.isMapToolbarEnabled = false
        }

        // Marker icons come from MapCache; vesselMarkerIcon is the normal icon and
        // selectedMarkerIcon marks the vessel whose dialog is open.
        vesselMarkerIcon = MapCache.loadBitmapDescriptor(requireActivity(), R.drawable.ic_ship_marker_1)
        selectedMarkerIcon = MapCache.loadBitmapDescriptor(requireActivity(), R.drawable.ic_ship_marker_selected)

        // clusterManager and the marker icons are assigned only here. addVesselMarker reads both,
        // so markers requested earlier are queued and added once this callback has run.
        clusterManager = ClusterManager(requireContext(), googleMap)
        clusterManager.setRenderer(VesselNearPortClusterRenderer(requireContext(), googleMap, clusterManager))
        // The ClusterManager listens for camera idle so it can recluster after each pan or zoom,
        // and it receives marker clicks so it can route them to the cluster and item handlers
        // below.
        googleMap.setOnCameraIdleListener(clusterManager)
        googleMap.setOnMarkerClickListener(clusterManager)

        view!!.findViewById<FrameLayout>(ViewIds.vZoomIn).setOnClickListener(::zoomIn)
        view!!.findViewById<FrameLayout>(ViewIds.vZoomOut).setOnClickListener(::zoomOut)
        clusterManager.setOnClusterClickListener(::onClusterClick)
        clusterManager.setOnClusterItemClickListener(::onMarkerClick)
        // Markers requested before this point are added now; cluster() then draws the current set
        // of items once.
        pendingVessels.forEach { addVesselMarker(it) }
        pendingVessels.clear()
        clusterManager.cluster()
    }

    override fun onRefreshed() {
        // Shows the progress group when a host signals a refresh; reset hides it again.
        view!!.findViewById<View>(ViewIds.vProgressGroup).visibility = View.VISIBLE
    }

    override fun reset() {
        view!!.findViewById<View>(ViewIds.vProgressGroup).visibility = View.GONE
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner, Observer { onError(it) })
    }

    private fun observeDetails() {
        viewModel.details.observe(viewLifecycleOwner, Observer { onDetailsLoaded(it) })
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner, Observer { onProgressChanged(it) })
    }

    /**
     * Measures the given view at its current width exactly, with height in UNSPECIFIED mode (spec
     * mode 0), to find its natural height. The pager's height is then set to that measured value
     * only when it differs, so an unchanged height does not trigger another layout pass.
     */
    private fun resizePager(view: View, vPager: ViewPager2) {
        val wMeasureSpec = View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
        val hMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0)
        view.measure(wMeasureSpec, hMeasureSpec)
        if (vPager.layoutParams.height != view.measuredHeight) {
            vPager.layoutParams = vPager.layoutParams.apply {
                height = view.measuredHeight
            }
        }
    }

    /**
     * Fills every section from one response. Each setter either binds its data or puts an empty
     * placeholder into its container, so each call adds views again; the layout's content is not
     * cleared first.
     */
    private fun bindPortDetails(portResponse: PortDetailsResponse) {
        view!!.findViewById<NestedScrollView>(ViewIds.vScrollView).visibility = View.VISIBLE
        view!!.findViewById<TextView>(ViewIds.vPortName).text = portResponse.name
        if (showAsChanged) {
            view!!.findViewById<TextView>(ViewIds.vPortName).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.canceled_contract_icon)
            )
        }
        view!!.findViewById<TextView>(ViewIds.vCountry).text = ViewUtils.nameOf(portResponse.country)
        setLocation(portResponse)
        setServiceProviders(portResponse.serviceProviders)

        setLimitations(portResponse.portLimitations)
        setLiftsCranes(portResponse.liftsCranes)
        setEquipment(portResponse.liftsCranes)
        setFacilities(portResponse.facilities)
        setWarehouses(portResponse.warehouses)
        setPlannedCargoes(portResponse.cargoes)
        setDescription(portResponse.additionalDescription)
        setWeather(portResponse.weather)
        setupPager(portResponse)
        // Vessel markers and the full map link are set only when Google Play services reports
        // SUCCESS; otherwise the map shows no vessels.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(requireContext()) == ConnectionResult.SUCCESS) {
            setVesselsNearPort(portResponse.vesselsNearPort, portResponse.name)
        }

        // The site row is hidden when the site is null or empty.
        if (portResponse.site.isNullOrEmpty()) {
            view!!.findViewById<View>(ViewIds.layoutSite).hide()
        } else {
            view!!.findViewById<TextView>(ViewIds.tvSite).text = portResponse.site
        }
    }


    /**
     * Two tabs share one adapter: position 0 lists vessels near the port and position 1 vessels
     * heading to it, with titles set by the mediator.
     */
    private fun setupPager(portResponse: PortDetailsResponse) {
        val adapter = PortPagerAdapter(
            portResponse, childFragmentManager, lifecycle
        )
        view!!.findViewById<ViewPager2>(ViewIds.vPager).adapter = adapter
        TabLayoutMediator(
            view!!.findViewById<TabLayout>(ViewIds.vTabs),
            view!!.findViewById<ViewPager2>(ViewIds.vPager)
        ) { tab, position ->
            tab.text = if (position == 0) getString(R.string.vessels_in_port) else getString(R.string.vessels_planned)
        }.attach()

        // On each page change the vessel count text is updated 200 ms later. view?. skips the
        // update if the fragment's view is gone by then.
        view!!.findViewById<ViewPager2>(ViewIds.vPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Handler().postDelayed({
                    val vesselCount = adapter.getVesselCount(position)
                    view?.findViewById<TextView>(ViewIds.tvVesselCount)?.text = getString(R.string.mont_vessels, vesselCount)
                }, 200)
            }
        })
    }

    /**
     * Coordinates are stored as [longitude, latitude], so index 1 is shown first as latitude; each
     * value goes through MapCache.roundTo with 4 as the second argument.
     */
    private fun setLocation(portResponse: PortDetailsResponse) {
        portResponse.coordinates?.let {
            val lat = MapCache.roundTo(it[1], 4)
            val lng = MapCache.roundTo(it[0], 4)
            view!!.findViewById<TextView>(ViewIds.tvCoords).text = "$lat / $lng"
            ViewUtils.underline(view!!.findViewById<TextView>(ViewIds.tvCoords))
        }
        // Timezone and UN/LOCODE rows are shown only when the value is present and non-empty;
        // otherwise they keep their layout visibility.
        portResponse.timezone?.let {
            if (it.isNotEmpty()) {
                view!!.findViewById<View>(ViewIds.layoutTimezone).show()
                view!!.findViewById<TextView>(ViewIds.tvTimezone).text = getString(R.string.port_timezone, it)
            }
        }
        portResponse.unLoCode?.let {
            if (it.isNotEmpty()) {
                view!!.findViewById<View>(ViewIds.layoutUnLocode).show()
                view!!.findViewById<TextView>(ViewIds.tvUnLocode).text = it
            }
        }
    }

    /**
     * The whole weather block is hidden when there is no weather or when both current and forecast
     * are null; previous days alone do not keep it visible.
     */
    private fun setWeather(weather: PortDetailsResponse.Weather?) {
        if (weather == null || (weather.current == null && weather.forecast == null)) {
            view!!.findViewById<View>(ViewIds.layoutWeather).hide()
            return
        } else {
            // Only the last previous day is shown, in the single previous-day slot.
            weather.previousDays?.lastOrNull()?.let {
                bindWeatherItem(it, ViewIds.tvPreviousDayDate, ViewIds.tvPreviousDayTemp,
                    ViewIds.tvPreviousDayWindDir, ViewIds.tvPreviousDayWindSpeed,
                    ViewIds.tvPreviousDayRain, ViewIds.ivPreviousDayIcon)
            }

            weather.current?.let {
                // Current weather passes null for the date view, so no date is written for it.
                bindWeatherItem(it, null, ViewIds.tvCurrentTemp,
                    ViewIds.tvCurrentWindDir, ViewIds.tvCurrentWindSpeed,
                    ViewIds.tvCurrentRain, ViewIds.ivCurrentIcon)
            }
            // Only the first three forecast entries are shown; getOrNull leaves a slot untouched
            // when the list is shorter.
            weather.forecast?.let { forecast ->
                forecast.firstOrNull()?.let {
                    bindWeatherItem(it, ViewIds.tvForecast1Date, ViewIds.tvForecast1Temp,
                        ViewIds.tvForecast1WindDir, ViewIds.tvForecast1WindSpeed,
                        ViewIds.tvForecast1Rain, ViewIds.ivForecast1Icon)
                }
                forecast.getOrNull(1)?.let {
                    bindWeatherItem(it, ViewIds.tvForecast2Date, ViewIds.tvForecast2Temp,
                        ViewIds.tvForecast2WindDir, ViewIds.tvForecast2WindSpeed,
                        ViewIds.tvForecast2Rain, ViewIds.ivForecast2Icon)
                }
                forecast.getOrNull(2)?.let {
                    bindWeatherItem(it, ViewIds.tvForecast3Date, ViewIds.tvForecast3Temp,
                        ViewIds.tvForecast3WindDir, ViewIds.tvForecast3WindSpeed,
                        ViewIds.tvForecast3Rain, ViewIds.ivForecast3Icon)
                }
            }
        }
    }

    /**
     * Writes one weather entry into the given view ids. Each field is set only when present, but
     * the wind arrow is always set.
     */
    private fun bindWeatherItem(item: PortDetailsResponse.WeatherItem,
                                dateViewId: Int?,
                                minTempViewId: Int,
                                windDirViewId: Int,
                                windSpeedViewId: Int,
                                percipitationViewId: Int,
                                icon: Int
    ) {
        dateViewId?.let {
            // When a date view is given, the item's date must be non-null or the !! throws.
            view!!.findViewById<TextView>(it).text = DateUtils.formatDayOfWeek(item.date!!)
        }
        item.condition?.icon?.let {
            // Picasso loads the icon asynchronously into the ImageView; the URL comes from
            // formatWeatherIcon.
            Picasso.get()
                .load(formatWeatherIcon(it))
                .into(view?.findViewById<ImageView>(icon))
        }
        if (!item.tempC.isNullOrEmpty()) {
            view!!.findViewById<AppCompatTextView>(minTempViewId).text = formatTempRange(item.tempC)
        }
        item.windDir?.let { view!!.findViewById<AppCompatTextView>(windDirViewId).text = it }
        item.windKph?.let {
            // Trims a trailing ".0" after the float conversion, so 12.0 becomes "12 km/h" while
            // 12.5 stays "12.5 km/h".
            view!!.findViewById<AppCompatTextView>(windSpeedViewId).text = "${it.toFloat().toString().removeSuffix(".0")} km/h"
        }
        // Rain chance is truncated to an integer, so 37.9 is shown as "37%".
        item.dailyChanceOfRain?.let { view!!.findViewById<TextView>(percipitationViewId).text = "${it.toInt()}%" }
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_1)!!
        // The arrow drawable is rotated by the wind degree, or by 0 when it is missing, and is
        // then placed at the end of the wind direction text.
        val arrowIcon = UiHelper.rotateDrawable(drawable, item.windDegree ?: 0)
        view!!.findViewById<AppCompatTextView>(windDirViewId).setCompoundDrawablesWithIntrinsicBounds(
            null, null, arrowIcon, null
        )
    }

    /**
     * Prefixes the scheme to the icon path and asks for the 128x128 variant by replacing the 64x64
     * part of the path.
     */
    private fun formatWeatherIcon(icon: String): String {
        return "http:" + icon.replace("64x64", "128x128")
    }

    /**
     * Parses a "min-max" string and returns rounded values with a degree suffix. For "12.5-18.3",
     * the last dash is at index 4, giving 12.5 and 18.3, rounded to "13 - 18 °C".
     */
    private fun formatTempRange(range: String?): String {
        // For "-3.2--1.5" there are three dashes; lastIndexOf finds the sign of -1.5 at index 5,
        // and the step below moves to index 4, giving -3.2 and -1.5.
        var idx = range!!.lastIndexOf('-')
        val dashesCount = range.count { it == '-' }
        // A negative upper bound adds a sign dash, so step back to the separating one
        if (dashesCount > 2) {
            idx--
        }
        val minT = range.substring(0, idx).toFloat()
        val maxT = range.substring(idx + 1).toFloat()
        // Negative values are rounded by magnitude and then given a minus sign, so ties round away
        // from zero: -2.5 becomes "-3", while (-2.5).roundToInt() would give -2.
        val minTemp = if (minT >= 0) minT.roundToInt() else "-" + abs(minT).roundToInt()
        val maxTemp = if (maxT >= 0) maxT.roundToInt() else "-" + abs(maxT).roundToInt()
        return "$minTemp - $maxTemp \u00b0C"
    }

    private fun setPlannedCargoes(portCargoes: ArrayList<PlannedCargo>?) {
        // A null or empty list shows the placeholder instead of cargo rows.
        if (portCargoes.isNullOrEmpty()) {
            view!!.findViewById<ViewGroup>(ViewIds.plannedCargoes).showEmptyPlaceholder()
            return
        } else {
            // Cargo rows can open the cargo request only if the session is authorized,
            // email-verified and approved; bindCargo also requires the cargo's own allowLink.
            val allowLink = session.isAuthorized && session.isEmailVerified() && session.isApproved()
            // Each row is inflated asynchronously. The index is passed through so bindCargo can
            // find the cargo and hide the separator on the last row.
            for (index in 0..portCargoes.size - 1) {
                asyncLayoutInflater.inflate(R.layout.fragment_port_details_cargo,
                    view?.findViewById<ViewGroup>(ViewIds.plannedCargoes)
                ) { v, i, vg ->
                    bindCargo(portCargoes, index, allowLink, v, i, vg)
                }
            }
        }
    }


    /**
     * Collects the detail entries of all crane groups into one list sorted by value, and shows one
     * row per entry. A map whose groups have no details still shows the placeholder.
     */
    private fun setEquipment(cranes: TreeMap<String, LiftsCrane>?) {
        if (cranes.isNullOrEmpty()) {
            view!!.findViewById<ViewGroup>(ViewIds.vEquipmentAndCraneDetails).showEmptyPlaceholder()
        } else {
            var details = ArrayList<LiftsCraneDetails>()
            for (entry in cranes) {
                val crane = entry.value
                crane.details?.let { details.addAll(it) }
            }
            details.sortBy { it.value }
            if (details.isEmpty()) {
                view!!.findViewById<ViewGroup>(ViewIds.vEquipmentAndCraneDetails).showEmptyPlaceholder()
            } else {
                for (detail in details) {
                    asyncLayoutInflater.inflate(R.layout.item_equipment_cranes_details,
                        view?.findViewById<ViewGroup>(ViewIds.vEquipmentAndCraneDetails)
                    ) { v, i, vg ->
                        bindCraneDetails(detail, v, i, vg)
                    }
                }
            }
        }
    }

    /**
     * Posts resizePager 100 ms later so the view has been laid out and has a width to measure
     * against.
     */
    fun scheduleResize(view: View, vPager: ViewPager2) {
        view.postDelayed(
            { resizePager(view, vPager) }, 100
        )
    }

    private fun setVesselsNearPort(
        vesselsNearPort: List<VesselNearPort>?,
        portName: String?
    ) {
        // Nothing is set when the list is null; an empty list still wires the full map button but
        // skips the camera move.
        vesselsNearPort?.let { vessels ->
            ViewUtils.setSafeClickListener(view!!.findViewById<View>(ViewIds.ivOpenFullMap)) {
                // The full map button opens VesselsNearPortActivity with the same list and the
                // port name.
                VesselsNearPortActivity.start(requireContext(), vessels, portName)
            }
            vessels.forEach { vessel ->
                addVesselMarker(vessel)
            }
            if (vessels.isNotEmpty()) {
                // After 500 ms the camera is fitted to every vessel with coordinates, using 200 px
                // padding. hasPosition guards build(), because LatLngBounds.Builder throws if no
                // point was included.
                Handler().postDelayed({
                    val builder = LatLngBounds.builder()
                    var hasPosition = false
                    vessels.forEach { vessel ->
                        vessel.lastPos?.coords?.let {
                            builder.include(LatLng(it[1], it[0]))
                            hasPosition = true
                        }
                    }
                    if (hasPosition) {
                        googleMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200))
                    }
                }, 500)
            }
        }
    }

    /**
     * Builds one row per distinct activity across all providers. Tapping a row lists the providers
     * offering that activity.
     */
    private fun setServiceProviders(serviceProviders: ArrayList<ServiceProvider>?) {
        if (serviceProviders.isNullOrEmpty()) {
            view!!.findViewById<ViewGroup>(ViewIds.vServiceProviders).showEmptyPlaceholder()
        } else {
            // A linked set drops duplicate activities and keeps first-seen order. For providers A
            // [x, y] and B [y], the rows are x then y, and tapping y opens A and B sorted by name.
            val spList = linkedSetOf<String>()
            serviceProviders.forEach { it.activities?.forEach { act -> spList.add(act) } }
            spList.toList().forEach { key ->
                asyncLayoutInflater.inflate(R.layout.item_service_provider_activity,
                    view?.findViewById<ViewGroup>(ViewIds.vServiceProviders)
                ) { v, i, vg ->
                    bindServiceProvider(
                        key, v, i, vg, serviceProviders
                    )
                }
            }
        }
    }

    private fun setWarehouses(warehouses: Warehouses?) {
        // For no warehouses, the text view is removed from its container and the placeholder takes
        // its place.
        if (warehouses == null || warehouses.isEmpty()) {
            view!!.findViewById<FrameLayout>(ViewIds.availableWarehouses).removeView(view?.findViewById<View>(ViewIds.availableWarehousesText))
            view!!.findViewById<ViewGroup>(ViewIds.availableWarehouses).showEmptyPlaceholder()
            return
        } else {
            // One bullet line is added per flag that is true, in the fixed order below. For timber
            // and grain only, the result is "• <timber>\n• <grain>".
            val sb = SpannableStringBuilder()
            warehouses.apply {
                appendBullet(sb, R.string.port_warehouse_timber, isTimber)
                appendBullet(sb, R.string.port_warehouse_grain, isGrain)
                appendBullet(sb, R.string.port_warehouse_lpg, isLpg)
                appendBullet(sb, R.string.port_warehouse_chemicals, isChemicals)
                appendBullet(sb, R.string.port_warehouse_dry_bulk, isDryBulk)
                appendBullet(sb, R.string.port_warehouse_liquid, isLiquid)
                appendBullet(sb, R.string.port_warehouse_general_cargo, isGeneral)
                appendBullet(sb, R.string.port_warehouse_reefer, isReefer)
            }
            view!!.findViewById<TextView>(ViewIds.availableWarehousesText).text = sb
        }
    }

    private fun setFacilities(facilities: Facilities?) {
        // Same removal and placeholder pattern as setWarehouses, applied to facilities.
        if (facilities == null || facilities.isEmpty()) {
            view!!.findViewById<FrameLayout>(ViewIds.availableFacilities).removeView(view?.findViewById<View>(ViewIds.availableFacilitiesText))
            view!!.findViewById<ViewGroup>(ViewIds.availableFacilities).showEmptyPlaceholder()
            return
        } else {
            // Bullets follow the fixed order below, one per facility flag that is true.
            val sb = SpannableStringBuilder()
            facilities.apply {
                appendBullet(sb, R.string.port_facility_break_bulk, isBreakBulk)
                appendBullet(sb, R.string.port_facility_bunkering, isBunkering)
                appendBullet(sb, R.string.port_facility_container, isContainer)
                appendBullet(sb, R.string.port_facility_dry_bulk, isDryBulk)
                appendBullet(sb, R.string.port_facility_dry_dock, isDryDock)
                appendBullet(sb, R.string.port_facility_liquid, isLiquid)
                appendBullet(sb, R.string.port_facility_lng, isLng)
                appendBullet(sb, R.string.port_facility_lpg, isLpg)
                appendBullet(sb, R.string.port_facility_multipurpose, isMultipurpose)
                appendBullet(sb, R.string.port_facility_passenger, isPassenger)
                appendBullet(sb, R.string.port_facility_reefer, isReefer)
                appendBullet(sb, R.string.port_facility_ro_ro, isRoro)
                appendBullet(sb, R.string.port_facility_shipyard, isShipyard)
                appendBullet(sb, R.string.port_facility_steel, isSteel)
            }
            view!!.findViewById<TextView>(ViewIds.availableFacilitiesText).text = sb
        }
    }

    private fun setDescription(description: String?) {
        // TextUtils.isEmpty is true for both null and "", so either case shows the placeholder.
        var remove = TextUtils.isEmpty(description)
        if (remove) {
            view!!.findViewById<FrameLayout>(ViewIds.vGeneralDescr).removeView(view?.findViewById<View>(ViewIds.descriptionText))
            view!!.findViewById<ViewGroup>(ViewIds.vGeneralDescr).showEmptyPlaceholder()
            return
        } else {
            view!!.findViewById<TextView>(ViewIds.descriptionText).text = description
        }
    }

    /**
     * A null map is replaced by an empty one, so every capacity range then shows the off icon.
     */
    private fun setLiftsCranes(cranes: TreeMap<String, LiftsCrane>?) {
        var cranes = cranes
        if (cranes == null) {
            cranes = TreeMap()
        }
        // Fixed range keys looked up in the map; a range is on only when its entry exists and
        // isChecked is true.
        val container = listOf("0-24", "25-49", "50-99", "100-149", "150+")
        view!!.findViewById<TextView>(ViewIds.tvLiftCrane0_24).setStartDrawable(
            if (cranes[container[0]]?.isChecked == true) R.drawable.ic_on_1
            else R.drawable.ic_off_1)
        view!!.findViewById<TextView>(ViewIds.tvLiftCrane25_49).setStartDrawable(
            if (cranes[container[1]]?.isChecked == true) R.drawable.ic_on_1
            else R.drawable.ic_off_1
        )
        view!!.findViewById<TextView>(ViewIds.tvLiftCrane50_99).setStartDrawable(
            if (cranes[container[2]]?.isChecked == true) R.drawable.ic_on_1
            else R.drawable.ic_off_1
        )
        view!!.findViewById<TextView>(ViewIds.tvLiftCrane100_149).setStartDrawable(
            if (cranes[container[3]]?.isChecked == true) R.drawable.ic_on_1
            else R.drawable.ic_off_1
        )
        view!!.findViewById<TextView>(ViewIds.tvLiftCrane150).setStartDrawable(
            if (cranes[container[4]]?.isChecked == true) R.drawable.ic_on_1
            else R.drawable.ic_off_1
        )
    }

    /**
     * When there are no limitations, the heading and the whole block are hidden.
     */
    private fun setLimitations(limitations: Limitations?) {
        if (limitations == null || limitations.isEmpty()) {
            view!!.findViewById<View>(ViewIds.tvPortRestrictions).hide()
            view!!.findViewById<View>(ViewIds.layoutPortRestrictions).hide()
        } else {
            val draughts = limitations.maxDraught
            val maxBeam = limitations.maxBeam
            val maxLoa = limitations.maxLOA
            val maxDwt = limitations.maxDWT
            val channelDepth = limitations.channelDepth
            val anchorageDepth = limitations.anchorageDepth
            val meanTide = limitations.meanTide
            // Each limit is shown with its unit only when it is non-null and above zero; zero or a
            // missing value shows the separator.
            if (draughts != null && draughts > 0) {
                view!!.findViewById<TextView>(ViewIds.tvMaxDraught).text = "${formatCurrency(draughts)} m"
            } else {
                view!!.findViewById<TextView>(ViewIds.tvMaxDraught).text = separator
            }
            if (maxBeam != null && maxBeam > 0) {
                view!!.findViewById<TextView>(ViewIds.tvMaxBeam).text = formatCurrency(maxBeam) + " m"
            } else {
                view!!.findViewById<TextView>(ViewIds.tvMaxBeam).text = separator
            }
            if (maxLoa != null && maxLoa > 0) {
                view!!.findViewById<TextView>(ViewIds.tvMaxLoa).text = formatCurrency(maxLoa) + " m"
            } else {
                view!!.findViewById<TextView>(ViewIds.tvMaxLoa).text = separator
            }
            if (maxDwt != null && maxDwt > 0) {
                // Deadweight uses "mt", while every other limit here is in metres.
                view!!.findViewById<TextView>(ViewIds.tvMaxDwt).text = formatCurrency(maxDwt) + " mt"
            } else {
                view!!.findViewById<TextView>(ViewIds.tvMaxDwt).text = separator
            }
            if (channelDepth != null && channelDepth > 0) {
                view!!.findViewById<TextView>(ViewIds.tvChannelDepth).text = formatCurrency(channelDepth) + " m"
            } else {
                view!!.findViewById<TextView>(ViewIds.tvChannelDepth).text = separator
            }
            if (anchorageDepth != null && anchorageDepth > 0) {
                view!!.findViewById<TextView>(ViewIds.tvAnchorageDepth).text = formatCurrency(anchorageDepth) + " m"
            } else {
                view!!.findViewById<TextView>(ViewIds.tvAnchorageDepth).text = separator
            }
            if (meanTide != null && meanTide > 0) {
                view!!.findViewById<TextView>(ViewIds.tvMeanTide).text = formatCurrency(meanTide) + " m"
            } else {
                view!!.findViewById<TextView>(ViewIds.tvMeanTide).text = separator
            }
        }
    }

    /**
     * Fits the camera to every item in the tapped cluster with 200 px padding; returning true
     * stops the map's default handling of the click.
     */
    private fun onClusterClick(cluster: Cluster<VesselClusterItem2>): Boolean {
        val builder = LatLngBounds.builder()
        cluster.items.forEach { item ->
            builder.include(item?.position)
        }
        val bounds = builder.build()
        googleMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200))
        return true
    }

    /**
     * Opens the departure port only when it has a portId; otherwise the dialog stays open and
     * nothing happens.
     */
    private fun onPortFromRouteClick(
        port: VesselNearPort?,
        alertDialog: AlertDialog,
        view: View
    ) {
        port?.route?.from?.portId?.let { portId ->
            alertDialog.dismiss()
            activity?.run {
                val frManager = supportFragmentManager
                val transaction = frManager.beginTransaction()
                // The new port fragment is added over this one in vContainer and put on the back
                // stack, so Back returns to this port.
                transaction.add(R.id.vContainer, newInstance(portId), "FRAGMENT_TAG")
                    .addToBackStack(null)
                transaction.commit()
            }
        }
    }

    /**
     * Same as onPortFromRouteClick, but for the destination port.
     */
    private fun onPortToRouteClick(
        port: VesselNearPort?,
        alertDialog: AlertDialog,
        view: View
    ) {
        port?.route?.to?.portId?.let { portId ->
            alertDialog.dismiss()
            activity?.run {
                val frManager = supportFragmentManager
                val transaction = frManager.beginTransaction()
                transaction.add(R.id.vContainer, newInstance(portId), "FRAGMENT_TAG")
                    .addToBackStack(null)
                transaction.commit()
            }
        }
    }

    private fun onVesselClick(selected: VesselNearPort?, view: View) {
        // A missing bribevanId is passed as an empty string.
        startActivity(VesselDetailsActivity.newVesselIdIntent(requireContext(), selected?.bribevanId ?: "")
        )
    }

    private fun dismissDialog(alertDialog: AlertDialog, view: View) {
        alertDialog.dismiss()
    }

    /**
     * Runs when the vessel dialog closes and puts the normal icon back on every marker, removing
     * the selection.
     */
    private fun resetMarkers(dialogInterface: DialogInterface) {
        clusterManager.markerCollection.markers.forEach { it.setIcon(vesselMarkerIcon) }
    }

    private fun zoomIn(view: View) {
        googleMap!!.animateCamera(CameraUpdateFactory.zoomIn())
    }

    private fun zoomOut(view: View) {
        googleMap!!.animateCamera(CameraUpdateFactory.zoomOut())
    }

    /**
     * Before onMapReady the vessel is only queued. After it, a vessel without coordinates gets no
     * marker.
     */
    private fun addVesselMarker(vesselNearPort: VesselNearPort) {
        if (!::clusterManager.isInitialized) {
            pendingVessels.add(vesselNearPort)
            return
        }
        vesselNearPort.lastPos?.coords?.let { coords ->
            val position = LatLng(coords[1], coords[0])
            // The marker uses the vessel's last heading angle and the normal icon; the selected
            // icon is applied only on click.
            clusterManager.addItem(
                VesselClusterItem2(vesselNearPort, vesselNearPort.lastPos.angle,
                    vesselMarkerIcon!!, position, "title", "snippet")
            )
        }
    }

    /**
     * Resets every marker to the normal icon, highlights the clicked one through the renderer, and
     * opens its dialog. Returning true stops the map's default marker handling.
     */
    private fun onMarkerClick(vessel: VesselClusterItem2?): Boolean {
        clusterManager.markerCollection.markers.forEach { it.setIcon(vesselMarkerIcon) }
        val cRenderer = clusterManager.renderer as VesselNearPortClusterRenderer
        cRenderer.getMarker(vessel).setIcon(selectedMarkerIcon)
        showVesselDialog(vessel?.vessel)
        return true
    }

    /**
     * Fills the cluster vessel dialog. A null vessel still shows the dialog with the layout's
     * default texts, and its close and navigation handlers are wired the same way.
     */
    private fun showVesselDialog(vessel: VesselNearPort?) {
        val layoutInflater = LayoutInflater.from(requireContext())
        val vesselMapDialogLayout = layoutInflater.inflate(R.layout.dialog_cluster_vessel_details, null)
        if (vessel != null) {
            vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvVesselName).text = vessel.name
            // DWT, capacity, IMO, gears and route names fall back to "---"; gears also falls back
            // when the string is empty.
            vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvDwt).text = formatCurrency(vessel.details?.dwt) ?: "---"
            vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvCapacity).text = formatCurrency(vessel.details?.capacity) ?: "---"
            vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvImo).text = vessel.imo ?: "---"
            vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvType).text = vessel.details?.type
            vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvGears).text = vessel.details?.gears?.takeIf { it.length > 0 } ?: "---"
            vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvRouteFrom).text = vessel.route?.from?.name ?: "---"
            vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvRouteTo).text = vessel.route?.to?.name ?: "---"
            // An end of the route without a portId is drawn in plain text color and made
            // non-clickable.
            if (vessel.route?.from?.portId == null) {
                vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvRouteFrom).setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.main_deck_text)
                )
                vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvRouteFrom).isClickable = false
            }
            if (vessel.route?.to?.portId == null) {
                vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvRouteTo).setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.main_deck_text)
                )
                vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvRouteTo).isClickable = false
            }
            val departureDate = vessel.route?.from?.date
            val estimatedArrival = vessel.route?.to?.date
            if (departureDate != null) {
                vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvRouteFromDate).text =
                    DateUtils.formatDate(departureDate, "dd.MM.yy")
            }

            if (estimatedArrival != null) {
                vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvRouteToDate).text =
                    DateUtils.formatDate(estimatedArrival, "dd.MM.yy")
            }
            // Route progress is a fraction turned into a percent by truncation, so 0.457 shows
            // "45%". Any value above 0 tints the start mark green, and exactly 100 also tints the
            // end mark.
            val progress = vessel.route?.progress?.times(100)?.toInt()
            progress?.let {
                vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvProgress).text =
                    "$it%"
                vesselMapDialogLayout.findViewById<ProgressBar>(ViewIds.progressBar).progress = it
                if (it > 0) {
                    val colorStateList = ColorStateList.valueOf(
                        ContextCompat.getColor(requireContext(), R.color.main_deck_green)
                    )
                    vesselMapDialogLayout.findViewById<View>(ViewIds.vProgressStart).backgroundTintList = colorStateList
                    if (it == 100) {
                        vesselMapDialogLayout.findViewById<View>(ViewIds.vProgressEnd).backgroundTintList = colorStateList
                    }
                }
            }
            // Speed uses a comma as the decimal mark, so 12.5 is shown as "12,5 KN".
            vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvSpeed).text = "${vessel.lastPos?.speed?.toString()?.replace(".", ",")} KN"

            vessel.lastPos?.coords?.let {
                vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvPosition).text = "${it[1]}\u00b0 / ${it[0]}\u00b0"
            }
        }
        val alertDialog = AlertDialog.Builder(this.requireContext()).setView(vesselMapDialogLayout).show()
        // Closing the dialog by any means restores the marker icons through resetMarkers.
        alertDialog.setOnDismissListener(::resetMarkers)
        vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvClose).setOnClickListener { view ->
            dismissDialog(alertDialog, view) }
        vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvVesselName).setOnClickListener { view ->
            onVesselClick(vessel, view)
        }
        vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvRouteFrom).setOnClickListener { view ->
            onPortFromRouteClick(vessel, alertDialog, view)
        }
        vesselMapDialogLayout.findViewById<TextView>(ViewIds.tvRouteTo).setOnClickListener { view ->
            onPortToRouteClick(vessel, alertDialog, view)
        }
    }

    private fun onProgressChanged(show: Boolean?) {
        // A null progress value throws on !!; the LiveData is expected to emit only true or false.
        ViewUtils.setProgressVisible(this, show!!)
    }

    private fun onDetailsLoaded(details: PortDetailsResponse?) {
        // Null details are ignored, so the screen keeps its current content.
        details?.let { bindPortDetails(it) }
    }

    private fun onError(error: Throwable?) {
        error?.let {
            // The retry snackbar appears only when handleApiError returns true; its action calls
            // loadDetails again on the view model.
            if (ErrorHandler.handleApiError(requireActivity(), error)) {
                ViewUtils.showErrorSnackbarWithAction(
                    view!!.findViewById<View>(ViewIds.vProgressGroup),
                    it
                ) { viewModel.loadDetails() }
            }
        }
    }

    private fun openCargoRequest(plannedCargo: PlannedCargo, view: View) {
        CargoRequestActivity.startWithId(requireContext(), plannedCargo.id)
    }

    private fun openPort(port: PortResponse, view: View) {
        UiHelper.openPort(requireActivity(), port)
    }

    /**
     * Inflates the no-details layout and attaches it to this group, so it is added after any
     * children that remain.
     */
    private fun ViewGroup.showEmptyPlaceholder() {
        View.inflate(this@PortDetailsFragment.context, R.layout.fragment_port_details_no_details, this)
    }

    /**
     * Async inflation callback for one crane detail row; it fills value and name and appends the
     * row to the equipment container.
     */
    private fun bindCraneDetails(
        crane: LiftsCraneDetails,
        view: View,
        resId: Int,
        viewGroup: ViewGroup?
    ) {
        val group = view as ViewGroup
        // The value is shown with the "mt" unit.
        group.findViewById<TextView>(R.id.tvValue).text = "${crane.value} mt"
        group.findViewById<TextView>(R.id.tvName).text = crane.name
        getView()!!.findViewById<LinearLayout>(ViewIds.vEquipmentAndCraneDetails).addView(group)
    }

    /**
     * Async inflation callback for one planned cargo row; it looks the cargo up by index in the
     * list captured when the requests were made.
     */
    private fun bindCargo(
        cargoes: ArrayList<PlannedCargo>,
        index: Int,
        allowLink: Boolean,
        view: View,
        resId: Int,
        viewGroup: ViewGroup?
    ) {
        val planned = cargoes[index]

        // Both dates are converted from the ISO timestamp pattern to dd.MM.yy before being joined
        // as "readiness - cancelling".
        val readinessDate = DateUtils.convertDateFormat(planned.readinessDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd.MM.yy")
        val cancellingDate = DateUtils.convertDateFormat(planned.cancellingDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd.MM.yy")

        // Clicks open the cargo request only when both the session check and the cargo's allowLink
        // pass. Link styling below depends only on the cargo's allowLink.
        if (allowLink && planned.allowLink) {
            view.setOnClickListener { v -> openCargoRequest(planned, v) }
        }

        val cargoName = view.findViewById<TextView>(R.id.vCargoName)
        planned.apply {
            if (planned.allowLink) {
                cargoName.setTextColor(ContextCompat.getColor(requireContext(), R.color.link_color))
                ViewUtils.underline(cargoName)
            }

            cargoName.text = UiHelper.joinStrings(cargo)
            val weight = planned.totalValues?.weight
            val volume = planned.totalValues?.volume
            if (weight != null && weight > 0) {
                // Weight is divided by 1000 before the "mt" unit is added, so 25000 is shown as 25
                // mt.
                view.findViewById<TextView>(R.id.vWeight).text = "${formatCurrency(weight / 1000)} mt"
            } else {
                view.findViewById<TextView>(R.id.vWeight).text = separator
            }
            if (volume != null && volume > 0) {
                view.findViewById<TextView>(R.id.vVolume).text = "${formatCurrency(volume)} m3"
            } else {
                view.findViewById<TextView>(R.id.vVolume).text = separator
            }
            val tvDates = view.findViewById<TextView>(R.id.tvDates)
            tvDates.text = String.format("%s - %s", readinessDate, cancellingDate)
            val port = planned.unloadingPort
            val unloadingPort = view.findViewById<TextView>(R.id.unloadingPort)
            unloadingPort.text = ViewUtils.nameOf(port)
            // A known unloading port is underlined, drawn in link color and opens that port;
            // otherwise the name is drawn in plain text color.
            if (port != null) {
                unloadingPort.paintFlags = unloadingPort.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                unloadingPort.setTextColor(ContextCompat.getColor(requireContext(), R.color.link_color))
                unloadingPort.setOnClickListener { v -> openPort(port, v) }
            } else {
                unloadingPort.setTextColor(ContextCompat.getColor(requireContext(), R.color.main_deck_text))
            }

            // The last cargo hides its separator line; INVISIBLE keeps the row height unchanged.
            if (index == cargoes.size - 1) {
                view.findViewById<View>(R.id.separator).visibility = View.INVISIBLE
            }
            getView()!!.findViewById<LinearLayout>(ViewIds.plannedCargoes).addView(view)
        }
    }

    /**
     * Async inflation callback for one activity row. A click passes the full provider list so the
     * filtering happens at tap time.
     */
    private fun bindServiceProvider(
        key: String,
        view: View,
        resId: Int,
        viewGroup: ViewGroup?,
        serviceProviders: ArrayList<ServiceProvider>
    ) {
        val group = view as ViewGroup
        group.findViewById<TextView>(R.id.tvActivityName).text = key
        group.findViewById<View>(R.id.layoutServiceProviderActivity).setOnClickListener { openServiceProviderCompanies(serviceProviders, key) }
        getView()!!.findViewById<LinearLayout>(ViewIds.vServiceProviders).addView(group)
    }

    private fun openServiceProviderCompanies(
        serviceProviders: ArrayList<ServiceProvider>,
        activityKey: String
    ) {
        // Keeps providers whose activities include the key and sorts them by name before starting
        // the companies screen.
        val companies = serviceProviders
            .filter { it.activities?.contains(activityKey) == true }
            .sortedBy { it.name }
        ServiceProviderCompaniesActivity.start(requireActivity(), ArrayList(companies), activityKey)
    }

    /**
     * Appends "• " and the string when condition is true, with a newline before it unless the
     * builder is still empty, so no leading or trailing blank line appears.
     */
    private fun appendBullet(sb: SpannableStringBuilder, res: Int, condition: Boolean) {
        if (condition) {
            if (sb.isNotEmpty()) {
                sb.append("\n")
            }
            sb.append("\u2022 ").append(getString(res))
        }
    }

    /**
     * Two fixed pages built from one response; the count shown under the tabs comes from
     * getVesselCount.
     */
    class PortPagerAdapter(
        private val portDetails: PortDetailsResponse,
        fragment: FragmentManager,
        lifeCycle: Lifecycle
    ) : FragmentStateAdapter(fragment, lifeCycle) {

        override fun createFragment(position: Int): Fragment {
            // Page 0 uses vessels near the port; any other position uses vessels heading to it.
            val vessels = if (position == 0) portDetails.vesselsNearPort else portDetails.vesselsDirectingToPort
            return VesselsAtPortFragment.newInstance(vessels, portDetails.name)
        }

        override fun getItemCount(): Int {
            return 2
        }

        /**
         * Returns the size of the page's list, or 0 when that list is null.
         */
        fun getVesselCount(position: Int): Int {
            return if (position == 0) portDetails.vesselsNearPort?.size ?: 0
            else portDetails.vesselsDirectingToPort?.size ?: 0
        }
    }
}
