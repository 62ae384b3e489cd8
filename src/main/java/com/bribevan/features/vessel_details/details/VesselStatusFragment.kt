/*
 * Shows one checkbox per vessel group, pre-checked from the UserGroups passed in the arguments,
 * and sends the full list of checked group keys to the view model after every toggle. newInstance
 * stores the arguments, onAttach injects the factory, and onViewCreated registers the observers
 * and then builds the checkbox rows. When the view model reports a result with a non-null message,
 * the fragment posts a fragment result for its parent. Errors can show a snackbar whose action
 * retries the last request, and the progress group follows the view model's progress flag.
 */
package com.bribevan.features.vessel_details.details

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils as InputUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.vessel.UserGroups
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class VesselStatusFragment : BaseFragment(
    layoutRes = R.layout.fragment_vessel_status
), Refreshable {
    @Inject
    lateinit var viewModelFactory: VesselDetailsViewModel2.Factory
    private val viewModel by viewModels<VesselDetailsViewModel2> { viewModelFactory }
    /**
     * The sdwt argument must be strictly greater than this to disable the Liner checkbox: 33000.0
     * leaves it enabled, 33000.5 disables it.
     */
    private val sdwtLimit = 33000
    /**
     * Holds the keys of the checked groups. setupGroupCheckboxes rebuilds it, and
     * onGroupCheckedChanged changes it and passes the same list to the view model.
     */
    private val selectedGroups = mutableListOf<String>()
    override fun onAttach(context: Context) {
        // viewModels is lazy and reads viewModelFactory on first access, so injection has to
        // happen before the observers touch viewModel in onViewCreated.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleRes(R.string.status)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are bound to viewLifecycleOwner, so they can only be registered once the
        // view exists.
        observeProgress()
        observeErrors()
        observeMessages()
        setupGroupCheckboxes()

    }
    private fun setupGroupCheckboxes() {
        val userGroups = arguments?.getParcelable<UserGroups>("user_groups")
        // When arguments exist but "sdwt" is absent or null, Bundle.getDouble returns 0.0, which
        // never exceeds the limit. sdwt is null only when there are no arguments.
        val sdwt = arguments?.getDouble("sdwt")

        // Initialize selectedGroups based on user groups
        selectedGroups.clear()

        // Add groups that are present in user groups
        userGroups?.groups?.contains("LINER")?.let {
            if (it) selectedGroups.add("LINER")
        }
        userGroups?.groups?.contains("IWL")?.let {
            if (it) selectedGroups.add("IWL")
        }
        userGroups?.groups?.contains("SF")?.let {
            if (it) selectedGroups.add("SF")
        }
        userGroups?.groups?.contains("RT")?.let {
            if (it) selectedGroups.add("RT")
        }
        userGroups?.groups?.contains("NP")?.let {
            if (it) selectedGroups.add("NP")
        }
        userGroups?.groups?.contains("PT")?.let {
            if (it) selectedGroups.add("PT")
        }
        userGroups?.groups?.contains("P&C")?.let {
            if (it) selectedGroups.add("P&C")
        }
        userGroups?.groups?.contains("SANCTIONED")?.let {
            if (it) selectedGroups.add("SANCTIONED")
        }

        // The !! relies on the view existing, which holds when this runs from onViewCreated.
        // removeAllViews stops a second call from adding the rows again.
        val container = view?.findViewById<LinearLayout>(ViewIds.statusContainer)!!
        container.removeAllViews()

        // The index of each entry is what onGroupCheckedChanged maps back to a key, and index 0
        // must stay Liner for the SDWT check. Reordering this list means changing that when block
        // too.
        val statusOptions = listOf(
            getString(R.string.status_liner) to ("LINER"),
            getString(R.string.status_iwl) to ("IWL"),
            getString(R.string.status_scrubber_fitted) to ("SF"),
            getString(R.string.status_restriction_trader) to ("RT"),
            getString(R.string.status_neo_panama) to ("NP"),
            getString(R.string.status_period_trader) to ("PT"),
            getString(R.string.status_pc_position) to ("P&C"),
            getString(R.string.status_sanctioned) to ("SANCTIONED")
        )

        // The statusContent parent only supplies layout params, since attachToRoot is false. The
        // row is attached to container at the end of each iteration.
        statusOptions.forEachIndexed { index, (label, groupKey) ->
            val view = LayoutInflater.from(requireContext()).inflate(
                R.layout.item_vessel_status,
                this@VesselStatusFragment.view?.findViewById<ViewGroup>(ViewIds.statusContent),
                false
            )

            view.findViewById<CheckBox>(ViewIds.statusCheckBox).text = label

            // Set initial state based on user groups
            view.findViewById<CheckBox>(ViewIds.statusCheckBox).isChecked = when (groupKey) {
                "LINER" -> userGroups?.groups?.contains("LINER") == true
                "IWL" -> userGroups?.groups?.contains("IWL") == true
                "SF" -> userGroups?.groups?.contains("SF") == true
                "RT" -> userGroups?.groups?.contains("RT") == true
                "NP" -> userGroups?.groups?.contains("NP") == true
                "PT" -> userGroups?.groups?.contains("PT") == true
                "P&C" -> userGroups?.groups?.contains("P&C") == true
                "SANCTIONED" -> userGroups?.groups?.contains("SANCTIONED") == true
                else -> false
            }

            // Disable Liner checkbox if SDWT > limit
            if (index == 0 && sdwt != null && sdwt > sdwtLimit) {
                // This only disables the checkbox. Its checked state still comes from the user
                // groups above.
                view.findViewById<CheckBox>(ViewIds.statusCheckBox).isEnabled = false
            }

            // The listener is attached after isChecked is set, so the initial state does not fire
            // onGroupCheckedChanged or call setVesselGroups.
            view.findViewById<CheckBox>(ViewIds.statusCheckBox)
                .setOnCheckedChangeListener { buttonView, isChecked ->
                    onGroupCheckedChanged(index, buttonView, isChecked)
                }

            container.addView(view)
        }
    }

    private fun onGroupCheckedChanged(
        index: Int,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        // This mirrors the order of statusOptions, so index 6 gives "P&C". Any index of 7 or more
        // falls through to "SANCTIONED".
        val groupKey = when (index) {
            0 -> "LINER"
            1 -> "IWL"
            2 -> "SF"
            3 -> "RT"
            4 -> "NP"
            5 -> "PT"
            6 -> "P&C"
            else -> "SANCTIONED"
        }

        if (isChecked) {
            selectedGroups.add(groupKey)
        } else {
            selectedGroups.remove(groupKey)
        }

        // The whole list goes out on every change. For example, with LINER and IWL checked,
        // unchecking IWL sends ["LINER"].
        viewModel.setVesselGroups(selectedGroups)
    }

    // region -- Messages
    private fun observeMessages() {
        viewModel.groupsResult.observe(viewLifecycleOwner) { onMessageResponse(it) }
    }

    private fun onMessageResponse(response: MessageResponse?) {
        // Only a response with a message fires the result. A listener registered for "requestKey"
        // receives a bundle whose "bundleKey" is "result".
        if (response?.message != null){
            // Send the result back to the fragment listening for "requestKey"
            val bundle = Bundle().apply {
                putString("bundleKey", "result")
            }
            parentFragmentManager.setFragmentResult("requestKey", bundle)
        }
    }
    // endregion

    // region -- Errors
    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            onErrorReceived(it)
        }
    }
    private fun onErrorReceived(e: Throwable?) {
        // Null values from the LiveData are ignored.
        if (e == null) return

        // The snackbar appears only when handleApiError returns true. It is anchored on
        // vProgressGroup, and its action calls retryLastRequest.
        if (ApiClient.handleApiError(requireActivity(), e)) {
            InputUtils.showErrorSnackbarWithAction(view?.findViewById<View>(ViewIds.vProgressGroup)!!, e) {
                viewModel.retryLastRequest()
            }
        }
    }
    // endregion

    // region -- Progress
    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner) {
            // The !! means a null progress value throws here.
            onProgressChanged(it!!)
        }
    }
    private fun onProgressChanged(show: Boolean) {
        InputUtils.setProgressVisible(this@VesselStatusFragment, show)
    }
    // endregion

    override fun onRefreshed() {
        // Refreshable hooks: onRefreshed shows the progress group and reset hides it. Both throw
        // if there is no view.
        view?.findViewById<View>(ViewIds.vProgressGroup)!!.show()
    }

    override fun reset() {
        view?.findViewById<View>(ViewIds.vProgressGroup)!!.hide()
    }
    companion object {
        /**
         * The "user_groups" and "sdwt" keys are the ones setupGroupCheckboxes reads back, so
         * renaming them means changing both places.
         */
        fun newInstance(detailsModel: VesselDetailsModel, userGroups: UserGroups?, sdwtValue: Double?): VesselStatusFragment {
            val fragment = VesselStatusFragment()
            fragment.arguments = bundleOf(
                "KEY_DETAILS" to detailsModel,
                "user_groups" to userGroups,
                "sdwt" to sdwtValue
            )
            return fragment
        }
    }
}
