/*
 * Shows a filter screen for vessel requests and hands the result to its host activity through
 * ParcelableResultListener. Each section (open ports, open date range, type by purpose, DWT, age,
 * length, position age, draft, speed, beam, gear) pairs input views with a checkbox that marks it
 * as active. On first creation, restoreFilter fills the views from the filter passed to
 * newInstance; after recreation, only the port list comes from the saved bundle and the other
 * views restore their own state. applyFilter builds a fresh model from the checked sections only,
 * and the action button then closes the activity.
 */
package com.bribevan.features.filters.vessel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import app.base.BaseFragment
import app.cargo.freight.Port
import app.common.AppLogger
import app.common.ModelMapper
import app.common.UiHelper
import app.util.FilterHelper
import app.util.FormValidator
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.models.preferences.PortOrRegion
import com.bribevan.features.filters.ParcelableResultListener
import com.bribevan.features.filters.PortOrRegionAdapter
import com.bribevan.features.select_screens.extended.select_port_or_region.SelectPortOrRegionActivity
import com.bribevan.listeners.TextChangeAdapter
import kotlinx.android.synthetic.main.fragment_my_vessel_requests_filter.*
import java.util.Calendar

/**
 * Also acts as the click listener for its own buttons and receives change and click callbacks from
 * the open-port adapter.
 */
class MyVesselRequestsFilterFragment : BaseFragment(R.layout.fragment_my_vessel_requests_filter), View.OnClickListener, PortOrRegionAdapter.PortInteractions {

    /**
     * Set in onAttach and cleared in onDetach, so results are only delivered while the fragment is
     * attached.
     */
    private var listener: ParcelableResultListener? = null

    /**
     * Both adapters are built in onCreate rather than onViewCreated, so they exist before the
     * views are bound to them.
     */
    private lateinit var openPortAdapter: PortOrRegionAdapter
    private lateinit var shipTypeAdapter: ArrayAdapter<CharSequence>


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement ParcelableResultListener, or attaching fails at once
        // with a RuntimeException.
        if (context is ParcelableResultListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement FilterListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
        setTitleRes(R.string.title_filters_for_vessel)

        openPortAdapter = PortOrRegionAdapter(requireContext(), this)

        // Spinner entries come from a string array resource; position 0 is treated elsewhere as
        // "no type chosen".
        shipTypeAdapter = ArrayAdapter.createFromResource(
                requireContext(),
                R.array.filter_vessel_types_by_purpose,
                R.layout.simple_list_item_1
        )
        shipTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
        // Listeners are attached before restoreFilter runs, so text set during restore also
        // reaches the DWT watcher.
        FilterHelper.setupRecyclerView(requireContext(), vListOfOpenPort, openPortAdapter)

        // Default
        val defTimeMillis: Long = with(Calendar.getInstance()) {
            set(Calendar.YEAR, 2017)
            set(Calendar.MONTH, Calendar.JANUARY)
            set(Calendar.DAY_OF_MONTH, 1)
            timeInMillis
        }
        // Both pickers start with the same floor of 1 January 2017; later the "to" floor is raised
        // to the chosen "from" date.
        tcvOpenDateFrom.setMinDate(defTimeMillis)
        tcvOpenDateTo.setMinDate(defTimeMillis)

        // Setup spinner
        vShipByPurpose.setAdapterWithSelection(shipTypeAdapter, savedInstanceState == null)

        // On first creation the views are filled from the arguments. After recreation only the
        // ports are read back, under the same key onSaveInstanceState writes.
        if (savedInstanceState == null) {
            restoreFilter()
        } else {
            openPortAdapter.setPorts(savedInstanceState.getParcelableArrayList("openPortAdapter"))
        }
    }

    /**
     * The date views restore their own values only after onViewCreated has set the default floor.
     * This step raises the "to" floor again to the restored "from" date, so the ordering rule
     * survives recreation.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Restore after date range set
        if (tcvOpenDateFrom.getDateInMillis() > 0) {
            tcvOpenDateTo.setMinDate(tcvOpenDateFrom.getDateInMillis())
        }
    }

    /**
     * The port list is not part of any view's own state, so it is saved here by hand.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putParcelableArrayList("openPortAdapter", openPortAdapter.ports)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_main_deck_vessel_filter, menu)
    }

    /**
     * Items are handled only while the fragment is visible; anything else goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (isVisible) {
            when (item.itemId) {
                android.R.id.home -> {
                    // Up navigation closes the screen without calling applyFilter, so edits are
                    // dropped.
                    activity?.finish()
                    return true
                }
                // Clearing only sends an empty model to the listener. The on-screen fields and
                // checkboxes stay as they are, and the screen stays open.
                R.id.clear -> {
                    clearFilters()
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onClick(v: View) {
        when (v) {
            ivAddOpenPorts -> {
                // FilterHelper decides, from the current port count, whether another port may be
                // added.
                if (FilterHelper.canAddFilter(requireContext(), openPortAdapter.itemCount)) {
                    val intent: Intent = SelectPortOrRegionActivity.createIntent(requireActivity(), allowAreas = true)
                    startActivityForResult(intent, REQUEST_SELECT_OPEN_PORT_OR_REGION)
                }
            }
            // applyFilter must run before finish so the result is read from the views and sent
            // while the listener is still set.
            bPosition -> {
                applyFilter()
                activity?.finish()
            }
        }
    }

    /**
     * Only a RESULT_OK reply to the port request is consumed; every other result falls through to
     * the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    REQUEST_SELECT_OPEN_PORT_OR_REGION -> {
                        val port = SelectPortOrRegionActivity.getResult(data)!!
                        openPortAdapter.addPort(port)
                        // Adding a port also marks the open-ports section as active.
                        cbOpenPorts.isChecked = true
                        return
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Called by the adapter when its list changes. Emptying the list turns the section off, but
     * adding ports does not turn it on here.
     */
    override fun onChanged() {
        if (openPortAdapter.itemCount == 0) {
            cbOpenPorts.isChecked = false
        }

        // Request a new layout pass for the list shortly after it changed
        vListOfOpenPort.postDelayed({ relayoutOpenPorts() }, 667)
    }

    override fun onPortClicked(port: Port) {
        UiHelper.openPortDetails(requireActivity(), port)
    }


    private fun setupListeners() {

        ivAddOpenPorts.setOnClickListener(this)
        bPosition.setOnClickListener(this)

        // Choosing a "from" date makes it the earliest allowed "to" date. For example, if "to" is
        // 1 March and "from" becomes 1 April, "to" is reset to 0. When "to" is unset (0), any
        // positive "from" resets it to 0 again.
        tcvOpenDateFrom.setOnDateChangeListener { timeInMillis ->
            cbOpenDateRange.isChecked = true
            tcvOpenDateTo.setMinDate(timeInMillis)

            if (timeInMillis > tcvOpenDateTo.getDateInMillis()) {
                tcvOpenDateTo.setDate(0)
            }
        }

        tcvOpenDateTo.setOnDateChangeListener {
            cbOpenDateRange.isChecked = true
        }

        // The type section counts as active only when a real entry past position 0 is chosen.
        vShipByPurpose.itemSelectedListener = {
            cbVesselTypePurpose.isChecked = vShipByPurpose.selectedItemPosition > 0
        }

        // One watcher is shared by both DWT fields. It checks that max is not below min and turns
        // the section on while either field has text.
        val simpleTextWatcher1: TextWatcher = object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                FormValidator.validateMaxAboveMinLength(requireContext(), vMinDwt, vMaxDwt)
                cbDwt.isChecked = !TextUtils.isEmpty(vMinDwt.text) || !TextUtils.isEmpty(vMaxDwt.text)
            }
        }
        vMinDwt.addTextChangedListener(simpleTextWatcher1)
        vMaxDwt.addTextChangedListener(simpleTextWatcher1)

    }

    private fun relayoutOpenPorts() {
        if (view == null) return
        vListOfOpenPort.requestLayout()
    }

    private fun clearFilters() {
        val emptyModel = VesselRequestsFilterModel()
        listener?.onParcelableResult(emptyModel)
    }

    private fun restoreFilter() {
        // In the model, 0, null and empty mean "not set". A stored 0 is therefore never restored
        // into a field. Fields map as: code/priority → min/max DWT, size/level → min/max age,
        // group → max length, status → max beam, order → max draft, limit → min speed,
        // rank → max position age, as VesselFilterRequest sends them. applyFilter writes the same
        // fields.
        val filter: VesselRequestsFilterModel? = if (arguments != null) arguments?.getParcelable(KEY_FILTER) else null
        filter ?: return


        // Open ports
        val openPorts = filter.openPorts
        if (openPorts != null) {
            cbOpenPorts.isChecked = true
            openPortAdapter.setPorts(ModelMapper.toPorts(openPorts))
        }

        // Open date
        if (filter.openDateFrom != 0L) {
            tcvOpenDateFrom.setDate(filter.openDateFrom)
            cbOpenDateRange.isChecked = true
        }
        if (filter.openDateTo != 0L) {
            tcvOpenDateTo.setDate(filter.openDateTo)
            cbOpenDateRange.isChecked = true
        }

        // Vessel type / purpose
        if (!TextUtils.isEmpty(filter.field)) {
            vShipByPurpose.selectItem(filter.field)
            cbVesselTypePurpose.isChecked = true
        }

        if (filter.code != 0) {
            vMinDwt.setText(filter.code.toString())
            cbDwt.isChecked = true
        }
        if (filter.priority != 0) {
            vMaxDwt.setText(filter.priority.toString())
            cbDwt.isChecked = true
        }

        if (filter.size != 0) {
            etMinAge.setText(filter.size.toString())
            cbAge.isChecked = true
        }

        if (filter.level != 0) {
            etMaxAge.setText(filter.level.toString())
            cbAge.isChecked = true
        }

        if (filter.group != 0) {
            etMaxLength.setText(filter.group.toString())
            cbMaxLength.isChecked = true
        }

        if (filter.rank != 0) {
            etMaxPosAge.setText(filter.rank.toString())
            cbMaxPosAge.isChecked = true
        }

        if (filter.order != 0) {
            etMaxDraft.setText(filter.order.toString())
            cbMaxDraft.isChecked = true
        }

        if (filter.limit != 0) {
            etMinSpeed.setText(filter.limit.toString())
            cbMinSpeed.isChecked = true
        }

        if (filter.status != 0) {
            etMaxBeam.setText(filter.status.toString())
            cbMaxBeam.isChecked = true
        }

        cbGear.isChecked = filter.isEnabled
    }

    private fun applyFilter() {
        val filter = VesselRequestsFilterModel()


        // Ports are sent only if the section is checked and the list is non-empty. Each Port is
        // converted to a PortOrRegion for the model.
        if (cbOpenPorts.isChecked && openPortAdapter.itemCount > 0) {

            val ports: MutableList<Port> = openPortAdapter.ports
            val positionPorts = ArrayList<PortOrRegion>(ports.size)

            ports.mapTo(positionPorts) {
                ModelMapper.toPortOrRegion(it)
            }

            filter.openPorts = positionPorts
        }

        // Both dates are copied together when the section is checked, so an unset side is sent as
        // its stored value, such as 0.
        if (cbOpenDateRange.isChecked) {
            filter.openDateFrom = tcvOpenDateFrom.getDateInMillis()
            filter.openDateTo = tcvOpenDateTo.getDateInMillis()
        }

        // Vessel type / purpose

        if (cbVesselTypePurpose.isChecked && vShipByPurpose.selectedItemPosition > 0) {
            val field = vShipByPurpose.selectedItem as String
            filter.typeByPurpose = field
        }

        // Unchecked sections leave the model's defaults untouched, which restoreFilter reads as
        // "not set".
        if (cbDwt.isChecked) {
            filter.minDwt = ViewUtils.textViewToInt(vMinDwt)
            filter.maxDwt = ViewUtils.textViewToInt(vMaxDwt)
        }

        if (cbAge.isChecked) {
            filter.minAge = ViewUtils.textViewToInt(etMinAge)
            filter.maxAge = ViewUtils.textViewToInt(etMaxAge)
        }

        if (cbMaxLength.isChecked) {
            filter.maxLoa = ViewUtils.textViewToInt(etMaxLength)
        }

        if (cbMaxPosAge.isChecked) {
            filter.maxPositionAge = ViewUtils.textViewToInt(etMaxPosAge)
        }

        if (cbMaxDraft.isChecked) {
            filter.maxDraft = ViewUtils.textViewToInt(etMaxDraft)
        }

        if (cbMinSpeed.isChecked) {
            filter.minSpeed = ViewUtils.textViewToInt(etMinSpeed)
        }

        if (cbMaxBeam.isChecked) {
            filter.maxBeam = ViewUtils.textViewToInt(etMaxBeam)
        }

        // Gear has no separate active checkbox; its state is always written.
        filter.gear = cbGear.isChecked

        listener?.onParcelableResult(filter)
    }

    companion object Companion {

        private const val REQUEST_SELECT_OPEN_PORT_OR_REGION = 1

        private const val KEY_FILTER = "KEY_FILTER"

        /**
         * The filter may be null. restoreFilter then finds no parcelable and leaves the views at
         * their defaults.
         */
        fun newInstance(vesselFilter: VesselRequestsFilterModel?): MyVesselRequestsFilterFragment = MyVesselRequestsFilterFragment().apply {
            arguments = bundleOf(KEY_FILTER to vesselFilter)
        }
    }
}
