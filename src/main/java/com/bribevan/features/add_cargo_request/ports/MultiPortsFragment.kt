/*
 * Lets the user edit the loading and discharging ports of a cargo request draft, with each port
 * shown as a child PortAndDatesFragment in one of two containers. On first creation it reads the
 * port models from the activity-scoped CargoRequestDraft and adds one child per model. On submit
 * it validates every child, sorts their models by type into loading and discharging lists, writes
 * both lists back to the draft and notifies the host through PortsListener. A bottom sheet adds
 * new main or alternative ports, and child callbacks remove ports again. Activity results are
 * passed on to children according to the upper bits of the request code.
 */
package com.bribevan.features.add_cargo_request.ports

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.SavedStateViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bribevan.R
import com.bribevan.features.add_cargo_request.CargoRequestDraft
import com.bribevan.features.add_cargo_request.model.PortAndDatesModel
import app.base.BaseFragment
import app.common.AppLogger
import app.cargo.freight.PortSide.POD
import app.cargo.freight.PortSide.POD_ALTERNATIVE
import app.cargo.freight.PortSide.POL
import app.cargo.freight.PortSide.POL_ALTERNATIVE
import com.bribevan.R.id as ViewIds
import java.util.ArrayList
import java.util.Date

class MultiPortsFragment : BaseFragment(R.layout.fragment_multi_ports),
    PortAndDatesFragment.Callbacks {

    /**
     * Scoped to the host activity, so this fragment reads and writes the same CargoRequestDraft
     * instance as any other fragment in that activity that uses activityViewModels.
     */
    private val viewModel: CargoRequestDraft by activityViewModels {
        SavedStateViewModelFactory(requireActivity().application, requireActivity())
    }

    /**
     * Set in onAttach and cleared in onDetach, which is why submitPorts calls it with a safe call.
     */
    private var listener: PortsListener? = null

    /** *************************************************************************************************************
     *                                                  Lifecycle                                                   *
     *************************************************************************************************************** */

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Attaching to a host that does not implement PortsListener fails at once with a
        // RuntimeException.
        if (context is PortsListener) listener = context
        else throw RuntimeException("$context must implement FragmentInteraction")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the done item handled in
        // onOptionsItemSelected never appears.
        setHasOptionsMenu(true)
        setTitleRes(R.string.ports_and_dates)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_ports_and_dates, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Both add buttons open the same bottom sheet; true selects the loading container and POL
        // types, and false selects the discharging container and POD types.
        requireView().findViewById<TextView>(ViewIds.vAddLoadingPort).setOnClickListener {
            showAddPortDialog(true)
        }

        requireView().findViewById<TextView>(ViewIds.vAddDischargingPort).setOnClickListener {
            showAddPortDialog(false)
        }

        // The button submits with forward = true, while the toolbar done item submits with false;
        // the host receives this flag in onPortsChanged.
        requireView().findViewById<Button>(ViewIds.vSubmitPorts)
            .setOnClickListener { submitPorts(true) }

        // populate from the view model on first creation
        if (savedInstanceState == null) {
            // This runs only on fresh creation because the child fragment manager restores
            // existing children after recreation, and adding them again would duplicate every
            // port.
            viewModel.getLoadingPortModels()
                .forEach { addPortFragment(R.id.vLoadingPortsGroup, it) }

            viewModel.getDischargingPortModels()
                .forEach { addPortFragment(R.id.vDischargingPortsGroup, it) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The done item is handled only while this fragment is visible; otherwise the event falls
        // through to the superclass.
        if (isVisible && item.itemId == R.id.done) {
            submitPorts(false)
            return true
        } else return super.onOptionsItemSelected(item)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    /** *************************************************************************************************************
     *                                                  Inner Logic                                                 *
     *************************************************************************************************************** */

    private fun submitPorts(forward: Boolean) {
        // If any child fails validation, nothing is written to the draft and the host is not
        // notified.
        if (areAllPortsValid()) {
            val loadingPorts = ArrayList<PortAndDatesModel>()
            val dischargingPorts = ArrayList<PortAndDatesModel>()
            // List order follows the order of childFragmentManager.fragments, and both containers'
            // children appear in that single list.
            childFragmentManager.fragments
                .filterIsInstance<PortAndDatesFragment>()
                .forEach {
                    // Models of any type other than the four port sides are not written to either
                    // list.
                    when (it.model.type) {
                        POL,
                        POL_ALTERNATIVE,
                        -> loadingPorts.add(it.model)
                        POD,
                        POD_ALTERNATIVE,
                        -> dischargingPorts.add(it.model)
                        else -> {}
                    }
                }
            // Each list replaces the draft's list as a whole, so ports removed in this screen are
            // also dropped from the draft.
            viewModel.setLoadingPortModels(loadingPorts)
            viewModel.setDischargingPortModels(dischargingPorts)
            listener?.onPortsChanged(forward)
        }
    }

    /** *************************************************************************************************************
     *                                      PortAndDatesFragment Callbacks                                          *
     *************************************************************************************************************** */

    override fun onModelChanged(model: PortAndDatesModel) {
        // A change to a main port removes that port's child together with the alternative children
        // that follow it, while a change to an alternative port removes only that child.
        when (model.type) {
            POL -> removeAlternativePorts(model)
            POL_ALTERNATIVE -> removePortFragment(model)

            POD -> removeAlternativePorts(model)
            POD_ALTERNATIVE -> removePortFragment(model)
            else -> {}
        }
    }

    /** *************************************************************************************************************
     *                                                  Add Port Dialog                                             *
     *************************************************************************************************************** */

    private fun showAddPortDialog(isLoadingPort: Boolean) {
        // When the fragment has no activity, no dialog is shown.
        activity?.let { activity ->
            val dialog = BottomSheetDialog(activity)

            val content = View.inflate(
                context,
                R.layout.fragment_multi_ports_add_port_dialog,
                null,
            )

            // Both options dismiss the sheet before adding the new child.
            content.findViewById<View>(R.id.vAddAlternativePort).setOnClickListener {
                onAddAlternativePortClick(
                    dialog,
                    isLoadingPort
                )
            }
            content.findViewById<View>(R.id.vAddNextPort)
                .setOnClickListener { onAddNextPortClick(dialog, isLoadingPort) }

            dialog.setContentView(content)

            dialog.show()
        }
    }

    /**
     * The new main port starts with only its type set and is appended at the end of its container.
     */
    private fun onAddNextPortClick(
        bottomSheetDialog: BottomSheetDialog,
        isLoadingPort: Boolean,
    ) {
        bottomSheetDialog.dismiss()

        if (isLoadingPort) addPortFragment(
            R.id.vLoadingPortsGroup,
            PortAndDatesModel(type = POL)
        )
        else addPortFragment(
            R.id.vDischargingPortsGroup,
            PortAndDatesModel(type = POD)
        )
    }

    /**
     * Same as onAddNextPortClick, but the new child gets the alternative type of its side.
     */
    private fun onAddAlternativePortClick(
        bottomSheetDialog: BottomSheetDialog,
        isLoadingPort: Boolean,
    ) {
        bottomSheetDialog.dismiss()

        if (isLoadingPort) addPortFragment(
            R.id.vLoadingPortsGroup,
            PortAndDatesModel(type = POL_ALTERNATIVE)
        )
        else addPortFragment(
            R.id.vDischargingPortsGroup,
            PortAndDatesModel(type = POD_ALTERNATIVE)
        )
    }

    private fun addPortFragment(containerViewId: Int, model: PortAndDatesModel) {
        // The model is copied, and its port and both dates are cloned, so the child does not share
        // these objects, including the mutable Dates, with the models held by the draft.
        val m =
            model.copy(
                port = model.port?.copy(),
                readinessDate = model.readinessDate?.clone() as Date?,
                cancellingDate = model.cancellingDate?.clone() as Date?,
            )
        // add appends rather than replaces, so existing ports stay in the container.
        childFragmentManager.beginTransaction()
            .add(containerViewId, PortAndDatesFragment.newInstance(m))
            .commit()
    }

    /**
     * Walks all children in order; before a match it skips everything, then it marks the first
     * child whose model equals the given one and collects the alternative children that follow it,
     * stopping at the first non-alternative. Example: for [POL a, POL_ALTERNATIVE b,
     * POL_ALTERNATIVE c, POL d], a change to a removes a, b and c. If nothing matches, an empty
     * transaction is committed.
     */
    private fun removeAlternativePorts(model: PortAndDatesModel) {
        // The fun is .. we do not know to which group this model belongs!!
        val fragmentsToRemove = ArrayList<Fragment>()
        val modelsToRemove = ArrayList<PortAndDatesModel>()
        var found = false
        for (f in childFragmentManager.fragments) {
            if (f is PortAndDatesFragment) if (!found) {
                if (f.model == model) {
                    found = true
                    fragmentsToRemove.add(f)
                    modelsToRemove.add(model)
                }
            } else if (f.model.type == POL_ALTERNATIVE
                || f.model.type == POD_ALTERNATIVE
            ) {
                fragmentsToRemove.add(f)
                modelsToRemove.add(f.model)
            } else break
        }

        childFragmentManager.beginTransaction().apply {
            for (fragment in fragmentsToRemove) remove(fragment)
        }.commit()
    }

    /**
     * Matches on model equality and takes the first equal child; if no child matches, the !!
     * throws a NullPointerException.
     */
    private fun removePortFragment(model: PortAndDatesModel) {
        val fragmentToRemove = childFragmentManager.fragments
            .find { it is PortAndDatesFragment && it.model == model }

        childFragmentManager.beginTransaction()
            .remove(fragmentToRemove!!)
            .commit()
    }

    /**
     * The request code holds the child index plus one above the low 8 bits and the child's own
     * code in those bits. Example: 0x203 gives index 1, and that child receives 3. A code below
     * 256 gives index -1 and goes to super, and an index past the end of the list is dropped. The
     * index counts every child fragment, not only port fragments.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // result propagation
        val fragmentIndex: Int = requestCode.shr(8) - 1
        if (fragmentIndex >= 0) {
            val fragments = childFragmentManager.fragments
            if (fragments.size > fragmentIndex)
                fragments[fragmentIndex].onActivityResult(requestCode and 0xFF, resultCode, data)
        } else super.onActivityResult(requestCode, resultCode, data)
    }


    /**************************************************************************************************************
     *                                             Validation                                                      *
     *************************************************************************************************************** */

    // validates every port fragment, without stopping at the first invalid one
    private fun areAllPortsValid(): Boolean {
        // With no children, this returns true, so submitting an empty screen writes two empty
        // lists to the draft.
        var allValid = true
        childFragmentManager.fragments
            .filterIsInstance<PortAndDatesFragment>()
            .forEach {
                if (!it.validate()) allValid = false
            }
        return allValid
    }

    /** *************************************************************************************************************
     *                                                  Supporting                                                  *
     *************************************************************************************************************** */

    companion object Factory {
        /**
         * Takes no arguments; the fragment gets all its data from the shared draft.
         */
        fun create(): MultiPortsFragment = MultiPortsFragment()
    }

    /**
     * Implemented by the host activity, which onAttach enforces; forward is true for the submit
     * button and false for the toolbar done item.
     */
    interface PortsListener {
        fun onPortsChanged(forward: Boolean)
    }

}
