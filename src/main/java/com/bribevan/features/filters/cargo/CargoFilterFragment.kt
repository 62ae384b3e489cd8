/*
 * Lets the user build a cargo filter from loading and discharging port lists, a readiness and
 * cancelling date range, a cargo name, and weight and volume ranges, with one checkbox per group
 * deciding whether that group is used. On a fresh start restoreFilter copies a MyCargoFilterModel
 * from the arguments into the views. After the fragment is recreated, the two port lists come back
 * from the saved bundle instead. Picked ports return through onActivityResult into one of two
 * PortOrRegionAdapter instances, whose onChanged callback unticks groups that have become empty.
 * The apply button builds a new model from the ticked groups only, hands it to the host's
 * ParcelableResultListener and finishes the activity, while the clear menu item sends an empty
 * model.
 */
package com.bribevan.features.filters.cargo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import app.common.ModelMapper
import app.common.UiHelper
import app.cargo.freight.Port
import app.util.FilterHelper
import app.util.FormValidator
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.custom_views.TextInputCalendarView
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.features.filters.ParcelableResultListener
import com.bribevan.features.filters.PortOrRegionAdapter
import com.bribevan.features.select_screens.extended.select_port_or_region.SelectPortOrRegionActivity
import com.bribevan.listeners.TextChangeAdapter
import java.util.Calendar

/**
 * Both adapters call back into this fragment through PortInteractions, so onChanged and
 * onPortClicked serve the loading list and the discharging list alike.
 */
class CargoFilterFragment : BaseFragment(R.layout.fragment_my_cargo_filter), View.OnClickListener,
    PortOrRegionAdapter.PortInteractions {

    /**
     * Set only while attached and nulled in onDetach, so the ?. calls in clearFilters and
     * applyFilter do nothing if they run after detach.
     */
    private var listener: ParcelableResultListener? = null
    /**
     * Created in onCreate, before onViewCreated first uses them, and tied to the fragment instance
     * rather than the view, so they outlive view recreation.
     */
    private lateinit var loadingPortsAndRegionsAdapter: PortOrRegionAdapter
    private lateinit var dischargingPortsAndRegionsAdapter: PortOrRegionAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener fails here at attach time, instead of
        // silently losing results later.
        if (context is ParcelableResultListener) listener = context
        else throw RuntimeException(context.toString() + " must implement FilterListener")
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked and the clear item never appears.
        setHasOptionsMenu(true)
        setTitleRes(R.string.title_filters_for_cargo)
        loadingPortsAndRegionsAdapter = PortOrRegionAdapter(requireContext(), this)
        dischargingPortsAndRegionsAdapter = PortOrRegionAdapter(requireContext(), this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_main_deck_cargo_filter, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu events that arrive while the fragment is not visible fall through to the superclass
        // untouched.
        if (isVisible) {
            when (item.itemId) {
                android.R.id.home -> {
                    activity?.finish()
                    return true
                }
                R.id.clear -> {
                    clearFilters()
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun clearFilters() {
        // Only reports a default model to the host; the checkboxes and fields on screen are not
        // reset here.
        listener?.onParcelableResult(MyCargoFilterModel())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        FilterHelper.setupRecyclerView(requireContext(), view.findViewById(ViewIds.loadingList), loadingPortsAndRegionsAdapter)
        FilterHelper.setupRecyclerView(
            requireContext(),
            view.findViewById(ViewIds.dischargingList),
            dischargingPortsAndRegionsAdapter
        )
        // Both date pickers get the same fixed lower bound, built from a Calendar and converted to
        // milliseconds.
        val calendar = Calendar.getInstance()
        calendar.set(2017, 0, 1)
        val minDateInMillis = calendar.timeInMillis
        requireView().findViewById<TextInputCalendarView>(ViewIds.readinessDateView)
            .setMinDate(minDateInMillis)
        requireView().findViewById<TextInputCalendarView>(ViewIds.cancellingDateView)
            .setMinDate(minDateInMillis)
        // A null bundle means a first creation, so the filter comes from the arguments. Otherwise
        // only the port lists are restored here, from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            restoreFilter()
        } else {
            loadingPortsAndRegionsAdapter.setPorts(savedInstanceState.getParcelableArrayList("loadingPortsAndRegionsAdapter"))
            dischargingPortsAndRegionsAdapter.setPorts(savedInstanceState.getParcelableArrayList("dischargingPortsAndRegionsAdapter"))
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after the views have restored their own state. A value of 0 is treated as no date,
        // so the cancelling picker's lower bound is raised only when a readiness date is actually
        // set.
        if (requireView().findViewById<TextInputCalendarView>(ViewIds.readinessDateView)
                .getDateInMillis() > 0
        ) {
            requireView().findViewById<TextInputCalendarView>(ViewIds.cancellingDateView)
                .setMinDate(
                    requireView().findViewById<TextInputCalendarView>(ViewIds.readinessDateView)
                        .getDateInMillis()
                )
        }
    }

    /**
     * Wires every listener the form needs, so it has to run after the view exists, which is why it
     * is called from onViewCreated.
     */
    private fun bindViews() {
        requireView().findViewById<View>(ViewIds.loadingPortsButton).setOnClickListener(this)
        requireView().findViewById<View>(ViewIds.dischargingPortsButton).setOnClickListener(this)
        requireView().findViewById<View>(ViewIds.applyButton).setOnClickListener(this)
        requireView().findViewById<EditText>(ViewIds.cargoNameInput)
            .addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(s: Editable) {
                    // The checkbox follows the text. Typing a name ticks it and clearing the field
                    // unticks it, so the box always matches whether there is a name.
                    requireView().findViewById<CheckBox>(ViewIds.cargoNameCheckBox)
                        .setChecked(!TextUtils.isEmpty(s))
                }
            })
        requireView().findViewById<TextInputCalendarView>(ViewIds.readinessDateView)
            .setOnDateChangeListener(object : Function1<Long, Unit> {
                // A new readiness date ticks the dates box and becomes the cancelling picker's
                // lower bound. For example, if readiness moves to day 10 while cancelling is day
                // 5, then 10 > 5 and the cancelling date is reset to 0. An unset cancelling date
                // (0) is also reset for any positive readiness date.
                override fun invoke(date: Long): Unit {
                    requireView().findViewById<CheckBox>(ViewIds.datesCheckBox).setChecked(true)
                    val endDateView =
                        requireView().findViewById<TextInputCalendarView>(ViewIds.cancellingDateView)
                    endDateView.setMinDate(date)
                    if (date > endDateView.getDateInMillis()) endDateView.setDate(0)
                }
            })
        requireView().findViewById<TextInputCalendarView>(ViewIds.cancellingDateView)
            .setOnDateChangeListener(object : Function1<Long, Unit> {
                // A cancelling date earlier than the readiness date pulls readiness down to the
                // same value, so the range stays ordered from this side too.
                override fun invoke(date: Long): Unit {
                    requireView().findViewById<CheckBox>(ViewIds.datesCheckBox).setChecked(true)
                    val startDateView =
                        requireView().findViewById<TextInputCalendarView>(ViewIds.readinessDateView)
                    if (date < startDateView.getDateInMillis()) {
                        startDateView.setDate(date)
                    }
                }
            })
        // One watcher is shared by both weight fields. Each edit re-runs the min/max check on the
        // pair and ticks the weight box if either field has text.
        val textWatcher: TextChangeAdapter = object : TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                FormValidator.validateMaxAboveMinLength(
                    requireContext(),
                    requireView().findViewById<EditText>(ViewIds.minWeightInput),
                    requireView().findViewById<EditText>(ViewIds.maxWeightInput)
                )
                requireView().findViewById<CheckBox>(ViewIds.weightCheckBox).setChecked(
                    !TextUtils.isEmpty(
                        requireView().findViewById<TextInputEditText>(ViewIds.minWeightInput)
                            .getText()
                    ) || !TextUtils.isEmpty(
                        requireView().findViewById<TextInputEditText>(ViewIds.maxWeightInput)
                            .getText()
                    )
                )
            }
        }
        requireView().findViewById<EditText>(ViewIds.minWeightInput)
            .addTextChangedListener(textWatcher)
        requireView().findViewById<EditText>(ViewIds.maxWeightInput)
            .addTextChangedListener(textWatcher)
        // Does the same for the volume pair, with its own validation call and checkbox.
        val textWatcher2: TextChangeAdapter = object : TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                FormValidator.validateMaxAboveMinLength(
                    requireContext(),
                    requireView().findViewById<EditText>(ViewIds.minVolumeInput),
                    requireView().findViewById<EditText>(ViewIds.maxVolumeInput)
                )
                requireView().findViewById<CheckBox>(ViewIds.volumeCheckBox).setChecked(
                    !TextUtils.isEmpty(
                        requireView().findViewById<TextInputEditText>(ViewIds.minVolumeInput)
                            .getText()
                    ) || !TextUtils.isEmpty(
                        requireView().findViewById<TextInputEditText>(ViewIds.maxVolumeInput)
                            .getText()
                    )
                )
            }
        }
        requireView().findViewById<EditText>(ViewIds.minVolumeInput)
            .addTextChangedListener(textWatcher2)
        requireView().findViewById<EditText>(ViewIds.maxVolumeInput)
            .addTextChangedListener(textWatcher2)
    }

    /**
     * Uses the nullable view because this runs from a delayed post and may fire after the view is
     * gone.
     */
    private fun refreshLoadingList() {
        view?.findViewById<RecyclerView>(ViewIds.loadingList)?.requestLayout()
    }

    private fun refreshDischargingList() {
        view?.findViewById<RecyclerView>(ViewIds.dischargingList)?.requestLayout()
    }

    private fun restoreFilter() {
        // A missing arguments bundle or a null filter stored under KEY_FILTER returns early and
        // leaves every view at its default. newInstance always writes the key, even when the
        // filter is null.
        val ccFilter =
            (if (arguments == null) null else requireArguments().getParcelable<MyCargoFilterModel>("KEY_FILTER"))
                ?: return
        // A non-null port list ticks its checkbox and loads the mapped ports into the adapter. A
        // null list leaves both untouched.
        if (ccFilter.portsOfLoading != null) {
            requireView().findViewById<CheckBox>(ViewIds.loadingCheckBox).setChecked(true)
            loadingPortsAndRegionsAdapter.setPorts(ModelMapper.toPorts(ccFilter.portsOfLoading))
        }
        if (ccFilter.portsOfDischarging != null) {
            requireView().findViewById<CheckBox>(ViewIds.dischargingCheckBox).setChecked(true)
            dischargingPortsAndRegionsAdapter.setPorts(ModelMapper.toPorts(ccFilter.portsOfDischarging))
        }
        // Either date on its own is enough to tick the shared dates checkbox.
        if (ccFilter.readinessDate != null) {
            requireView().findViewById<TextInputCalendarView>(ViewIds.readinessDateView)
                .setDate(ccFilter.readinessDate!!)
            requireView().findViewById<CheckBox>(ViewIds.datesCheckBox).setChecked(true)
        }
        if (ccFilter.cancellingDate != null) {
            requireView().findViewById<TextInputCalendarView>(ViewIds.cancellingDateView)
                .setDate(ccFilter.cancellingDate!!)
            requireView().findViewById<CheckBox>(ViewIds.datesCheckBox).setChecked(true)
        }
        // An empty or null name is skipped, so the name field and its box stay clear.
        if (!TextUtils.isEmpty(ccFilter.cargoName)) {
            requireView().findViewById<TextInputEditText>(ViewIds.cargoNameInput)
                .setText(ccFilter.cargoName)
            requireView().findViewById<CheckBox>(ViewIds.cargoNameCheckBox).setChecked(true)
        }
        // Zero counts as unset for all four numeric bounds. For example, minWeight 0 with
        // maxWeight 500 fills only the max field and still ticks the weight box. Setting the text
        // also fires the weight watcher, which runs validation and ticks the box as well.
        if (ccFilter.minWeight != 0) {
            requireView().findViewById<TextInputEditText>(ViewIds.minWeightInput)
                .setText(ccFilter.minWeight.toString())
            requireView().findViewById<CheckBox>(ViewIds.weightCheckBox).setChecked(true)
        }
        if (ccFilter.maxWeight != 0) {
            requireView().findViewById<TextInputEditText>(ViewIds.maxWeightInput)
                .setText(ccFilter.maxWeight.toString())
            requireView().findViewById<CheckBox>(ViewIds.weightCheckBox).setChecked(true)
        }
        if (ccFilter.minVolume != 0) {
            requireView().findViewById<TextInputEditText>(ViewIds.minVolumeInput)
                .setText(ccFilter.minVolume.toString())
            requireView().findViewById<CheckBox>(ViewIds.volumeCheckBox).setChecked(true)
        }
        if (ccFilter.maxVolume != 0) {
            requireView().findViewById<TextInputEditText>(ViewIds.maxVolumeInput)
                .setText(ccFilter.maxVolume.toString())
            requireView().findViewById<CheckBox>(ViewIds.volumeCheckBox).setChecked(true)
        }
    }

    /**
     * Starts from a default model, so any group whose box is unticked keeps the model's default
     * values.
     */
    private fun applyFilter() {
        val cargoFilterModel: MyCargoFilterModel = MyCargoFilterModel()
        if (requireView().findViewById<CheckBox>(ViewIds.loadingCheckBox).isChecked()) {
            // A ticked port group with an empty adapter leaves the list unset rather than sending
            // an empty list.
            if (loadingPortsAndRegionsAdapter.itemCount > 0) cargoFilterModel.portsOfLoading =
                loadingPortsAndRegionsAdapter.ports
                    .map { port: Port -> ModelMapper.toPortOrRegion(port) }
        }
        if (requireView().findViewById<CheckBox>(ViewIds.dischargingCheckBox).isChecked()) {
            if (dischargingPortsAndRegionsAdapter.itemCount > 0) {
                cargoFilterModel.portsOfDischarging =
                    dischargingPortsAndRegionsAdapter.ports
                        .map { port: Port -> ModelMapper.toPortOrRegion(port) }
            }
        }
        // Both dates are read together whenever the dates box is ticked, and each picker's
        // getOnlyFilledDate result is stored as returned.
        if (requireView().findViewById<CheckBox>(ViewIds.datesCheckBox).isChecked()) {
            cargoFilterModel.readinessDate =
                requireView().findViewById<TextInputCalendarView>(ViewIds.readinessDateView)
                    .getOnlyFilledDate()
            cargoFilterModel.cancellingDate =
                requireView().findViewById<TextInputCalendarView>(ViewIds.cancellingDateView)
                    .getOnlyFilledDate()
        }
        if (requireView().findViewById<CheckBox>(ViewIds.cargoNameCheckBox).isChecked()) cargoFilterModel.cargoName =
            ViewUtils.editTextTrimmed(requireView().findViewById<EditText>(ViewIds.cargoNameInput))
        // The min and max values are read as a pair whenever their box is ticked, through
        // ViewUtils.textViewToInt.
        if (requireView().findViewById<CheckBox>(ViewIds.weightCheckBox).isChecked()) {
            cargoFilterModel.minWeight =
                ViewUtils.textViewToInt(requireView().findViewById<TextView>(ViewIds.minWeightInput))
            cargoFilterModel.maxWeight =
                ViewUtils.textViewToInt(requireView().findViewById<TextView>(ViewIds.maxWeightInput))
        }
        if (requireView().findViewById<CheckBox>(ViewIds.volumeCheckBox).isChecked()) {
            cargoFilterModel.minVolume =
                ViewUtils.textViewToInt(requireView().findViewById<TextView>(ViewIds.minVolumeInput))
            cargoFilterModel.maxVolume =
                ViewUtils.textViewToInt(requireView().findViewById<TextView>(ViewIds.maxVolumeInput))
        }
        // If the fragment has already detached, the listener is null and the built model is
        // dropped.
        listener?.onParcelableResult(cargoFilterModel)
    }

    override fun onClick(v: View) {
        // Compares the clicked view by identity with the views looked up now, so each branch
        // matches only that exact button.
        if (v === requireView().findViewById<View>(ViewIds.loadingPortsButton)) {
            // canAddFilter receives the list's current size and decides whether the picker opens.
            // Request codes 2 and 3 are what onActivityResult uses to tell the loading list from
            // the discharging list.
            if (FilterHelper.canAddFilter(requireContext(), loadingPortsAndRegionsAdapter.itemCount)) {
                startActivityForResult(
                    SelectPortOrRegionActivity.createIntent(requireActivity(), allowAreas = true),
                    2
                )
            }
        } else if (v === requireView().findViewById<View>(ViewIds.dischargingPortsButton)) {
            if (FilterHelper.canAddFilter(requireContext(), dischargingPortsAndRegionsAdapter.itemCount)) {
                startActivityForResult(
                    SelectPortOrRegionActivity.createIntent(requireActivity(), allowAreas = true),
                    3
                )
            }
        } else if (v === requireView().findViewById<View>(ViewIds.applyButton)) {
            applyFilter()
            // The filter is sent to the listener before the host activity is finished.
            if (getActivity() != null) requireActivity().finish()
        }
    }

    /**
     * Called for changes in either adapter, so both lists are checked each time. An empty list
     * unticks its box, and each RecyclerView gets a delayed layout request.
     */
    override fun onChanged() {
        if (loadingPortsAndRegionsAdapter.itemCount == 0) {
            requireView().findViewById<CheckBox>(ViewIds.loadingCheckBox).setChecked(false)
        }
        requireView().findViewById<RecyclerView>(ViewIds.loadingList).postDelayed(
            { this@CargoFilterFragment.refreshLoadingList() },
            667L
        )
        if (dischargingPortsAndRegionsAdapter.itemCount == 0) {
            requireView().findViewById<CheckBox>(ViewIds.dischargingCheckBox).setChecked(false)
        }
        requireView().findViewById<RecyclerView>(ViewIds.dischargingList)
            .postDelayed({ refreshDischargingList() }, 667L)
    }

    /**
     * Clicking a port in either list opens its details, without changing the filter.
     */
    override fun onPortClicked(port: Port) {
        UiHelper.openPortDetails(requireActivity(), port)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed picks go to the superclass unchanged, so neither list nor checkbox
        // is touched.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        when (requestCode) {
            2 -> {
                // The picked port is appended to the matching adapter, and that group's box is
                // ticked so applyFilter will include it.
                val port = SelectPortOrRegionActivity.getResult(data)!!
                loadingPortsAndRegionsAdapter.addPort(port)
                requireView().findViewById<CheckBox>(ViewIds.loadingCheckBox).setChecked(true)
            }

            3 -> {
                val port = SelectPortOrRegionActivity.getResult(data)!!
                dischargingPortsAndRegionsAdapter.addPort(port)
                requireView().findViewById<CheckBox>(ViewIds.dischargingCheckBox).setChecked(true)
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The two keys must match the ones read in onViewCreated, or recreated screens come back with
     * empty port lists.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList("loadingPortsAndRegionsAdapter", loadingPortsAndRegionsAdapter.ports)
        outState.putParcelableArrayList(
            "dischargingPortsAndRegionsAdapter",
            dischargingPortsAndRegionsAdapter.ports
        )
    }

    companion object {
        /**
         * Stores the filter, possibly null, under KEY_FILTER, which restoreFilter reads on the
         * first onViewCreated.
         */
        fun newInstance(filter: MyCargoFilterModel?): CargoFilterFragment {
            val fragment = CargoFilterFragment()
            val args: Bundle = bundleOf(
                "KEY_FILTER" to filter
            )
            fragment.arguments = args
            return fragment
        }
    }
}
